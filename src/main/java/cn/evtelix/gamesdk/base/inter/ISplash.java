package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * A channel with its own splash step.
 */
public interface ISplash {
    void initWelcomeActivity(Activity activity, IWelcome iWelcome);
}
