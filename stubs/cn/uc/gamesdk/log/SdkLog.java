// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.uc.gamesdk.log;

import android.util.Log;

public class SdkLog {
    public static void debug(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }

    public static void debug(String tag, String method, String msg, Throwable e) {
        Log.d(tag, method + ": " + msg, e);
    }

    public static void error(String tag, String method, String msg, Throwable e) {
        Log.e(tag, method + ": " + msg, e);
    }
}
