/*
 * Tracks live activities in a stack whose top is the most recently created or resumed one, fed by
 * lifecycle callbacks that init registers. The static getters read the single Holder instance, so
 * they report nothing until init has been called with the Application. Creation pushes an
 * activity, resuming moves it to the top and destruction removes it.
 */
package cn.evtelix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Stack;

public class ActivityUtils {

    private ActivityUtils() {

    }

    public static void init(Application application) {
        Holder.INSTANCE.initInternal(application);
    }

    private final Stack<Activity> activityStack = new Stack<>();

    private void initInternal(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                activityStack.push(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // With an empty stack this block is skipped, so a resumed activity is added here
                // only when another one is already tracked.
                if (activityStack.size() > 0) {
                    // Stack.search counts from the top starting at 1, so 1 means it is already on
                    // top and nothing moves, and -1 means it is absent and gets pushed. Example:
                    // with B above A, resuming A gives 2, so A is removed and pushed and ends
                    // above B.
                    int index = activityStack.search(activity);
                    if (index == -1) {
                        activityStack.push(activity);
                    } else if (index!=1){
                        activityStack.remove(activity);
                        activityStack.push(activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activityStack.remove(activity);
            }
        });
    }

    public static Activity getTopActivity() {
        return Holder.INSTANCE.activityStack.isEmpty() ? null : Holder.INSTANCE.activityStack.peek();
    }

    public static int getActivityCount() {
        return Holder.INSTANCE.activityStack.size();
    }

    public static boolean isActivityExist(Class<? extends Activity> activityClass) {
        for (Activity activity : Holder.INSTANCE.activityStack) {
            // Classes must match exactly, so an instance of a subclass does not count.
            if (activity != null && activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    private static class Holder {
        private static final ActivityUtils INSTANCE = new ActivityUtils();
    }
}
