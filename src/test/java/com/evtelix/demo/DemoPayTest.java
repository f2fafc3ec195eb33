/*
 * Starts its own SdkServer and DemoActivity instead of going through DemoHost. It waits for init,
 * logs in with the view whose id is 0, then taps view 5 twice. The first pay window ends
 * cancelled, and the test rebuilds the createOrder signature and checks the UC log events and the
 * order query. On the second tap, the test pumps the main looper itself until the order exists,
 * then has the server mark it paid so the status query reports success.
 */
package com.evtelix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.support.encryption.Md5Utils;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;
import testsupport.Await;

/** 05 定额充值 through the UC channel's pay window. */
@RunWith(RobolectricTestRunner.class)
public class DemoPayTest {
    private SdkServer server;
    private DemoActivity activity;

    @Before
    public void start() {
        server = SdkServer.start(SdkServer.PORT, new SdkServer.Settings());
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Init counts as done once FuseSdkImpl.mInitBean is non-null. Login is tapped only after
        // that point.
        Await.until("init", () -> FuseSdkImpl.mInitBean != null);
        activity.findViewById(0).performClick();
        Await.until("login", () -> !TextUtils.isEmpty(EvtelixPlaySdk.getInstance().getCurrentUserId()));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void payWindowThenOrderStatus() throws Exception {
        activity.findViewById(5).performClick();
        Await.until("支付取消", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = new JSONObject(lines("POST /cash/v1/channel/createOrder").get(0));
        StringBuilder signed = new StringBuilder();
        // cp_sign is the MD5 of these fields' values in alphabetical key order, joined with no
        // separator and followed by the game secret. opt returns null for a missing key, and
        // StringBuilder then appends the text "null".
        for (String key : new String[]{"amount", "cp_callback_info", "cp_notify_url", "cp_order_id", "product_desc",
                "product_id", "product_name", "rate", "role_id", "role_level", "role_name", "role_vip_level",
                "server_id", "server_name", "user_id"}) {
            signed.append(order.opt(key));
        }
        assertEquals(Md5Utils.encodeByMD5(signed + "your_secret_key"), order.getString("cp_sign"));
        assertEquals(1, uc("ON_CREATE_ORDER_SUCC").size());
        assertEquals(1, uc("ON_PAY_USER_EXIT").size());
        // The query body's order_id must be a server order number, which the check identifies by
        // its "SO" prefix.
        String orderId = new JSONObject(lines("POST /cash/v1/channel/query").get(0)).getString("order_id");
        assertTrue(orderId.startsWith("SO"));

        // Paid while the pay window is open: after event 7, before event 8 and its query.
        activity.findViewById(5).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        // The main looper is pumped by hand until the UC channel logs a second
        // ON_CREATE_ORDER_SUCC, with a 15 second limit. When the looper is idle, the loop sleeps
        // 20 ms so background network work can post its result.
        while (uc("ON_CREATE_ORDER_SUCC").size() < 2 && System.currentTimeMillis() < end) {
            if (looper.isIdle()) Thread.sleep(20);
            else looper.runOneTask();
        }
        List<String> ucLogs = uc("");
        // The newest FuseSdkUc log message is JSON carrying the orderId. Marking that order paid
        // while the window is still open means the following status query finds it paid.
        server.markPaid(new JSONObject(ucLogs.get(ucLogs.size() - 1)).getString("orderId"));
        Await.until("支付成功", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<String> lines(String prefix) {
        // Keeps only lines whose method and path equal the prefix, and strips the prefix plus its
        // space so only the body remains.
        return server.requests().stream().filter(l -> l.startsWith(prefix + " "))
                .map(l -> l.substring(prefix.length() + 1)).collect(Collectors.toList());
    }

    private static List<String> uc(String prefix) {
        // Calling uc("") returns every FuseSdkUc message, because every string starts with the
        // empty string.
        return ShadowLog.getLogsForTag("FuseSdkUc").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }
}
