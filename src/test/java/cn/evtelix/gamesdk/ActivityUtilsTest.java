/*
 * Drives DemoActivity through Robolectric lifecycles and checks ActivityUtils' tracked stack: its
 * top entry, its count and its lookup by class.
 */
package cn.evtelix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evtelix.demo.DemoActivity;
import com.game.warcraft.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    // The stack follows the demo opening a second screen, resuming the first and closing the second
    @Test
    public void followsTheDemosActivities() {
        ActivityController<DemoActivity> first = Robolectric.buildActivity(DemoActivity.class).setup();
        // Queues an intent for a second DemoActivity, which the next statement builds and sets up.
        DemoActivity.start(first.get());
        ActivityController<DemoActivity> second = Robolectric.buildActivity(DemoActivity.class,
                shadowOf(first.get()).getNextStartedActivity()).setup();
        assertSame(second.get(), ActivityUtils.getTopActivity());
        assertEquals(2, ActivityUtils.getActivityCount());
        assertTrue(ActivityUtils.isActivityExist(DemoActivity.class));
        // The lookup is by exact class, so an activity type that was never started is reported as
        // absent.
        assertFalse(ActivityUtils.isActivityExist(MainActivity.class));

        // Resuming the first activity makes it the top even though the second one is still alive.
        first.pause().resume();
        assertSame(first.get(), ActivityUtils.getTopActivity());
        second.pause().stop().destroy();
        // Destroying an activity removes it from the count.
        assertEquals(1, ActivityUtils.getActivityCount());
        assertSame(first.get(), ActivityUtils.getTopActivity());
        first.pause().stop().destroy();
        // Once every activity has been destroyed, there is no top and the result is null.
        assertNull(ActivityUtils.getTopActivity());
    }
}
