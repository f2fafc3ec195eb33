/*
 * Runs the game's web front end full screen and drives the account, role and payment steps through
 * the platform SDK. The chain on a fresh start is: SDK init, SDK login, then a login-sign request
 * to the game server, then the game URL with the signed values is loaded into the WebView. Shared
 * state lives in static GameData fields, which SDK callbacks, worker threads and page calls all
 * read and write. Pay follows a similar path: a server-side sign request runs first, and only a
 * non-empty reply reaches the SDK pay call.
 */
package com.game.warcraft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the web game in a WebView and bridges it to the platform SDK. Page script calls in through
 * "js2java" and is called back through java2js.callJsFunc; SDK calls and UI changes happen on the
 * UI thread, except getCurrentUserId, which the pay sign's worker thread reads.
 */
public class MainActivity extends Activity {
    /**
     * These view references are null until initWebView assigns them, so no handler that touches
     * them may run before onCreate reaches that call.
     */
    WebView webView;
    ImageView bgImg;
    VideoView videoView;
    Button closeBtn;
    Button loginBtn;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Re-hides the bars each time the system UI visibility changes, so bars the user swipes
        // into view are hidden again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideBottomUI(getWindow().getDecorView());
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUI(decorView);
        // Layouts and views are looked up by name at runtime, so a missing view yields id 0 and
        // the later findViewById returns null.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        // initWebView must run before initSDK: an SDK init callback leads to login(), which
        // dereferences loginBtn, and loginOnFinish uses it too.
        initWebView();
        initSDK();
    }

    /**
     * From KitKat on, immersive sticky mode lets a swipe show the bars briefly without them
     * staying; older versions hide them without it, and dim them with low profile.
     */
    public static void hideBottomUI(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Looks up the views and configures the WebView, but loads no page here; startGame loads the
     * game URL only after the login sign succeeds.
     */
    private void initWebView() {
        webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        bgImg = findViewById(getResources().getIdentifier("bgImg", "id", getPackageName()));
        // Registers this activity as the page object "js2java". Page script can then reach the
        // methods marked @JavascriptInterface, which here are the two callJavaFunc overloads.
        webView.addJavascriptInterface(this, "js2java");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any finished page load hides the background image. reLoginByFloatWindow shows it
                // again, so it covers the WebView until the next load completes.
                bgImg.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);

        closeBtn = findViewById(getResources().getIdentifier("closeBtn", "id", getPackageName()));
        // The click handler reads videoView, which is assigned a few lines below. This works
        // because a click can only arrive after initWebView returns.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBtn.setVisibility(View.GONE);
                videoView.pause();
                videoView.setVisibility(View.GONE);
                callJsFunc("movieEnd");
            }
        });

        videoView = findViewById(getResources().getIdentifier("videoView", "id", getPackageName()));
        // Points the player at a raw video in the app package and leaves it paused and hidden;
        // only showMovie starts it.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131492866");
        videoView.setVideoURI(uri);
        videoView.pause();

        closeBtn.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);

        // The login button starts hidden. login() and logout() show it before calling the SDK, and
        // loginOnFinish hides it on success, so it stays on screen only while no login has
        // completed.
        loginBtn = findViewById(getResources().getIdentifier("loginBtn", "id", getPackageName()));
        loginBtn.setVisibility(View.GONE);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void initSDK() {
        // Loads GameData's properties before the SDK starts, so that the later login-sign and pay
        // requests have their URLs and ids.
        GameData.initProps(getApplicationContext());
        GameInitInfo gameInitInfo = new GameInitInfo();
        gameInitInfo.setFloatPosition(4);
        EvtelixPlaySdk.getInstance().init(MainActivity.this, gameInitInfo, new IGameSdkCallback() {
            @Override
            public void initOnFinish(int code, String msg) {
                // Only code 0 moves on to login. Any other code leaves the screen unchanged and
                // shows no login button.
                if (code == 0) {
                    login();
                }
            }

            @Override
            public void loginOnFinish(int code, String msg) {
                if (code == 0) {
                    try{
                        if(loginBtn != null) {
                            loginBtn.setVisibility(View.GONE);
                        }
                        // The SDK's success msg is JSON. Its user_id, timestamp and cp_sign are
                        // stored, and the cp_sign is kept in GameData.token until getLoginSign
                        // swaps it for the server's sign.
                        JSONObject jsonObject = new JSONObject(msg);
                        GameData.userId = jsonObject.getString("user_id");
                        GameData.timestamp = jsonObject.getString("timestamp");
                        GameData.token = jsonObject.getString("cp_sign");
                        getLoginSign();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void reLoginByFloatWindow(int code, String msg) {
                if (code == 0) {
                    // Shows the background over the game and calls the SDK login directly rather
                    // than through login(), so the login button is not shown here.
                    bgImg.setVisibility(View.VISIBLE);
                    EvtelixPlaySdk.getInstance().login(MainActivity.this);
                }
            }

            @Override
            public void payOnFinish(int code, String msg) {
                // The SDK's message is toasted for every result code, success or not.
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void exitOnFinish(int code, String msg) {
                if (code == 0) {
                    // finish() alone would leave the process alive; System.exit(0) ends it right
                    // after.
                    MainActivity.this.finish();
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Makes the button visible first, so that if the SDK login is abandoned the user still has a
     * way to retry; a successful loginOnFinish hides it.
     */
    private void login() {
        loginBtn.setVisibility(View.VISIBLE);
        EvtelixPlaySdk.getInstance().login(this);
    }

    private void logout() {
        loginBtn.setVisibility(View.VISIBLE);
        EvtelixPlaySdk.getInstance().reLogin(MainActivity.this);
    }

    private void pay() {
        // GameData.gameChargeInfo is filled by setPayInfo on the UI thread just before this call,
        // in getPaySign.
        EvtelixPlaySdk.getInstance().pay(this, GameData.gameChargeInfo);
    }

    private void submitRoleInfo() {
        // Values 1, 2 and 3 select role create, role login and role upgrade. Any other submitType
        // sends nothing to the SDK.
        if (GameData.submitType == 1) {
            EvtelixPlaySdk.getInstance().roleCreate(MainActivity.this, GameData.gameRoleInfo);
        } else if (GameData.submitType == 2) {
            EvtelixPlaySdk.getInstance().roleLogin(MainActivity.this, GameData.gameRoleInfo);
        } else if (GameData.submitType == 3) {
            EvtelixPlaySdk.getInstance().roleUpgrade(MainActivity.this, GameData.gameRoleInfo);
        }
    }

    /**
     * Appends the key to a fixed URI and tries to open it. The method returns false when
     * startActivity throws, for example when no installed app handles the URI.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both natural completion and the close button hide the player and notify the page with
     * "movieEnd", so the page sees one end signal either way.
     */
    public void showMovie() {
        closeBtn.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                closeBtn.setVisibility(View.GONE);
                videoView.pause();
                videoView.setVisibility(View.GONE);
                callJsFunc("movieEnd");
            }
        });
    }

    public void getLoginImg() {
        // Decodes a raw image resource and re-encodes it as PNG, where the quality argument has no
        // effect. It then sends the Base64 text to the page's getLoginImgDataSuccess handler.
        InputStream in = getResources().openRawResource(getResources().getIdentifier("login_bg", "raw", getPackageName()));
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        closeStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        callJsFunc("getLoginImgDataSuccess", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
    }

    public void getLogoImg() {
        // Follows the same steps as getLoginImg, but for the "logo" raw resource, and replies
        // through getLogoImgDataSuccess.
        InputStream in = getResources().openRawResource(getResources().getIdentifier("logo", "raw", getPackageName()));
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        closeStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        callJsFunc("getLogoImgDataSuccess", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
    }

    /**
     * A failed close is only logged. The bitmap has already been decoded by then, so the caller
     * goes on regardless.
     */
    private static void closeStream(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showServiceAgreement() {
        EvtelixPlaySdk.getInstance().showServiceAgreementUrl(this);
    }

    private void showPrivacyNotice() {
        EvtelixPlaySdk.getInstance().showPrivacyNoticeUrl(this);
    }

    private void getLoginSign() {
        // The HTTP post runs on a new thread because Android throws if network I/O runs on the
        // main thread. Only the UI updates are posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Sends the SDK's user id and cp_sign token, with channel and site, for the
                    // game server to exchange for its own time and sign.
                    jsonObject.put("uid", GameData.userId);
                    jsonObject.put("channel", GameData.channelId);
                    jsonObject.put("token", GameData.token);
                    jsonObject.put("site", GameData.site);
                    String result = HttpUtil.post(GameData.loginSignUrl, jsonObject);
                    Log.d("startgame", "login sign = " + result);
                    // An empty response, like a reply without time or sign, brings the login
                    // button back below, so the user can log in again.
                    if (!result.isEmpty()) {
                        JSONObject json = new JSONObject(result);
                        GameData.timestamp = json.getString("time");
                        GameData.token = json.getString("sign");
                        // startGame posts its work to the UI thread itself, so calling it from
                        // this worker thread is allowed.
                        startGame();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached on any exception and on an empty reply.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the game URL from GameData and package info and loads it on the UI thread. The "t"
     * value is the current time in milliseconds, so each load gets a distinct URL. If the package
     * lookup fails, the query carries versionCode=0 and an empty versionName.
     */
    private void startGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                String gameLoginUrl = GameData.gameUrl + "?t=" + date.getTime() +
                        "&time=" + GameData.timestamp + "&user_id=" + GameData.userId + "&token=" +
                        GameData.token + "&channel=" + GameData.channelId + "&package=" + getPackageName() +
                        "&versionCode=" + getVersionCode() + "&versionName=" + getVersionName() +
                        "&gameid=" + GameData.gameId + "&cid=" + GameData.cid + "&formId=" +
                        GameData.formId + "&site=" + GameData.site + "&aid=" + GameData.aid;
                webView.loadUrl(gameLoginUrl);
            }
        });
    }

    private int getVersionCode() {
        int versionCode = 0;
        try {
            // Any lookup failure is swallowed and leaves the default of 0.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    private String getVersionName() {
        String versionName = "";
        try {
            // Any lookup failure is swallowed and leaves the default empty string.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    private void callJsFunc(String funcName) {
        callJsFunc(funcName, null);
    }

    /**
     * An empty funcName is ignored. WebView calls must run on its UI thread, so the load is posted
     * there. A null or empty param selects the one-argument form; for example,
     * callJsFunc("movieEnd") loads javascript:java2js.callJsFunc('movieEnd').
     */
    private void callJsFunc(final String funcName, final String funcParam) {
        if (!TextUtils.isEmpty(funcName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(funcParam)) {
                        webView.loadUrl("javascript:java2js.callJsFunc('"+ funcName + "')");
                    } else {
                        webView.loadUrl("javascript:java2js.callJsFunc('"+ funcName + "','"+ funcParam +"')");
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void callJavaFunc(String funcName) {
        callJavaFunc(funcName, null);
    }

    /**
     * WebView calls interface methods on a background thread, so the dispatch is posted to the UI
     * thread. Only "pay", "submit" and "joinQQGroup" use funcParam. An unknown or empty name does
     * nothing.
     */
    @JavascriptInterface
    public void callJavaFunc(final String funcName, final String funcParam) {
        if (!TextUtils.isEmpty(funcName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (funcName) {
                        case "showMovie":
                            showMovie();
                            break;

                        case "login":
                            login();
                            break;

                        case "logout":
                            logout();
                            break;

                        case "pay":
                            // Pay does not go straight to the SDK: it first gets a server sign on
                            // a worker thread.
                            getPaySign(funcParam);
                            break;

                        case "submit":
                            // The page's role data is stored first because submitRoleInfo reads
                            // GameData.submitType and gameRoleInfo, which setRoleInfo sets.
                            GameData.setRoleInfo(funcParam);
                            submitRoleInfo();
                            break;

                        case "getLoginImg":
                            getLoginImg();
                            break;

                        case "joinQQGroup":
                            joinQQGroup(funcParam);
                            break;

                        case "getLogoImg":
                            getLogoImg();
                            break;

                        case "showServiceAgreement":
                            showServiceAgreement();
                            break;

                        case "showPrivacyNotice":
                            showPrivacyNotice();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds the sign request from the page's order JSON plus the stored role, user, channel and
     * site. On a non-empty reply it hands both the order and the reply to GameData and calls pay
     * on the UI thread; otherwise it shows a failure toast.
     */
    public void getPaySign(final String jsonData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObj = new JSONObject(jsonData);
                    // Money is multiplied by 100; for example, {"money":6} gives amount 600, and a
                    // missing money field gives 100. Missing order_id, desc, item_id, name or uid
                    // fields become empty strings.
                    jsonObject.put("amount", jsonObj.has("money")? jsonObj.getInt("money")*100 : 100);
                    jsonObject.put("callbackInfo", "null");
                    jsonObject.put("notifyUrl", "null");
                    jsonObject.put("orderId", jsonObj.has("order_id")? jsonObj.getString("order_id") : "");
                    jsonObject.put("productDesc", jsonObj.has("desc")? jsonObj.getString("desc") : "");
                    jsonObject.put("productId", jsonObj.has("item_id")? jsonObj.getString("item_id") : "");
                    jsonObject.put("productName", jsonObj.has("name")? jsonObj.getString("name") : "");
                    jsonObject.put("rate", 10);
                    jsonObject.put("roleId", jsonObj.has("uid")? jsonObj.getString("uid") : "");
                    // The role fields come from the last "submit" call; if none has been made,
                    // gameRoleInfo may not be set yet, and the pay fails with a toast.
                    jsonObject.put("roleLevel", GameData.gameRoleInfo.getRoleLevel());
                    jsonObject.put("roleName", GameData.gameRoleInfo.getRoleName());
                    jsonObject.put("roleVipLevel", GameData.gameRoleInfo.getVipLevel());
                    jsonObject.put("serverId", GameData.gameRoleInfo.getServerId());
                    jsonObject.put("serverName", GameData.gameRoleInfo.getServerName());
                    // The user id comes from the SDK at request time, not from GameData.userId.
                    jsonObject.put("userId", EvtelixPlaySdk.getInstance().getCurrentUserId());
                    jsonObject.put("channel", GameData.channelId);
                    jsonObject.put("site", GameData.site);
                    final String payResult = HttpUtil.post(GameData.paySignUrl, jsonObject);
                    if (!payResult.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setPayInfo and pay run together on the UI thread, so pay always
                                // reads the charge info that this reply produced.
                                GameData.setPayInfo(jsonData, payResult);
                                pay();
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Each lifecycle callback calls super first, then forwards to the SDK singleton; the WebView
     * is paused, resumed and destroyed alongside it when present.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EvtelixPlaySdk.getInstance().onStart(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null) {
            webView.onResume();
        }
        EvtelixPlaySdk.getInstance().onResume(MainActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EvtelixPlaySdk.getInstance().onStop(MainActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null) {
            webView.destroy();
        }
        EvtelixPlaySdk.getInstance().onDestroy(MainActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EvtelixPlaySdk.getInstance().onReStart(MainActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EvtelixPlaySdk.getInstance().onActivityResult(MainActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EvtelixPlaySdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EvtelixPlaySdk.getInstance().onNewIntent(MainActivity.this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(webView != null) {
            webView.onPause();
        }
        EvtelixPlaySdk.getInstance().onPause(MainActivity.this);
    }

    @Override
    public void onBackPressed() {
        // An SDK-provided exit view takes precedence. Otherwise a confirm dialog appears: its
        // positive button ends the process, and its negative button only dismisses the dialog.
        if (EvtelixPlaySdk.getInstance().hasExitView(MainActivity.this)) {
            EvtelixPlaySdk.getInstance().showExitView(MainActivity.this);
        } else {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("退出")
                    .setMessage("是否退出游戏？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EvtelixPlaySdk.getInstance().onConfigurationChanged(MainActivity.this, newConfig);
    }
}
