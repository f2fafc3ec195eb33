/*
 * Exercises PlatCidSdkImpl, the cid 1 channel, on top of a demo started by DemoHost.
 * startOwnChannel sets cid 1 in ParamMap, and joinOwnChannel builds and inits a channel whose
 * ImplCallbackHandler records each login result as "code msg" in logins. own holds the current
 * channel so the float window's relogin callback can log in again through it. Other tests call
 * RequestFuse directly: send waits for the callback and data asserts code 0. The properties
 * stub.realName and stub.now steer real-name and clock behaviour, and stop() clears them together
 * with the FuseManager singleton.
 */
package com.evtelix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.FuseManager;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.ImplCallbackHandler;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.network.url.HostFuse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import testsupport.Await;

/** The platform's own channel (cid 1) joined to the demo's SDK, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OwnChannelTest {
    private static final String PHONE = "13800000000";
    /**
     * Login results in arrival order; loggedInUser(index) reads the entry at that position.
     */
    private final List<String> logins = new ArrayList<>();
    private PlatCidSdkImpl own;
    private Activity activity;

    @After
    public void stop() throws Exception {
        DemoHost.server.stop();
        // the next test is a new start: the SDK's singleton (and its heartbeat worker) goes
        Field fuseManager = FuseManager.class.getDeclaredField("fuseManager");
        fuseManager.setAccessible(true);
        fuseManager.set(null, null);
        // Clearing both properties keeps a real-name or clock setting from carrying into the next
        // test.
        System.clearProperty("stub.realName");
        System.clearProperty("stub.now");
    }

    /** The demo started (init at the stand-in), then the own channel joined as FuseSdkImpl joins one. */
    private PlatCidSdkImpl startOwnChannel() {
        DemoHost.start();
        activity = DemoHost.activity;
        // The shared ParamMap is set to cid 1 before the channel is built, matching the 1 passed
        // to PlatCidSdkImpl.
        ParamMap.put("cid", 1);
        return joinOwnChannel();
    }

    private PlatCidSdkImpl joinOwnChannel() {
        PlatCidSdkImpl channel = new PlatCidSdkImpl(activity, 1);
        GameInitInfo info = new GameInitInfo();
        info.setFloatPosition(4);
        // The callback handler is tied to the demo's FuseSdkImpl, so a login through this channel
        // continues into the union login, as the ext_channel check in the first test shows.
        channel.init(activity, info, new ImplCallbackHandler(activity,
                (FuseSdkImpl) FuseManager.initFuseManager(activity), new IGameSdkCallback() {
            public void initOnFinish(int code, String msg) {
            }

            public void loginOnFinish(int code, String msg) {
                logins.add(code + " " + msg);
            }

            public void reLoginByFloatWindow(int code, String msg) {
                // The float window's switch-account path ends here. It logs in through whichever
                // channel own holds at that moment, so own must be assigned before the float
                // button is tapped.
                own.login(activity);
            }

            public void payOnFinish(int code, String msg) {
            }

            public void exitOnFinish(int code, String msg) {
            }
        }));
        return channel;
    }

    private String loggedInUser(int index) throws Exception {
        // A successful entry starts with code 0 and a space. substring(2) drops those two
        // characters, leaving the login JSON that carries user_id.
        assertTrue(logins.get(index).startsWith("0 "));
        return new JSONObject(logins.get(index).substring(2)).getString("user_id");
    }

    @Test
    public void newAccountThenSavedTokenThenFloatButtonSwitches() throws Exception {
        own = startOwnChannel();
        own.login(activity);
        DemoHost.settle();
        // With no saved session yet, the first login registers a new account.
        assertEquals(1, DemoHost.requests("/plat/v1/sdk/registerLogin").size());
        String first = loggedInUser(0);
        String token = SessionUtils.getInstance().getLocalLastSession(activity).getToken();
        // The union login must forward the own channel's user_id and the saved token under
        // ext_channel.
        assertTrue(DemoHost.requests("/union/v1/sdk/login").get(0).contains("\"ext_channel\":{\"user_id\":\"" + first + "\",\"token\":\"" + token));

        // The new channel finds the saved session, so its login goes to /plat/v1/sdk/login with
        // the token instead of registering.
        own = joinOwnChannel(); // a second start finds the saved session
        own.login(activity);
        DemoHost.settle();
        assertTrue(DemoHost.requests("/plat/v1/sdk/login").get(0).contains("\"token\":\"" + token + "\""));
        assertEquals(first, loggedInUser(1));

        // Tapping the float window's "切换账号" logs out and then relogs through own. With no session
        // left, this registers a second account, which is why registerLogin reaches 2.
        DemoHost.tap("click:切换账号");
        DemoHost.settle();
        assertEquals(1, DemoHost.requests("/plat/v1/sdk/loginOut").size());
        assertEquals(2, DemoHost.requests("/plat/v1/sdk/registerLogin").size());
        assertNotEquals(first, loggedInUser(2));
        assertNotNull(DemoHost.find(activity.getWindow().getDecorView(), "切换账号"));
    }

    @Test
    public void minorLoggingInGetsReminderPageAndHeartbeats() throws Exception {
        // The server requires real-name, and its clock is placed inside the minors' hours.
        System.setProperty("stub.realName", "true");
        System.setProperty("stub.now", RealNameTest.FRIDAY_EVENING);
        own = startOwnChannel();
        own.login(activity);
        DemoHost.settle();
        String userId = FuseBackLoginInfo.getInstance().userId;
        // The logged-in user is bound to the MINOR id through a direct doRealName call, so the
        // second login is treated as a minor's login.
        data(send(cb -> RequestFuse.doRealName(activity, userId, "", RealNameTest.MINOR, 0, 0, cb)));
        own.login(activity);
        DemoHost.settle();
        assertEquals(userId, loggedInUser(0));
        // The reminder page is opened by starting an activity whose "url" extra holds the page
        // address.
        assertEquals("http://127.0.0.1:18080/page/juvenile_reminder",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(DemoHost.requests("/union/v1/sdk/heartbeat").get(0).contains("\"user_id\":\"" + userId + "\""));
    }

    @Test
    public void realNameAfterLoginCanBeClosedAndTheGameGoesOn() throws Exception {
        // With "after", the real-name dialog appears after login has already succeeded.
        System.setProperty("stub.realName", "after");
        own = startOwnChannel();
        own.login(activity);
        DemoHost.settle();
        String userId = loggedInUser(0);
        RealNameDialog dialog = (RealNameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No heartbeat is sent while the dialog is open. Closing it with hl_iv_close lets the game
        // go on, and heartbeats for the user begin.
        assertEquals(0, DemoHost.requests("/union/v1/sdk/heartbeat").size());
        DemoHost.tap("click:hl_iv_close");
        DemoHost.settle();
        assertFalse(dialog.isShowing());
        assertTrue(DemoHost.requests("/union/v1/sdk/heartbeat").get(0).contains("\"user_id\":\"" + userId + "\""));
    }

    @Test
    public void reminderAndHeartbeatFollowRealNameAndAntiStatus() {
        DemoHost.start();
        activity = DemoHost.activity;
        // A separate FuseSdkImpl is built, so showRemainTime drives this instance's heartbeat
        // worker and not the demo's.
        FuseSdkImpl impl = new FuseSdkImpl(activity); // its own heartbeat worker
        FuseBackLoginInfo info = FuseBackLoginInfo.getInstance();
        info.userId = "42";
        info.hasRealName = 1; // a verified adult: neither
        info.antiStatus = 0;
        ResultNotify.showJuvenileReminderUrl(activity);
        ResultNotify.showRemainTime(impl);
        DemoHost.settle();
        // For a verified adult with antiStatus 0, neither call sends a heartbeat.
        assertEquals(0, DemoHost.requests("/union/v1/sdk/heartbeat").size());
        info.hasRealName = 0; // not verified: heartbeats, no page
        ResultNotify.showJuvenileReminderUrl(activity);
        ResultNotify.showRemainTime(impl);
        DemoHost.settle();
        // With hasRealName at 0 and antiStatus still 0, exactly one heartbeat is sent and no
        // reminder activity is started.
        assertEquals(1, DemoHost.requests("/union/v1/sdk/heartbeat").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everyAccountCallIsAnsweredByTheServer() throws Exception {
        DemoHost.start();
        activity = DemoHost.activity;
        // Every step feeds the next: the generated account and password, the user id, the SMS
        // codes and the token. Reordering the calls breaks later steps.
        JSONObject account = data(send(cb -> RequestFuse.getAccount(activity, cb)));
        String name = account.getString("account");
        String password = account.getString("password");
        String userId = data(send(cb -> RequestFuse.registerByAccount(activity, name, password, cb))).getString("user_id");
        assertEquals(userId, login(0, "account", name, "password", password).getString("user_id"));
        String bindCode = smsCode(1);
        data(send(cb -> RequestFuse.bindPhone(activity, 1, userId, PHONE, bindCode, cb)));
        assertEquals(userId, login(1, "phoneNumber", PHONE, "verifyCode", smsCode(2)).getString("user_id"));
        String resetCode = smsCode(3);
        // After the password is reset with a fresh code, the old password is no longer used and
        // the new one must log in the same user.
        data(send(cb -> RequestFuse.modifyPassword(activity, "1", name, resetCode, "newPass1", cb)));
        assertEquals(userId, login(0, "account", name, "password", "newPass1").getString("user_id"));
        // Type 3, a one-tap login with a device id, creates a user different from the account
        // user. Its token then serves the type 2 login.
        JSONObject oneTap = login(3, "uniqueId", "device-1", "accessToken", "at-1");
        assertNotEquals(userId, oneTap.getString("user_id"));
        String token = oneTap.getString("token");
        assertEquals(oneTap.getString("user_id"), login(2, "token", token).getString("user_id"));
        data(send(cb -> RequestFuse.userLoginOut(activity, token, cb)));
        // Once the token has been logged out, a login with it must come back with code 1 instead
        // of 0.
        assertEquals(1, send(cb -> RequestFuse.verifyUserLogin(activity, 2, map("token", token), cb)).code);
        assertEquals("level_up", data(send(cb -> RequestFuse.event(activity, "level_up", "{}", cb))).getString("event_name"));
        assertEquals("244", data(send(cb -> RequestFuse.getChannelConfig(activity, cb))).getString("cid"));
        String payUrl = RequestFuse.getPayPageUrl(activity, "SO1", HostFuse.FUSE_PAY + "/cash/v1/pay/page?");
        // The pay page URL built by getPayPageUrl must answer 200. The server logs that GET with a
        // JSON body whose order_id is SO1.
        assertEquals(200, ((HttpURLConnection) new URL(payUrl).openConnection()).getResponseCode());
        List<String> lines = DemoHost.server.requests();
        assertTrue(lines.get(lines.size() - 1).matches("GET /cash/v1/pay/page \\{.*\"order_id\":\"SO1\"}"));

        // verifyUserLogin's body: "type" and the chosen way's fields, the others sent empty
        List<String> bodies = DemoHost.requests("/plat/v1/sdk/login");
        // filled flattens each body to "type account|phone|token|unique_id|option". Request 0 is
        // type 0, so only the account is filled, and option is always onepass. Request 2, the
        // login after the password reset, has the same shape as request 0 and is not checked.
        assertEquals("0 " + name + "||||onepass", filled(bodies.get(0)));
        assertEquals("1 |" + PHONE + "|||onepass", filled(bodies.get(1)));
        assertEquals("3 |||device-1|onepass", filled(bodies.get(3)));
        assertEquals("2 ||" + token + "||onepass", filled(bodies.get(4)));
    }

    private JSONObject login(int type, String... keyValues) throws Exception {
        return data(send(cb -> RequestFuse.verifyUserLogin(activity, type, map(keyValues), cb)));
    }

    /**
     * The code is requested for PHONE with the given pos, then read back from the server's own
     * record instead of from any message.
     */
    private String smsCode(int pos) throws Exception {
        data(send(cb -> RequestFuse.getVerifyCode(activity, PHONE, pos, cb)));
        return DemoHost.server.smsCodeFor(PHONE);
    }

    private static String filled(String line) throws Exception {
        JSONObject b = new JSONObject(line.substring(line.indexOf('{')));
        JSONObject third = b.getJSONObject("third_login");
        return b.getInt("type") + " " + b.getJSONObject("account_login").getString("account") + "|"
                + b.getJSONObject("phone_login").getString("phone_number") + "|" + b.getString("token")
                + "|" + third.getString("unique_id") + "|" + third.getString("option");
    }

    private static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count makes the last key read past the
        // end of the array and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static ResultInfo send(Consumer<IRequestCallback> request) {
        // A one-element array lets the callback lambda store the reply, since captured locals must
        // be effectively final. Await.until then waits until it is set.
        ResultInfo[] reply = new ResultInfo[1];
        request.accept(r -> reply[0] = r);
        Await.until("the server's reply", () -> reply[0] != null);
        return reply[0];
    }

    private static JSONObject data(ResultInfo reply) throws Exception {
        // The server's msg is used as the failure text, so a non-zero code shows why the call
        // failed.
        assertEquals(reply.msg, 0, reply.code);
        // An empty data string is parsed as "{}", so calls that return nothing still give an empty
        // object.
        return new JSONObject(reply.data.isEmpty() ? "{}" : reply.data);
    }
}
