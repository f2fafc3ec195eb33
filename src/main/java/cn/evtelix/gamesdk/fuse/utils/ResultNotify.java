/*
 * Turns the server's login-verification answer into SDK state and game notifications. On success
 * it copies the response into the shared FuseBackLoginInfo singleton and ParamMap, hands a JSON
 * payload to the game's IGameSdkCallback, may post a message to a caller Handler, and, for two
 * channel ids, runs a post-login real-name flow that ends in showJuvenileReminderUrl and
 * showRemainTime. On failure, code 119 opens a blocking real-name or tips dialog whose exits end
 * the process, while other codes go straight to the callback. The static flags
 * EvtelixSdkImpl.limitPeople and isLoginSuccess and the singleton's hasRealName and antiStatus are
 * the state these steps share; dip2Px is a standalone helper.
 */
package cn.evtelix.gamesdk.fuse.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialogManager;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.support.JsonUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultNotify {
    /**
     * Result code that checkLoginFailedStatus handles with dialogs instead of passing it to the
     * game callback.
     */
    private static final int REAL_NAME_CHECK = 119;
    /**
     * Static so the click listener handed to residueTipsDialog can reach the dialog that call
     * returns; it is assigned before the listener can fire, and each new 119 failure replaces it.
     */
    private static TipsDialog tipsDialog = null;

    /**
     * isCloudChannel picks the payload shape. When true, the callback gets the Gson form of
     * FuseBackLoginInfo with user_id, timeStamp and cp_sign added as extra keys. When false, it
     * gets toJsonString(). The handler, if non-null, gets message 200 only when ext_channel_resp
     * is non-empty.
     */
    public static void userLoginVerify(final Activity activity, final FuseSdkImpl fuseSdk, final IGameSdkCallback callback, JSONObject extChannel, final android.os.Handler handler, final boolean isCloudChannel) {
        RequestFuse.userLoginVerify(activity, extChannel, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                // A zero code with an empty data body is treated as a failure and goes to
                // checkLoginFailedStatus.
                if (0 == data.code && !TextUtils.isEmpty(data.data)) {
                    try {
                        // Every getString/getInt/getJSONObject below throws JSONException on a
                        // missing key; the catch only prints the trace, so the callback, handler
                        // and real-name steps are all skipped, and fields already written stay in
                        // the singleton.
                        JSONObject obj = new JSONObject(data.data);
                        String userId = obj.getString("user_id");
                        FuseBackLoginInfo.getInstance().userId = userId;
                        FuseBackLoginInfo.getInstance().hasRealName = obj.getInt("has_real_name");
                        FuseBackLoginInfo.getInstance().antiStatus = obj.getInt("anti_status");
                        FuseBackLoginInfo.getInstance().timeStamp = obj.getString("timestamp");
                        FuseBackLoginInfo.getInstance().cpSign = obj.getString("cp_sign");
                        FuseBackLoginInfo.getInstance().extChannelResp = obj.getString("ext_channel_resp");
                        FuseBackLoginInfo.getInstance().fromWxGame = obj.getInt("from_wx_game");
                        JSONObject userPackage = obj.getJSONObject("user_package_info");
                        FuseBackLoginInfo.getInstance().aid = userPackage.getString("aid");
                        FuseBackLoginInfo.getInstance().formId = userPackage.getString("form_id");
                        // These keys are optional: only the ones present in user_package_info are
                        // written, so an absent key leaves any earlier ParamMap value in place.
                        if (JsonUtils.hasJsonKey(userPackage, "click_code")) {
                            ParamMap.put("click_code", userPackage.getString("click_code"));
                        }
                        if (JsonUtils.hasJsonKey(userPackage, "material_id")) {
                            ParamMap.put("material_id", userPackage.getString("material_id"));
                        }
                        if (JsonUtils.hasJsonKey(userPackage, "adv_id")) {
                            ParamMap.put("adv_id", userPackage.getString("adv_id"));
                        }
                        // A value the caller supplied in extChannel wins over the server's, e.g.
                        // extChannel {"is_reg_user":1} gives isRegUser 1 whatever the response
                        // says.
                        if(extChannel.has("is_reg_user")) {
                            FuseBackLoginInfo.getInstance().isRegUser = extChannel.getInt("is_reg_user");
                        } else {
                            FuseBackLoginInfo.getInstance().isRegUser = obj.getInt("is_reg_user");
                        }

                        // Runs before the game is notified, with the user id stored just above.
                        FuseSdkImpl.refreshData(activity.getApplicationContext(), FuseBackLoginInfo.getInstance().userId);

                       if (isCloudChannel) {
                            try {
                                String json = new Gson().toJson(FuseBackLoginInfo.getInstance());
                                JSONObject jsonObject = new JSONObject(json);
                                // The explicit puts make these three keys present under exactly
                                // these names whatever names Gson gives the fields; a failure here
                                // is caught locally, so the callback is skipped but the handler
                                // and real-name steps still run.
                                jsonObject.put("user_id",FuseBackLoginInfo.getInstance().userId);
                                jsonObject.put("timeStamp",FuseBackLoginInfo.getInstance().timeStamp);
                                jsonObject.put("cp_sign",FuseBackLoginInfo.getInstance().cpSign);
                                callback.loginOnFinish(data.code, jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            callback.loginOnFinish(data.code, FuseBackLoginInfo.getInstance().toJsonString());
                        }
                       if (handler != null && !TextUtils.isEmpty(
                                FuseBackLoginInfo.getInstance().extChannelResp)) {
                            Logger.i("handler call back");
                            // sendMessage only queues this; the handler processes it on its own
                            // looper, not within this call.
                            Message msg = new Message();
                            msg.what = 200;
                            Bundle bundle = new Bundle();
                            bundle.putString("ext_channel_resp",
                                    FuseBackLoginInfo.getInstance().extChannelResp);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }

                        // The real-name flow, which is also where EvtelixSdkImpl.isLoginSuccess
                        // gets set, runs only when the cid in ParamMap equals one of these two
                        // constants; other channels skip both.
                        String cid = ParamMap.get("cid");
                        if (cid.equals(String.valueOf(PlatCIdMap.Evtelix)) || cid.equals(String.valueOf(PlatCIdMap.SWHT))) {
                            showRealNameDialogAfterLogin(activity, fuseSdk, userId);
                        }
                        // Reached without waiting for any dialog; clearing limitPeople undoes the
                        // true set by an earlier 119 failure.
                        fuseSdk.startRoleOnlineWorker();
                        EvtelixSdkImpl.limitPeople = false;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    checkLoginFailedStatus(data, activity, callback);
                }
            }
        });
    }

    /**
     * Code 119 with a non-empty message opens the real-name or tips dialog. Every other failure
     * reaches the game callback, with -1 where the code was 0.
     */
    private static void checkLoginFailedStatus(ResultInfo data, final Activity activity, IGameSdkCallback callback) {
        // A 119 with an empty msg takes the else branch and reaches the callback as code 119.
        if (REAL_NAME_CHECK == data.code && !TextUtils.isEmpty(data.msg)) {
            // Set before parsing, so the flag and the detached floating window hold even if the
            // body is malformed; the game callback is never called in this branch.
            EvtelixSdkImpl.limitPeople = true;
            FloatingCenterManager.getInstance(activity).detach();
            try {
                JSONObject obj = new JSONObject(data.data);
                String userId = obj.getString("user_id");
                FuseBackLoginInfo.getInstance().userId = userId;
                FuseBackLoginInfo.getInstance().hasRealName = obj.getInt("has_real_name");
                FuseBackLoginInfo.getInstance().antiStatus = obj.getInt("anti_status");
                if (FuseBackLoginInfo.getInstance().hasRealName == 0) {
                    // 未实名：必须实名认证，暂不认证则退出游戏
                    final RealNameDialog dialog = RealNameDialogManager.getRealNameDialog(activity, 0, userId);
                    // With the close control hidden, the dialog's way out is the cancel button
                    // below or the outcomes handled in onDismiss.
                    dialog.hideClose();
                    dialog.setCancelBtn("暂不认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabling the button stops repeated taps from queuing more exit
                            // tasks; the one-second delay leaves the toast on screen before
                            // System.exit(0).
                            v.setEnabled(false);
                            Toast.makeText(activity, "即将退出游戏", Toast.LENGTH_SHORT).show();
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    System.exit(0);
                                }
                            }, 1000L);

                        }
                    });
                    dialog.setTipsTop(data.msg);
                    dialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
                        @Override
                        public void onDismiss(int status, String message) {
                            // Status 0 starts a fresh login through EvtelixPlaySdk; any other
                            // status ends the process.
                            if(status == 0) {
                                EvtelixPlaySdk.getInstance().login(activity);
                            }else {
                                System.exit(0);
                            }
                        }
                    });
                    dialog.show();

                } else {
                    // 已实名但受限：提示后退出游戏
                    tipsDialog = DialogHelper.residueTipsDialog(activity, data.msg, "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // tipsDialog holds the return value of residueTipsDialog,
                                    // assigned before show(), so it is set by the time a click
                                    // arrives.
                                    if(tipsDialog != null){
                                        tipsDialog.dismiss();
                                    }
                                    Toast.makeText(activity, "即将退出游戏", Toast.LENGTH_SHORT).show();
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.exit(0);
                                        }
                                    }, 1000L);
                                }
                            });
                    tipsDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A failure carrying code 0 is turned into -1 so the game never sees a success code
            // here, e.g. code 0 gives (-1, msg) and code 500 gives (500, msg).
            callback.loginOnFinish(data.code == 0 ? -1 : data.code, data.msg);
        }
    }

    /**
     * isLoginSuccess is set before the switch test, so it is true even when the login switch is 0
     * and nothing else happens. A verified account goes straight to the reminder and
     * remaining-time steps; otherwise a dialog is shown, with close handling only when the switch
     * is 1 (close hidden for model 0, shown for any other model).
     */
    private static void showRealNameDialogAfterLogin(final Activity activity, final FuseSdkImpl fuseSdk, String userId) {
        EvtelixSdkImpl.isLoginSuccess = true;
        if (FuseSdkImpl.mInitBean.union.init_real_name_switch.login == 0) {
            return;
        }
        if (FuseBackLoginInfo.getInstance().hasRealName == 1) {
            showJuvenileReminderUrl(activity);
            showRemainTime(fuseSdk);
        } else {
            final RealNameDialog realNameDialog = RealNameDialogManager.getRealNameDialog(activity,
                    0,
                    userId);
            if (FuseSdkImpl.mInitBean.union.init_real_name_switch.login == 1) {
                if(FuseSdkImpl.mInitBean.union.init_real_name_switch.model == 0) {
                    realNameDialog.hideClose();
                } else {
                    realNameDialog.showClose();
                }
                realNameDialog.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing leaves hasRealName at 0, so showJuvenileReminderUrl opens
                        // nothing and showRemainTime reports heartbeats.
                        if (realNameDialog != null && realNameDialog.isShowing()) {
                            realNameDialog.dismiss();
                            showJuvenileReminderUrl(activity);
                            showRemainTime(fuseSdk);
                        }
                    }
                });
            }
            realNameDialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
                @Override
                public void onDismiss(int status, String message) {
                    // Marking the account verified first lets the two follow-ups see it: status 0
                    // with antiStatus 1 opens the reminder page and reports heartbeats, with
                    // antiStatus 0 neither acts; a non-zero status keeps hasRealName 0, so
                    // heartbeats are reported.
                    if(status == 0){
                        FuseBackLoginInfo.getInstance().hasRealName = 1;
                    }
                    showJuvenileReminderUrl(activity);
                    showRemainTime(fuseSdk);
                }
            });
            if (!realNameDialog.isShowing()) {
                realNameDialog.show();
            }
        }
    }

    public static void showJuvenileReminderUrl(Activity activity) {
        // The page opens only for a verified account with antiStatus 1; every other combination
        // does nothing.
        if (FuseBackLoginInfo.getInstance().hasRealName == 1 &&
                FuseBackLoginInfo.getInstance().antiStatus == 1) {
            EvtelixWebWithOutX5Activity.start(activity, EvtelixSdkImpl.initBean.juvenileReminderUrl, true, false);
        }
    }

    /*
     * 显示剩余游戏时间
     * */
    public static void showRemainTime(FuseSdkImpl fuseSdk) {
        if (fuseSdk == null) {
            return;
        }
        // Heartbeats go out for unverified accounts or antiStatus 1, e.g. hasRealName 1 with
        // antiStatus 0 reports nothing, while hasRealName 0 reports whatever antiStatus is.
        if (FuseBackLoginInfo.getInstance().hasRealName == 0 ||
                FuseBackLoginInfo.getInstance().antiStatus == 1) {
            fuseSdk.reportUserHeartBeat();
        }
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28.0, giving 28. The cast truncates toward zero, so
        // negative values do not round the same way.
        return (int) (dpValue * scale + 0.5f);
    }

}
