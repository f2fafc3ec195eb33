package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.os.Bundle;

/**
 * onCreate of the game activity, for channels that need it.
 */
public interface IActivityCycle2 {
    void onCreate(Activity activity, Bundle savedInstanceState);
}
