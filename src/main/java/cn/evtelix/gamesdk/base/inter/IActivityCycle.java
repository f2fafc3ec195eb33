/*
 * Lets a channel follow the game activity's lifecycle, with each call given the activity.
 * FuseSdkImpl forwards its own lifecycle methods to the channel wrapper one by one, its onRestart
 * going to onReStart.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, for channels that follow it.
 */
public interface IActivityCycle {
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onReStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);
}
