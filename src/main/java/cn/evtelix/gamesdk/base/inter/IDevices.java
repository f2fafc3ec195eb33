package cn.evtelix.gamesdk.base.inter;

import android.content.Context;

/**
 * A channel with a device library to start.
 */
public interface IDevices {
    void initJLib(Context context);
}
