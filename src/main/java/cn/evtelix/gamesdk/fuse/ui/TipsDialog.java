/*
 * Builds the dialog's whole view in code: a vertical LinearLayout holding an optional title, the
 * message and a horizontal button row, set as content at the end of the constructor. Every
 * argument is consumed by the constructor, and the class keeps no fields.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.gamesdk.fuse.utils.ResultNotify;

/**
 * A non-cancellable dialog with an optional title, a message, an OK button and, when it has a
 * listener, a cancel button.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, String title, String message, String okText,
                      View.OnClickListener okListener, String cancelText,
                      View.OnClickListener cancelListener) {
        super(context);
        // The back key and outside touches cannot close it, and the buttons only run their
        // listeners, so the dialog stays up until a listener or other code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        int pad = ResultNotify.dip2Px(context, 16.0F);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setGravity(Gravity.CENTER);
            root.addView(tvTitle);
        }
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setPadding(0, pad, 0, pad);
        root.addView(tvMessage);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // cancelText is used only with a listener, so a null cancelListener, as from
        // residueTipsDialog, gives a single OK button; the cancel button is added first, so it
        // sits left of OK.
        if (cancelListener != null) {
            Button btnCancel = new Button(context);
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(cancelListener);
            // Width 0 with weight 1 splits the row evenly: two buttons take half each, and a lone
            // OK button takes the full width.
            buttons.addView(btnCancel, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Button btnOk = new Button(context);
        btnOk.setText(okText);
        btnOk.setOnClickListener(okListener);
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
