/*
 * Builds an Activity by hand around an existing Context, so code that needs an Activity can run
 * without one started by the system. The constructor attaches the context as base and sets
 * Activity's private mApplication field by reflection. System services and the window manager come
 * straight from the wrapped context. Each start method adds FLAG_ACTIVITY_NEW_TASK when that
 * context is not itself an Activity.
 */
package cn.evtelix.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class AVideoPreloadActivity extends Activity {

    private final Context context;

    public AVideoPreloadActivity(Context base) {
        context = base;
        attachBaseContext(base);
        try {
            // Activity.getApplication reads this field, which the system normally sets when it
            // attaches an Activity; if reflection fails, it stays unset and the error is only
            // printed.
            Field f = Activity.class.getDeclaredField("mApplication");
            f.setAccessible(true);
            f.set(this, base.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(WINDOW_SERVICE);
    }

    @Override
    public Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    @Override
    public void startActivity(Intent intent) {
        // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // calling task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        if (!(context instanceof Activity)) {
            for (Intent intent : intents) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (!(context instanceof Activity)) {
            for (Intent intent : intents) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        super.startActivities(intents, options);
    }

}
