package cn.evtelix.support.jarvis;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class OwnDebugUtils {

    /**
     * Whether the app is a debuggable build.
     */
    public static boolean isOwnDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
