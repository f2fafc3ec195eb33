/*
 * Runs AVideoBase through a stub subclass. The stub records load attempts, played ads and errors,
 * and play succeeds only while ready is set. The tests check the retry limit for failed loads, the
 * lock between play and end, and that an ad which could not be played is kept for the next
 * attempt.
 */
package cn.evtelix.gamesdk.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import cn.evtelix.gamesdk.AVideoPreloadActivity;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVideoBaseTest {

    /** Loads fail without a position; play succeeds while ready is set. */
    static class Video extends AVideoBase<String> {
        final List<Integer> loads = new ArrayList<>();
        final List<String> played = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        boolean ready = true;

        @Override
        protected boolean play(Activity activity, String ad) {
            if (ready) played.add(ad);
            return ready;
        }

        @Override
        protected String getChannelCode() {
            return "test";
        }

        @Override
        protected void error(String str) {
            errors.add(str);
        }

        @Override
        protected void loadRewardVideo(AVideoPreloadActivity context, String codeId, Integer channel, Integer times) {
            loads.add(times);
            if (codeId == null) reloadRewardVideo(context, codeId, channel, times);
            else addQueue("ad" + loads.size());
        }
    }

    @Test
    public void failedLoadRetriesUpToFiveAttempts() {
        Video video = new Video();
        // With no info set there is no position, so every load fails and requests a reload.
        video.start(RuntimeEnvironment.getApplication());
        // The recorded times values show that the base gives up after the fifth attempt.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), video.loads);
    }

    @Test
    public void lockAndNotReadyAdBackToQueue() {
        Application app = RuntimeEnvironment.getApplication();
        Video video = new Video();
        video.setInfo(app, new GameAdInfo.GameAdInfoBuilder().positionId("p1").build(), null);
        video.start(app);
        // The first call plays ad1; the second arrives before end and is rejected with the error
        // asserted below.
        video.next(null);
        video.next(null);
        assertEquals(Arrays.asList("ad1"), video.played);
        assertEquals(Arrays.asList("isCanLoad false,try again after soon"), video.errors);

        // end releases the lock, so the next call can try to play.
        video.end();
        video.ready = false;
        // play returns false here, and the ad is not lost.
        video.next(null);
        video.end();
        video.ready = true;
        video.next(null);
        // After the ready flag is restored, ad2 is played, so the ad that failed went back to the
        // queue.
        assertEquals(Arrays.asList("ad1", "ad2"), video.played);
    }
}
