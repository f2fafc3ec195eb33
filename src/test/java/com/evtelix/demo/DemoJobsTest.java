/*
 * Drives the demo activity through DemoHost: each test begins with DemoHost.start(), which leaves
 * a running SdkServer in DemoHost.server and the activity in DemoHost.activity. Tests then tap
 * buttons by label and check three things: what reached the server through requests(path), which
 * toasts, logs and dialogs appeared, and what the SDK singletons now hold. The @After stops
 * whatever server DemoHost.server holds at the end, so a test that swaps the server must store the
 * new one there.
 */
package com.evtelix.demo;

import static com.evtelix.demo.DemoHost.activity;
import static com.evtelix.demo.DemoHost.requests;
import static com.evtelix.demo.DemoHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.FuseManager;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.support.encryption.Md5Utils;
import cn.uc.gamesdk.UCGameSdk;
import standin.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The demo's buttons 00-04, the back key and the lifecycle calls, each from a fresh start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

    @Before
    public void start() {
        DemoHost.start();
    }

    @After
    public void stop() {
        DemoHost.server.stop();
    }

    @Test
    public void startInitsTheSdkAndTheChannel() {
        // Finding the "06 测试广告" label proves the button row was built. Init itself is proven by
        // the channel flag, by exactly one getDomain request, and by the init URL being echoed
        // into the screen text.
        assertNotNull(DemoHost.find(activity.getWindow().getDecorView(), "06 测试广告"));
        // initFuseManager is called here only to reach the SDK object the demo already set up. The
        // cast to FuseSdkImpl exposes initChannelState.
        assertTrue(((FuseSdkImpl) FuseManager.initFuseManager(activity)).initChannelState);
        assertEquals(1, requests("/plat/v1/sdk/getDomain").size());
        assertTrue(DemoHost.texts(activity.getWindow().getDecorView()).contains("请求地址:http://127.0.0.1:18080/union/v1/sdk/init"));
    }

    @Test
    public void loginVerifiesTheUcSidAndSignsTheUser() {
        tap("00");
        // The login body must forward the UC session id under ext_channel. Only its "sid_" prefix
        // is checked, because the rest varies per run.
        assertTrue(requests("/union/v1/sdk/login").get(0).contains("\"ext_channel\":{\"sid\":\"sid_"));
        FuseBackLoginInfo login = FuseBackLoginInfo.getInstance();
        assertEquals(login.userId, EvtelixPlaySdk.getInstance().getCurrentUserId());
        // cpSign is recomputed as the MD5 of userId, then timeStamp, then the game secret, joined
        // with no separator. Any other order or secret gives a different digest.
        assertEquals(Md5Utils.encodeByMD5(login.userId + login.timeStamp + "your_secret_key"), login.cpSign);
        // This app-info log line is written on a successful login. The next test checks that it is
        // absent when the sign check fails.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("获取当前应用信息:PackageConfigInfo{gameId='1001'")));
    }

    @Test
    public void loginWithAWrongSignOrNoServerIsToldToTheUser() {
        // Restarts the server on the same port with a different gameSecret, so the sign it returns
        // no longer matches the demo's secret. Assigning DemoHost.server lets @After stop this new
        // instance.
        DemoHost.server.stop();
        SdkServer.Settings otherSecret = new SdkServer.Settings();
        otherSecret.gameSecret = "another_secret";
        DemoHost.server = SdkServer.start(SdkServer.PORT, otherSecret);
        tap("00");
        assertEquals("登录签名校验失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("获取当前应用信息:")));
        // The verification itself fails: the game hears it
        DemoHost.server.stop();
        // With no server at all, the request fails, and the toast must name the server address it
        // could not reach.
        tap("00");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1:18080"));
    }

    @Test
    public void switchAccountLogsOutThenInAsAnotherUser() {
        tap("00");
        String first = EvtelixPlaySdk.getInstance().getCurrentUserId();
        tap("01");
        List<String> lines = DemoHost.server.requests();
        // requests() holds lines of the form "METHOD path body". The last two must be logout
        // followed by login, in that order.
        assertTrue(lines.get(lines.size() - 2).startsWith("POST /plat/v1/sdk/loginOut "));
        assertTrue(lines.get(lines.size() - 1).startsWith("POST /union/v1/sdk/login "));
        assertNotEquals(first, EvtelixPlaySdk.getInstance().getCurrentUserId());
    }

    @Test
    public void roleButtonsSyncTheRoleData() {
        tap("00");
        tap("02");
        tap("03");
        tap("04");
        List<String> sync = requests("/union/v1/sdk/syncData");
        // Six syncData requests in total come from the login and the three role buttons together.
        // The last one must carry the roleLevel the UC SDK currently holds, compared through its
        // string form.
        assertEquals(6, sync.size());
        Object level = UCGameSdk.defaultSdk().getRoleData().get("roleLevel");
        assertTrue(sync.get(5).contains("\"role_level\":\"" + level + "\""));
        assertTrue(sync.get(5).contains("\"role_power\":"));
    }

    @Test
    public void backKeyAsksThenLeavesForTheHomeScreen() {
        // The first back press opens a confirm dialog. Cancelling it and letting pending work run
        // must leave the process alive.
        tap("back");
        DemoHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        DemoHost.settle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The second back press is confirmed with the positive button, which must both kill the
        // process and start an Intent with the home category.
        tap("back");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DemoHost.settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lifecycleCallsReachTheChannelUntilDestroyed() throws Exception {
        // Reflection goes through FuseManager's platCidSdk and then its iFuse to reach the UC
        // channel object. Its mActivity field records the activity it last received.
        Object uc = field(field(FuseManager.initFuseManager(activity), "platCidSdk"), "iFuse");
        Field current = uc.getClass().getDeclaredField("mActivity");
        current.setAccessible(true);
        for (Runnable call : Arrays.<Runnable>asList(DemoHost.controller::pause, DemoHost.controller::stop,
                DemoHost.controller::restart, DemoHost.controller::resume, () -> activity.onActivityResult(1, 0, null),
                () -> activity.onNewIntent(new Intent()), () -> activity.onConfigurationChanged(new Configuration()),
                () -> activity.onRequestPermissionsResult(1, new String[0], new int[0]))) {
            // Clearing mActivity before each call proves that this particular lifecycle call set
            // it again. Without the reset, a value left by an earlier call would let the assertion
            // pass.
            current.set(uc, null);
            call.run();
            assertSame(activity, current.get(uc));
        }
        // Destroyed, the channel stops listening: a UC login no longer reaches the server
        DemoHost.controller.pause().stop().destroy();
        tap("00");
        assertEquals(0, requests("/union/v1/sdk/login").size());
    }

    /**
     * getDeclaredField does not search superclasses, so the named field must be declared on the
     * owner's concrete class, or NoSuchFieldException is thrown.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
