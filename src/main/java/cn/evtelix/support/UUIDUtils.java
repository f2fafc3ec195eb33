package cn.evtelix.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDUtils {
    private static final String PREFS = "evtelix_uuid";
    private static final String KEY = "uuid";

    /**
     * A random id made on first use and kept in preferences, so it stays the same for this install.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
