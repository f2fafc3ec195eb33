package cn.evtelix.core.impl;

import android.app.Activity;

import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.RequestFuse;

/**
 * Account actions of the platform's own side that channels share.
 */
public class EvtelixSdkImplCallback {

    public interface LogoutCallBack {
        void onLogout();
    }

    /**
     * Logs the current session out at the server, removes the float button and then calls back,
     * whatever the server answered.
     */
    public static void logout(final Activity activity, final LogoutCallBack callBack) {
        String token = EvtelixSdkImpl.session == null || EvtelixSdkImpl.session.getToken() == null
                ? "" : EvtelixSdkImpl.session.getToken();
        RequestFuse.userLoginOut(activity, token, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                Logger.i("loginOut code:" + result.code + " msg:" + result.msg);
                EvtelixSdkImpl.session = null;
                EvtelixSdkImpl.isLoginSuccess = false;
                FloatingCenterManager.getInstance(activity).detach();
                callBack.onLogout();
            }
        });
    }
}
