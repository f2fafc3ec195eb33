/*
 * Wires one game process to its channel, ad module and SDK server. The constructor reads the
 * package config, publishes its aid in PackageInfo and builds the channel and ad wrappers, and
 * initApplication sets request parameters and default hosts. initFuseSdk then looks up hosts,
 * inits at the server, and only after that inits the channel and the ads. Role reports go to the
 * channel and the server, with the last one kept for the periodic sync, and charge creates the
 * server order before the channel pays it. Payment results reach the callback stored by
 * initFuseSdk, so init has to run before charge.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.PackageInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.ChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.entity.init.InitBean;
import cn.evtelix.gamesdk.fuse.media.PollingUtils;
import cn.evtelix.gamesdk.fuse.pkg.PackageConfigInfoManager;
import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;
import cn.evtelix.gamesdk.impl.PlatAdSdkImpl;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.network.url.HostFuse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fuse layer, loaded by FuseManager: joins the game's calls to the channel (PlatCidSdkImpl),
 * the ads (PlatAdSdkImpl) and the SDK server (RequestFuse).
 */
public class FuseSdkImpl {
    // 角色在线同步、心跳上报的间隔
    private static final long ROLE_ONLINE_INTERVAL = 5 * 60 * 1000;
    /**
     * In seconds: sent to the server as the interval and multiplied by 1000 for the delay, so 60
     * gives 60000 ms.
     */
    private static final int HEART_BEAT_INTERVAL = 60;

    /**
     * Static and shared. It is null until the server init succeeds and set back to null when a
     * later init fails, and the agreement pages read their urls from it.
     */
    public static InitBean mInitBean;
    public boolean initChannelState;

    private final Context mContext;
    private final PackageConfigInfo packInfo;
    private final PlatCidSdkImpl platCidSdk;
    private final PlatAdSdkImpl platAdSdk;
    /**
     * Main-thread handler, so both periodic workers make their requests from the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IGameSdkCallback mCallback;
    /**
     * True only after a code-0 init was passed to the game; callInitFinish drops calls while it is
     * set.
     */
    private boolean initReported;
    private GameRoleInfo lastRoleInfo;
    /**
     * Null until the worker is started. Once set, a repeated start call returns early, so only one
     * loop runs.
     */
    private Runnable roleOnlineWorker;
    private Runnable heartBeatWorker;

    public FuseSdkImpl(Context context) {
        mContext = context;
        packInfo = PackageConfigInfoManager.getPackInfo(context);
        // Published before the wrappers are built, so anything reading PackageInfo, charge's
        // createOrder included, sees this package's aid.
        PackageInfo.getInstance().aid = packInfo.getAid();
        platCidSdk = new PlatCidSdkImpl(context, packInfo.getCid());
        platAdSdk = new PlatAdSdkImpl(context, packInfo.getCid());
    }

    public void attachBaseContext(Application application, Context base) {
        platCidSdk.attachBaseContext(application, base);
    }

    /**
     * The ad config is fetched here, before init, so the package parameters (without the device,
     * read once init has the activity) and the default hosts are set first.
     */
    public void initApplication(Application application) {
        ParamMap.init(application, false);
        HostFuse.setDefaultHost(application);
        platCidSdk.initApplication(application);
        platAdSdk.initApplication(application);
    }

    public void initWelcomeActivity(Activity activity, IWelcome welcome) {
        platCidSdk.initWelcomeActivity(activity, welcome);
    }

    /**
     * Host lookup, init at the server, then the channel's init; its result reaches the game
     * through callInitFinish.
     */
    public void initFuseSdk(final Activity activity, final GameInitInfo gameInitInfo, final IGameSdkCallback callback) {
        mCallback = callback;
        // Cleared so a repeated init can report its result to the game again.
        initReported = false;
        // The activity and the package's cid, form id and aid go into the request parameters
        // before any request here is made.
        ParamMap.mActivity = activity;
        RequestFuse.init(activity);
        ParamMap.resetPackInfo(packInfo.getCid(), packInfo.getFormId(), packInfo.getAid());
        RequestFuse.initHost(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                try {
                    // On a failed reply, or a reply missing sdk or pay, setHost is not called and
                    // the default hosts from initApplication stay. Either way, init goes on to the
                    // server step.
                    if (data.isSuccess()) {
                        JSONObject domain = new JSONObject(data.data);
                        HostFuse.setHost(activity, domain.getString("sdk"), domain.getString("pay"));
                    }
                } catch (JSONException e) {
                    Logger.e("domain error:" + e.getMessage());
                }
                initSdk(activity, gameInitInfo, callback);
            }
        });
    }

    private void initSdk(final Activity activity, final GameInitInfo gameInitInfo, final IGameSdkCallback callback) {
        RequestFuse.initSdk(activity, null, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                // A failed reply, or data that toInitBean cannot turn into a bean, ends init here
                // with -1 and the server's message, before the channel is touched.
                mInitBean = data.isSuccess() ? InitBean.toInitBean(data.data) : null;
                if (mInitBean == null) {
                    callInitFinish(callback, -1, data.msg);
                    return;
                }
                if (mInitBean.evtelix != null) {
                    // optString gives "" when the key is absent.
                    EvtelixSdkImpl.initBean.juvenileReminderUrl = mInitBean.evtelix.optString("juvenile_reminder_url");
                }
                // Registered before the channel's init, so a login success during or after it
                // reaches the ad module. Only onLoginSuccess acts.
                platCidSdk.registerChannelCallBack(new ChannelSDKCallBack() {
                    @Override
                    public void onInitSuccess(String account, String token) {
                    }

                    @Override
                    public void onInitFailed(Integer code, String msg) {
                    }

                    @Override
                    public void onLoginSuccess() {
                        platAdSdk.loginSuccess();
                    }
                });
                // The channel's init result goes back through ImplCallbackHandler, which is given
                // this object and the game's callback. The ads are started after the channel.
                platCidSdk.init(activity, gameInitInfo, new ImplCallbackHandler(activity, FuseSdkImpl.this, callback));
                platAdSdk.init(activity);
            }
        });
    }

    /**
     * Channels may report a successful init more than once; the game hears it once per init.
     */
    public void callInitFinish(IGameSdkCallback callback, int code, String msg) {
        // Logged on every call, duplicates included, before the check.
        Logger.i("init finish " + code + " " + msg);
        if (initReported) {
            return;
        }
        // Only success latches: a -1 followed by 0 reaches the game twice, while 0 followed by
        // another 0 reaches it once.
        initReported = code == 0;
        callback.initOnFinish(code, msg);
    }

    public void login(Activity activity) {
        platCidSdk.login(activity);
    }

    public void reLogin(Activity activity) {
        platCidSdk.reLogin(activity);
    }

    /**
     * Makes the verified user the current one on the platform side.
     */
    public static void refreshData(Context context, String userId) {
        // Writes the platform-side BackLoginInfo only. getCurrentUserId reads FuseBackLoginInfo,
        // which this leaves unchanged.
        BackLoginInfo.getInstance().userId = userId;
    }

    public String getCurrentUserId() {
        // Returns "" when no login is stored or after reset.
        return FuseBackLoginInfo.getInstance().userId;
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        platCidSdk.roleCreate(activity, roleInfo);
        // Channel first, then the server. submitRoleInfo also keeps the role for the online sync.
        submitRoleInfo(activity, roleInfo);
    }

    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        platCidSdk.roleLogin(activity, roleInfo);
        submitRoleInfo(activity, roleInfo);
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        platCidSdk.roleUpgrade(activity, roleInfo);
        submitRoleInfo(activity, roleInfo);
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        // Stored before the request so the online worker resends the latest role even if this
        // submission fails.
        lastRoleInfo = roleInfo;
        RequestFuse.submitRoleData(activity, roleInfo);
    }

    /**
     * Creates the order at the server, then hands it to the channel. An order paid on the
     * platform's web page (pay_inside other than "1") is cached and polled until it is paid.
     */
    public void charge(final Activity activity, final GameChargeInfo chargeInfo) {
        // Runs before createOrder, so data the channel adds to the order travels with the request.
        platCidSdk.setPrePayOrderInfo(chargeInfo);
        RequestFuse.createOrder(activity, chargeInfo, PackageInfo.getInstance().aid, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo data) {
                try {
                    if (!data.isSuccess()) {
                        // Uses the callback stored by initFuseSdk, not one passed here.
                        mCallback.payOnFinish(-1, data.msg);
                        return;
                    }
                    // Any missing key throws, so the game gets -1 and the channel is not asked to
                    // pay. Setters that ran before the missing key keep their values.
                    JSONObject order = new JSONObject(data.data);
                    chargeInfo.setOrderId(order.getString("order_id"));
                    chargeInfo.setPayInside(order.getString("pay_inside"));
                    chargeInfo.setExtChannel(order.getString("ext_channel"));
                    chargeInfo.setChannelNotifyUrl(order.getString("notify_url"));
                } catch (JSONException e) {
                    mCallback.payOnFinish(-1, "订单解析失败");
                    return;
                }
                // The channel's charge runs for every created order, and polling is added only
                // when pay_inside is not "1".
                platCidSdk.charge(activity, chargeInfo);
                if (!"1".equals(chargeInfo.getPayInside())) {
                    pollOrder(activity, chargeInfo.getOrderId());
                }
            }
        });
    }

    private void pollOrder(Context context, String orderId) {
        // The order is written to the local database before polling starts.
        CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(orderId);
        OrderDbUtils.insertData(context, cacheOrderInfo);
        try {
            new PollingUtils().executePolling(context, cacheOrderInfo, new CacheOrderInfo.CacheOrderCallback() {
                @Override
                public void onOrderFinish(CacheOrderInfo info) {
                    // Success is reported only from here. An exception while starting the poll is
                    // printed, and the game hears nothing.
                    mCallback.payOnFinish(0, "支付成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAdVideo(Activity activity, GameAdInfo adInfo, IAdLoadCallback callback) {
        platAdSdk.playVideo(activity, adInfo, callback);
    }

    public String getChannelName() {
        return platCidSdk.getChannelName();
    }

    public boolean isCloudChannel() {
        return platCidSdk.isCloud();
    }

    public void sendMsgToCloud(int eventId, String jsonParams) {
        platCidSdk.sendMsgToCloud(eventId, jsonParams);
    }

    public void registerReport(Activity activity) {
        // Sent with empty extra data and a null callback, so the reply is not handled here.
        RequestFuse.event(activity, "register", "", null);
    }

    /**
     * Syncs the last reported role with the server, now and then every ROLE_ONLINE_INTERVAL.
     */
    public void startRoleOnlineWorker() {
        if (roleOnlineWorker != null) {
            return;
        }
        roleOnlineWorker = new Runnable() {
            @Override
            public void run() {
                // Until the first role report, the loop only reschedules itself.
                if (lastRoleInfo != null) {
                    RequestFuse.submitRoleData(mContext, lastRoleInfo);
                }
                // Reschedules itself after each run. The first run is posted at once, so the sync
                // happens immediately and then every 300000 ms.
                handler.postDelayed(this, ROLE_ONLINE_INTERVAL);
            }
        };
        handler.post(roleOnlineWorker);
    }

    /**
     * Reports the current user online, now and then every HEART_BEAT_INTERVAL seconds.
     */
    public void reportUserHeartBeat() {
        if (heartBeatWorker != null) {
            return;
        }
        heartBeatWorker = new Runnable() {
            @Override
            public void run() {
                // Sends the user id as it is at each tick, which is "" before any login.
                RequestFuse.reportUserHeartBeat(mContext, HEART_BEAT_INTERVAL,
                        FuseBackLoginInfo.getInstance().userId, null);
                // The long literal makes the product a long: 60 * 1000L = 60000 ms.
                handler.postDelayed(this, HEART_BEAT_INTERVAL * 1000L);
            }
        };
        handler.post(heartBeatWorker);
    }

    public boolean hasExitView(Activity activity) {
        return platCidSdk.hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        platCidSdk.showExitView(activity);
    }

    public PackageConfigInfo getEvtelixPackageConfig(Context context) {
        // Reads the config again through PackageConfigInfoManager rather than returning the field
        // set in the constructor.
        return PackageConfigInfoManager.getPackInfo(context);
    }

    public void showServiceAgreementUrl(Activity activity) {
        // Both agreement pages take their urls from mInitBean, so they depend on a successful
        // server init.
        EvtelixWebWithOutX5Activity.start(activity, mInitBean.serviceAgreementUrl, true, true);
    }

    public void showPrivacyNoticeUrl(Activity activity) {
        EvtelixWebWithOutX5Activity.start(activity, mInitBean.privacyUrl, true, true);
    }

    /**
     * Lifecycle calls from here on are passed to the channel wrapper only; the ad module does not
     * receive them.
     */
    public void onStart(Activity activity) {
        platCidSdk.onStart(activity);
    }

    public void onResume(Activity activity) {
        platCidSdk.onResume(activity);
    }

    public void onRestart(Activity activity) {
        platCidSdk.onReStart(activity);
    }

    public void onPause(Activity activity) {
        platCidSdk.onPause(activity);
    }

    public void onStop(Activity activity) {
        platCidSdk.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        platCidSdk.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        platCidSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        platCidSdk.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        platCidSdk.onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        platCidSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
