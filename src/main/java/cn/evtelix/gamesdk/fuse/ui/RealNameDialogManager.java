package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;

/**
 * Keeps one real-name dialog at a time: a dialog still showing for the same activity is handed
 * out again instead of a second one.
 */
public class RealNameDialogManager {
    private static RealNameDialog realNameDialog;
    private static Activity dialogActivity;

    public static synchronized RealNameDialog getRealNameDialog(Activity activity, int pos,
                                                                String userId) {
        if (realNameDialog != null && realNameDialog.isShowing()) {
            if (dialogActivity == activity) {
                return realNameDialog;
            }
            realNameDialog.dismiss();
        }
        realNameDialog = new RealNameDialog(activity, pos, userId);
        dialogActivity = activity;
        return realNameDialog;
    }
}
