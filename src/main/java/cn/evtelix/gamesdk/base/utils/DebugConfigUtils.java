/*
 * Reads three keys from the debug properties file in assets the first time getInstance runs and
 * keeps them for the process. Later calls return the same values whatever context they pass.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

import cn.evtelix.support.PropertiesUtils;

/**
 * The debug settings in assets/evtelix_debug.properties: host_mode ("inner" points the SDK at
 * local_sdk and local_pay), read once.
 */
public class DebugConfigUtils {
    private static final String CONFIG_NAME = "evtelix_debug.properties";
    private static DebugConfigUtils instance;

    private final String hostMode;
    private final String localSdk;
    private final String localPay;

    private DebugConfigUtils(Context context) {
        hostMode = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "host_mode");
        localSdk = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "local_sdk");
        localPay = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "local_pay");
    }

    public static synchronized DebugConfigUtils getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the single instance never holds on to an activity.
            // The method is synchronized so two first callers do not both read the file.
            instance = new DebugConfigUtils(context.getApplicationContext());
        }
        return instance;
    }

    public String getHostMode() {
        return hostMode;
    }

    public String getLocalSdk() {
        return localSdk;
    }

    public String getLocalPay() {
        return localPay;
    }
}
