// Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here):
// it answers each call with the events the real SDK sends, and takes no money.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.gundam.sdk.shell.util.PhoneInfoUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialised;
    private SDKParams roleData;
    private String sid;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Event 1 when "gameParams" holds a game id, else event 2 with the reason. */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object info = params == null ? null : params.get("gameParams");
        if (info instanceof ParamInfo && ((ParamInfo) info).getGameId() > 0) {
            GameParams.INSTANCE.setGameId(((ParamInfo) info).getGameId());
            PhoneInfoUtil.init(activity.getApplicationContext());
            initialised = true;
            send(1, null);
        } else {
            send(2, "gameId is missing");
        }
    }

    /** Signs in at once (event 4): the same session id until a logout, then a fresh one. */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (sid == null) {
            sid = "sid_" + UUID.randomUUID().toString().replace("-", "");
        }
        send(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        sid = null;
        send(13, null);
    }

    /** Reports the order created (7) and the pay window closed (8); nothing is paid. */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        OrderInfo info = new OrderInfo(String.valueOf(params.get("cpOrderId")), String.valueOf(params.get("amount")));
        Log.i(TAG, "pay " + params);
        send(7, info);
        send(8, info);
    }

    /** Asks whether to leave the game: yes is event 15, no is event 16. */
    public void exit(final Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确定退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", (dialog, which) -> send(15, "exit"))
                        .setNegativeButton("取消", (dialog, which) -> send(16, "cancel"))
                        .show();
            }
        });
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        roleData = params;
        Log.i(TAG, "submitRoleData " + params);
    }

    /** The last role submitted. */
    public SDKParams getRoleData() {
        return roleData;
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "switchAccountCallback " + params);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialised) {
            throw new AliNotInitException();
        }
    }

    // Calls every receiver method marked with this event on the main looper, with the event's
    // argument when the method takes one.
    private void send(final int event, final Object arg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event) {
                            continue;
                        }
                        try {
                            method.setAccessible(true);
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(receiver);
                            } else {
                                method.invoke(receiver, arg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "event " + event, e);
                        }
                    }
                }
            }
        });
    }
}
