/*
 * Bridges channel SDK events to the game: each ImplCallback method either updates the shared
 * FuseSdkImpl or forwards a code and message to the game's IGameSdkCallback. A successful channel
 * login is reported to the cloud with the current login info and session, then handed to
 * ResultNotify for verification, unless the channel says the cloud already handled it.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.gamesdk.base.entity.CloudMsgType;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.support.jarvis.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ImplCallbackHandler implements ImplCallback {
    private FuseSdkImpl impl;
    private IGameSdkCallback callback;
    private Activity mActivity;

    public ImplCallbackHandler(Activity activity, FuseSdkImpl impl, IGameSdkCallback callback) {
        mActivity = activity;
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public void onInitFinish(int code, String message) {
        if (impl == null) {
            Logger.e("FuseSdkImpl is null");
            return;
        }
        // Only code 0 counts as a successful channel init; the flag is stored before
        // callInitFinish runs.
        impl.initChannelState = code == 0;//是否初始化成功
        impl.callInitFinish(callback, code, message);
    }

    @Override
    public void onLoginSuccess(JSONObject data, String redirectUrl, Handler handler) {
        // A "cloud" redirect makes the game get code 0 with the FuseBackLoginInfo JSON, skipping
        // the cloud report and the verification below.
        if ("cloud".equals(redirectUrl)) {
            Logger.i("云端处理渠道登录信息");
            callback.loginOnFinish(0, FuseBackLoginInfo.getInstance().
                    toJsonString());
            return;
        }

        try {
            JSONObject reportObj = new JSONObject();
            reportObj.put("loginInfo", new Gson().toJson(BackLoginInfo.getInstance()));
            reportObj.put("session", new Gson().toJson(EvtelixSdkImpl.session));
            // For the oppo channel the ad id and channel from the login data go into the shared
            // ParamMap; a missing key throws, is caught below and also skips the cloud message.
            if ("oppo".equals(impl.getChannelName())) {
                String adId = data.getString("adId");
                Integer channel = data.getInt("channel");
                ParamMap.put("oppo_ad_id", adId);
                ParamMap.put("oppo_channel", channel);
            }
            impl.sendMsgToCloud(CloudMsgType.PLATFORM_LOGIN_SUCCESS.getType(), reportObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Verification runs even if building or sending the cloud report failed.
        ResultNotify.userLoginVerify(mActivity, impl, callback, data, handler, impl.isCloudChannel());
    }

    @Override
    public void onLoginSuccess(Object obj, Handler handler) {
        try {
            // The object is turned into a JSONObject by a Gson round trip; the null redirect URL
            // never takes the cloud shortcut, and a parse failure drops the login without
            // verification.
            JSONObject dataObj = new JSONObject(new Gson().toJson(obj));
            onLoginSuccess(dataObj, null, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccountSwitch(String session) {
        // A switched account reaches the game as a fresh login with code 0 and the session string
        // as its data.
        callback.loginOnFinish(0, session);
    }

    @Override
    public void onLoginFail(int code, String message) {
        // Every failure clears the cached login info and toasts the message on the UI thread, but
        // only codes 2012 and -101 reach the game's login callback.
        FuseBackLoginInfo.getInstance().reset();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.toastInfo(mActivity, message);
            }
        });

        if (code == 2012 || code == -101) {
            callback.loginOnFinish(code, message);
        }
    }

    @Override
    public void onReLoginByFloatWindow(int code, String message) {
        callback.reLoginByFloatWindow(code, message);
    }

    @Override
    public void onPayFinish(int code, String message) {
        callback.payOnFinish(code, message);
    }

    @Override
    public void onExitFinish(int code, String message) {
        callback.exitOnFinish(code, message);
    }

    @Override
    public void registerReport(String userId) {
        // The userId is not used; reporting goes through the impl with the activity.
        impl.registerReport(mActivity);
    }

    @Override
    public void getOrderId(JSONObject jsonObject, GameChargeInfo gameChargeInfo, IRequestCallback iRequestCallback) {

    }

    @Override
    public void refreshToken(Context context, JSONObject userInfo, IRequestCallback requestCallback) {

    }
}
