package cn.evtelix.support;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * The whole screen's size in pixels (system bars included) as "widthxheight".
     */
    public static String getResolutionByFullScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
