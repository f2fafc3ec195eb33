/*
 * Reuses DemoAdTest's setup, server and helpers through a field rather than subclassing, and calls
 * loadAdVideo directly with null ad info and a recording callback. Three branches run in turn:
 * direct reward, a preloaded video, and a stopped server.
 */
package com.evtelix.demo;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.Await;

/**
 * The rewarded video for a game that passes no ad info: each branch still answers the game. A class of its own,
 * because the ad network plays one video per start.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAdWithoutInfoTest {
    /**
     * Its start and stop run from this class's own Before and After methods.
     */
    private final DemoAdTest demo = new DemoAdTest();

    @Before
    public void start() {
        demo.start();
    }

    @After
    public void stop() {
        demo.stop();
    }

    @Test
    public void withoutGameConfigOrServerTheGameStillHears() {
        List<String> heard = new ArrayList<>();
        IAdLoadCallback game = new IAdLoadCallback() {
            public void onAdLoadError(int code, String s) { heard.add("error " + code); }
            public void onAdReward(String s) { heard.add("reward"); }
            public void onAdRewardError(String s) { }
            public void onPlayComplete(String s) { heard.add("complete"); }
            public void onAdClick(String s) { }
            public void onAdClose(String s) { }
        };
        demo.settings.directReward = 1;
        EvtelixPlaySdk.getInstance().loadAdVideo(demo.activity, null, game);
        // Direct reward reports the reward, then play completion, in that order and nothing else.
        Await.until("direct reward", () -> heard.equals(Arrays.asList("reward", "complete")));

        demo.settings.directReward = 0;
        DemoAdTest.running("preload", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("add queue count 1")));
        EvtelixPlaySdk.getInstance().loadAdVideo(demo.activity, null, game);
        // A second reward together with one ad log on the server marks the played video.
        DemoAdTest.running("video reward", () -> Collections.frequency(heard, "reward") == 2 && demo.adLogs().size() == 1);

        // With the server stopped, the switch request fails and the game gets onAdLoadError with
        // code -1.
        demo.server.stop();
        EvtelixPlaySdk.getInstance().loadAdVideo(demo.activity, null, game);
        Await.until("switch request fails", () -> heard.contains("error -1"));
    }
}
