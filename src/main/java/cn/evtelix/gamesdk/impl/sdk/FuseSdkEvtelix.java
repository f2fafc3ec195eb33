/*
 * Implements the channel's init, login, relogin, pay and exit hooks against the platform server
 * through RequestFuse. init must run first, because it stores the ImplCallback and GameInitInfo
 * that every later callback uses. Control passes from login to either a token check or newAccount.
 * Both successful paths end in loginDone, which saves the session, attaches the float button and
 * reports onLoginSuccess, while failures of account creation report onLoginFail. The float
 * button's click leads to reLogin, which logs out and then asks the game to log in again.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.CoreVersion;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.RequestFuse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's own channel (cid 1 and every cid without a channel SDK): accounts of the
 * platform's server, no login UI. A saved session logs in by its token; without one, or when the
 * server refuses the token (logged out), a new account is made and saved.
 */
public class FuseSdkEvtelix implements IFuse {

    private static final String CHANNEL_NAME = "evtelix";
    /**
     * Login type passed to verifyUserLogin for the token check.
     */
    private static final int LOGIN_BY_TOKEN = 2;

    /**
     * Set only in init; a login before init leaves it null, and the callbacks below would throw.
     */
    private ImplCallback mImplCallback;
    private GameInitInfo mInitInfo;

    @Override
    public void init(Activity activity, GameInitInfo initInfo, ImplCallback implCallback) {
        mInitInfo = initInfo;
        mImplCallback = implCallback;
        // Reports code 0 at once; no server request is made here.
        mImplCallback.onInitFinish(0, "初始化成功");
    }

    @Override
    public void login(final Activity activity) {
        final Session last = SessionUtils.getInstance().getLocalLastSession(activity);
        if (last == null || TextUtils.isEmpty(last.getToken())) {
            newAccount(activity);
            return;
        }
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put("token", last.getToken());
        RequestFuse.verifyUserLogin(activity, LOGIN_BY_TOKEN, valueMap, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // A non-zero code or empty data is not reported to the game; it falls through to
                // account creation, whose own failures reach onLoginFail.
                if (result.code != 0 || TextUtils.isEmpty(result.data)) {
                    Logger.i("token login refused: " + result.msg);
                    newAccount(activity);
                    return;
                }
                // The password comes from the saved session, not from the server data, and isNew
                // is false, so no registration is reported.
                loginDone(activity, result.data, last.getPassword(), false);
            }
        });
    }

    /**
     * getAccount hands out a free account name and password, registerByAccount creates it.
     */
    private void newAccount(final Activity activity) {
        RequestFuse.getAccount(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code != 0 || TextUtils.isEmpty(result.data)) {
                    mImplCallback.onLoginFail(result.code, result.msg);
                    return;
                }
                // Read from the getAccount answer and made final so the register callback can pass
                // it to loginDone for saving.
                final String password;
                try {
                    // A missing account or password key throws before registerByAccount is called,
                    // landing in the catch with code -1.
                    JSONObject account = new JSONObject(result.data);
                    password = account.getString("password");
                    RequestFuse.registerByAccount(activity, account.getString("account"), password,
                            new IRequestCallback() {
                                @Override
                                public void onResponse(ResultInfo result) {
                                    if (result.code != 0 || TextUtils.isEmpty(result.data)) {
                                        mImplCallback.onLoginFail(result.code, result.msg);
                                        return;
                                    }
                                    loginDone(activity, result.data, password, true);
                                }
                            });
                } catch (JSONException e) {
                    mImplCallback.onLoginFail(-1, "获取账号失败" + e.getMessage());
                }
            }
        });
    }

    /**
     * Saves the session from the server's login data, shows the float button and hands the
     * token to the SDK's login check as ext_channel.
     */
    private void loginDone(final Activity activity, String data, String password, boolean isNew) {
        // user_id, account and token are all required; if one is missing, getString throws before
        // saveSession, so nothing is stored and onLoginFail gets -1.
        try {
            JSONObject obj = new JSONObject(data);
            Session session = new Session();
            session.setUserId(obj.getString("user_id"));
            session.setUsername(obj.getString("account"));
            session.setToken(obj.getString("token"));
            session.setPassword(password);
            SessionUtils.getInstance().saveSession(activity, session);
            EvtelixSdkImpl.session = session;
            // Only a freshly registered account is reported, so a token login never calls
            // registerReport.
            if (isNew) {
                mImplCallback.registerReport(session.getUserId());
            }
            FloatingCenterManager.getInstance(activity).attach(mInitInfo.getFloatPosition(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reLogin(activity);
                        }
                    });
            // The game receives only user_id and token, both as a JSONObject and as its string
            // form.
            JSONObject extChannel = new JSONObject();
            extChannel.put("user_id", session.getUserId());
            extChannel.put("token", session.getToken());
            mImplCallback.onLoginSuccess(extChannel, extChannel.toString(), null);
        } catch (JSONException e) {
            mImplCallback.onLoginFail(-1, "登录失败" + e.getMessage());
        }
    }

    @Override
    public void reLogin(Activity activity) {
        EvtelixSdkImplCallback.logout(activity, new EvtelixSdkImplCallback.LogoutCallBack() {
            @Override
            public void onLogout() {
                // Runs only after the logout callback fires, so the game is asked to log in again
                // once logout has completed.
                mImplCallback.onReLoginByFloatWindow(0, "重登");
            }
        });
    }

    @Override
    public void charge(Activity activity, GameChargeInfo chargeInfo) {
        // Payment is left entirely to EvtelixCoreSdk; setPrePayOrderInfo stores nothing
        // beforehand.
        EvtelixCoreSdk.getInstance().pay(activity, chargeInfo);
    }

    @Override
    public boolean hasExitView(Activity activity) {
        // No exit dialog of its own: the game shows its own.
        return false;
    }

    @Override
    public void showExitView(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Detaches the float button that loginDone attached.
        FloatingCenterManager.getInstance(activity).detach();
    }

    @Override
    public String getUserId() {
        // Read from BackLoginInfo, not from the Session saved in loginDone.
        return BackLoginInfo.getInstance().userId;
    }

    @Override
    public void setPrePayOrderInfo(GameChargeInfo chargeInfo) {
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getChannelVersion() {
        return CoreVersion.HL_VERSION_NAME;
    }
}
