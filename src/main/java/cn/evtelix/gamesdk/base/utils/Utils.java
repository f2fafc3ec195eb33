package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small stores of the SDK kept in the app's own preferences.
 */
public class Utils {
    private static final String PREFS_NAME = "evtelix_sdk";
    private static final String KEY_LOGIN_SESSION = "login_session";

    /**
     * The last login session as JSON; kept even without the storage permission.
     */
    public static void saveLoginSession(Context context, String session) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LOGIN_SESSION, session).apply();
    }

    /**
     * The saved login session JSON, or null when none was saved.
     */
    public static String getLoginSession(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_LOGIN_SESSION, null);
    }
}
