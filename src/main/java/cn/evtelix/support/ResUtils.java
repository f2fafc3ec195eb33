package cn.evtelix.support;

import android.content.Context;

public class ResUtils {

    /**
     * The id of the app's resource with that name and type ("layout", "id", "drawable", ...); 0 when
     * there is none.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
