/*
 * Shows one URL in a full-screen WebView laid out in code, with JavaScript on. start packs the URL
 * and two flags into the intent. onCreate reads them back, can add a close button in the top end
 * corner, and then loads the page. Back first walks the page history and closes the screen only
 * when the back flag allows it.
 */
package cn.evtelix.core.nat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * Shows a web page (pay page, juvenile reminder) in a WebView built in code.
 */
public class EvtelixWebWithOutX5Activity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_CLOSE = "show_close";
    private static final String EXTRA_BACK_CLOSE = "back_close";

    private WebView webView;
    private boolean backClose;

    /**
     * @param showClose 显示关闭按钮
     * @param backClose 返回键可关闭页面
     */
    public static void start(Context context, String url, boolean showClose, boolean backClose) {
        Intent intent = new Intent(context, EvtelixWebWithOutX5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_CLOSE, showClose);
        intent.putExtra(EXTRA_BACK_CLOSE, backClose);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Defaults to true when the extra is missing, as does the close-button flag below.
        backClose = getIntent().getBooleanExtra(EXTRA_BACK_CLOSE, true);

        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes tapped links load inside this WebView rather than in an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, true)) {
            TextView close = new TextView(this);
            close.setText("关闭");
            close.setPadding(30, 30, 30, 30);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);

        Logger.i("web url : " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (backClose) {
            // With backClose false and no history left, back does nothing, so the page can only be
            // left through the close button or another finish.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy so its resources are released along
            // with the activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
