package cn.evtelix.support.multidex;

import android.content.Context;

public class MultiDex {

    /**
     * Nothing to do: from API 21 (the manifest's minSdk) the runtime loads every dex file itself.
     */
    public static void install(Context context) {
    }
}
