/*
 * Before each test, starts a local SdkServer and DemoActivity and waits until init stores
 * FuseSdkImpl.mInitBean, then taps the demo's ad button (view id 6) under each server setting. The
 * server keeps the same settings object, so a field changed between taps shapes the next answers.
 * adLogs and running are shared with DemoAdWithoutInfoTest.
 */
package com.evtelix.demo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.evtelix.gamesdk.fuse.FuseSdkImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;
import testsupport.Await;

/** 06 测试广告: each branch of the server's ad switch. */
@RunWith(RobolectricTestRunner.class)
public class DemoAdTest {
    /**
     * The same object is handed to the server at start, so tests change its fields rather than
     * replacing it.
     */
    final SdkServer.Settings settings = new SdkServer.Settings();
    SdkServer server;
    DemoActivity activity;

    @Before
    public void start() {
        server = SdkServer.start(SdkServer.PORT, settings);
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Taps only work after init, so the setup waits for the init bean.
        Await.until("init", () -> FuseSdkImpl.mInitBean != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void adSwitchBranches() {
        settings.enableAd = 0;
        activity.findViewById(6).performClick();
        Await.until("ads off", () -> "当前暂不支持播放广告".equals(ShadowToast.getTextOfLatestToast()));

        settings.enableAd = 1;
        settings.directReward = 1;
        activity.findViewById(6).performClick();
        Await.until("direct reward", () -> "领取奖励".equals(ShadowToast.getTextOfLatestToast()));
        // A direct reward shows the reward toast without any ad log request reaching the server.
        assertTrue(adLogs().isEmpty());

        settings.directReward = 0;
        // With direct reward off, a video has to be preloaded first, so the test waits for the log
        // line reporting one queued ad.
        running("preload", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("add queue count 1")));
        // Clearing the toasts stops the previous branch's reward toast from satisfying the next
        // wait.
        ShadowToast.reset();
        activity.findViewById(6).performClick();
        running("video reward", () -> "领取奖励".equals(ShadowToast.getTextOfLatestToast()) && adLogs().size() == 1);
        String log = adLogs().get(0);
        // The one ad log is a show action with ad channel 40 and an ad code starting with rv_.
        assertTrue(log, log.contains("\"action\":\"show\"") && log.contains("\"ad_channel\":40")
                && log.contains("\"ad_code\":\"rv_"));
    }

    List<String> adLogs() {
        return server.requests().stream().filter(l -> l.startsWith("POST /plat/v2/ad/log ")).collect(Collectors.toList());
    }

    /** Like Await.until, with the clock going on for the ad network's delays. */
    static void running(String what, BooleanSupplier condition) {
        // Each round advances the main looper 100 ms and sleeps 20 ms of real time, and the wait
        // fails after 15 s of real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
