package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The float button of the platform's own channel, laid over the activity's content.
 */
public class FloatingCenterManager {
    // Float positions 1-6: left top, left middle, left bottom, right top, right middle, right
    // bottom; any other value is left top.
    private static final int[] GRAVITIES = {
            Gravity.LEFT | Gravity.TOP, Gravity.LEFT | Gravity.CENTER_VERTICAL,
            Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.TOP,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.RIGHT | Gravity.BOTTOM};

    private static FloatingCenterManager mInstance;
    private Activity mActivity;
    private TextView floatView;

    public static synchronized FloatingCenterManager getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new FloatingCenterManager();
        }
        mInstance.mActivity = activity;
        return mInstance;
    }

    /**
     * Shows the button at the float position, replacing one already shown; a tap runs listener.
     */
    public void attach(int floatPosition, View.OnClickListener listener) {
        detach();
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        floatView = new TextView(mActivity);
        floatView.setText("切换账号");
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(0xCC3F51B5);
        floatView.setPadding(20, 12, 20, 12);
        floatView.setOnClickListener(listener);
        int gravity = floatPosition >= 1 && floatPosition <= GRAVITIES.length
                ? GRAVITIES[floatPosition - 1] : GRAVITIES[0];
        content.addView(floatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void detach() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
