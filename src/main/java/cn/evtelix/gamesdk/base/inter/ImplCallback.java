/*
 * Callbacks that an implementation layer uses to report results. Order-ID and token-refresh
 * requests answer through IRequestCallback. Login, init, exit, pay, account switch, float-window
 * relogin and registration reporting each have their own method.
 */
package cn.evtelix.gamesdk.base.inter;

import android.content.Context;
import android.os.Handler;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

import org.json.JSONObject;

public interface ImplCallback {

    void getOrderId(JSONObject jsonObject, GameChargeInfo gameChargeInfo, IRequestCallback iRequestCallback);

    /**
     * Two login-success overloads: one takes JSON params and a user ID, the other an untyped
     * object; both take a Handler.
     */
    void onLoginSuccess(JSONObject param, String userID, Handler handler);

    void onLoginSuccess(Object object, Handler handler);

    void onLoginFail(int code, String msg);

    void refreshToken(Context context, JSONObject jsonObject, IRequestCallback iRequestCallback);

    void onInitFinish(int code, String msg);

    void onExitFinish(int code, String msg);

    void onPayFinish(int code, String msg);

    void onAccountSwitch(String sid);

    void onReLoginByFloatWindow(int code, String msg);

    void registerReport(String userId);

}
