/*
 * Checks the web pay path when the local SdkServer is started with payInside "0". A pay click
 * opens EvtelixWebWithOutX5Activity on the server's pay page, and the order is stored locally with
 * status 0. The SDK then polls the channel query endpoint until the server marks the order paid.
 * start() brings up the server and the demo activity, waits for init, then clicks view 0 and waits
 * for a user id. The test relies on that logged-in state, and stop() shuts the server so its port
 * is free again.
 */
package com.evtelix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;
import testsupport.Await;

/** With pay_inside "0" the order is paid on the platform's pay page and polled until paid. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    private SdkServer server;
    private DemoActivity activity;

    @Before
    public void start() {
        SdkServer.Settings settings = new SdkServer.Settings();
        settings.payInside = "0";
        server = SdkServer.start(SdkServer.PORT, settings);
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        Await.until("init", () -> FuseSdkImpl.mInitBean != null);
        activity.findViewById(0).performClick();
        Await.until("login", () -> !TextUtils.isEmpty(EvtelixPlaySdk.getInstance().getCurrentUserId()));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void payPageThenPollingUntilPaid() throws Exception {
        activity.findViewById(5).performClick();
        // The pay page is started from a main-looper task after the order is created, so the test
        // peeks until Robolectric records an intent and then takes it.
        Await.until("pay page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        EvtelixWebWithOutX5Activity page = Robolectric.buildActivity(EvtelixWebWithOutX5Activity.class, intent).setup().get();
        // The content frame's first child is the page layout, and its first child is cast to the
        // WebView; the shadow reports the URL the WebView was told to load.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18080/cash/v1/pay/page\\?p=[^&]+&ts=.+"));
        // The page as a browser would load it: the server opens p and ts.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("待支付"));
        }
        // The server's log line for the page request ends in JSON holding order_id, so everything
        // from the first '{' is parsed.
        String pageLine = server.requests().stream().filter(l -> l.startsWith("GET /cash/v1/pay/page ")).findFirst().get();
        String orderId = new JSONObject(pageLine.substring(pageLine.indexOf('{'))).getString("order_id");
        assertEquals(0, OrderDbUtils.queryData(activity, orderId).getStatus());

        // Polling runs on main-looper timers: one query arrives on its own, and advancing the
        // looper clock 30 seconds releases the next, so the count goes 1 then 2.
        Await.until("first poll", () -> polls(orderId) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Await.until("second poll", () -> polls(orderId) == 2);
        // The order is marked paid only after two unpaid polls, so the next poll, released by
        // another 30 seconds, is the one that sees it paid and brings the toast.
        server.markPaid(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Await.until("支付成功", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        CacheOrderInfo cached = OrderDbUtils.queryData(activity, orderId);
        // Status and isReported both have to reach 2 once the paid poll is handled, where status
        // was 0 before payment.
        assertEquals(2, cached.getStatus());
        assertEquals(2, cached.getIsReported());
    }

    /**
     * Only channel query POSTs whose line carries this order id are counted, so polls for other
     * orders are ignored.
     */
    private long polls(String orderId) {
        return server.requests().stream()
                .filter(l -> l.startsWith("POST /cash/v1/channel/query ") && l.contains(orderId)).count();
    }
}
