package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The SDK's prompt dialogs; callers show them.
 */
public class DialogHelper {

    /**
     * A notice with one OK button, used when the user may not go on playing.
     */
    public static TipsDialog residueTipsDialog(Activity activity, String msg, String title,
                                               View.OnClickListener listener) {
        return new TipsDialog(activity, title, msg, "确定", listener, null, null);
    }

    /**
     * The tips to confirm before a submit, with OK and cancel.
     */
    public static TipsDialog confirmDialog(Context context, String tips, View.OnClickListener ok,
                                           View.OnClickListener cancel) {
        return new TipsDialog(context, "温馨提示", tips, "确定", ok, "取消", cancel);
    }
}
