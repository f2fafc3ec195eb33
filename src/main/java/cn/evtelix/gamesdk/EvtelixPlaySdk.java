/*
 * Gives the game one lazily built entry point. Each call is forwarded to FuseManager under a
 * FuseFunctionName, together with an explicit array of parameter types and the arguments.
 * attachBaseContext and initApplication each prepare FuseManager before they forward, and
 * initApplication also sets up ActivityUtils. Calls that return something go through
 * FuseManager.callback and convert its Object result. logHandler alone acts locally on Logger.
 */
package cn.evtelix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import cn.evtelix.gamesdk.base.entity.FuseFunctionName;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;

/**
 * The game's entry point. Every call but logHandler goes to the fuse layer
 * (FuseSdkImpl) through FuseManager, under its FuseFunctionName name.
 */
public class EvtelixPlaySdk {

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile EvtelixPlaySdk mInstance;

    public static EvtelixPlaySdk getInstance() {
        if (mInstance == null) {
            synchronized (EvtelixPlaySdk.class) {
                if (mInstance == null) {
                    mInstance = new EvtelixPlaySdk();
                }
            }
        }
        return mInstance;
    }

    private EvtelixPlaySdk() {
    }

    public void attachBaseContext(Application application, Context base) {
        // FuseManager is prepared with the base context first, since attachBaseContext runs before
        // the application's onCreate and before initApplication.
        FuseManager.initFuseManager(base);
        FuseManager.call(FuseFunctionName.attachBaseContext, new Class[]{Application.class, Context.class},
                new Object[]{application, base});
    }

    public void initApplication(Application application) {
        // ActivityUtils gets the application, and FuseManager is prepared again with the
        // application itself before the call is forwarded.
        ActivityUtils.init(application);
        FuseManager.initFuseManager(application);
        FuseManager.call(FuseFunctionName.initApplication, new Class[]{Application.class}, new Object[]{application});
    }

    public void initWelcomeActivity(Activity activity, IWelcome welcome) {
        FuseManager.call(FuseFunctionName.initWelcomeActivity, new Class[]{Activity.class, IWelcome.class},
                new Object[]{activity, welcome});
    }

    public void init(Activity activity, GameInitInfo gameInitInfo, IGameSdkCallback callback) {
        // Forwarded under the name initFuseSdk, with the game's callback as the third argument.
        FuseManager.call(FuseFunctionName.initFuseSdk, new Class[]{Activity.class, GameInitInfo.class, IGameSdkCallback.class},
                new Object[]{activity, gameInitInfo, callback});
    }

    /**
     * The lines the SDK logs for the game's screen go to this handler as message 111.
     */
    public void logHandler(Handler handler) {
        // Sets Logger's handler directly without going through FuseManager, so it can be called
        // before init.
        Logger.handler = handler;
    }

    public void login(Activity activity) {
        FuseManager.call(FuseFunctionName.login, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void reLogin(Activity activity) {
        FuseManager.call(FuseFunctionName.reLogin, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        FuseManager.call(FuseFunctionName.roleCreate, new Class[]{Activity.class, GameRoleInfo.class}, new Object[]{activity, roleInfo});
    }

    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        FuseManager.call(FuseFunctionName.roleLogin, new Class[]{Activity.class, GameRoleInfo.class}, new Object[]{activity, roleInfo});
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        FuseManager.call(FuseFunctionName.roleUpgrade, new Class[]{Activity.class, GameRoleInfo.class}, new Object[]{activity, roleInfo});
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        FuseManager.call(FuseFunctionName.submitRoleInfo, new Class[]{Activity.class, GameRoleInfo.class}, new Object[]{activity, roleInfo});
    }

    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        // The game's pay is forwarded under the name charge.
        FuseManager.call(FuseFunctionName.charge, new Class[]{Activity.class, GameChargeInfo.class}, new Object[]{activity, chargeInfo});
    }

    public void loadAdVideo(Activity activity, GameAdInfo adInfo, IAdLoadCallback callback) {
        FuseManager.call(FuseFunctionName.loadAdVideo, new Class[]{Activity.class, GameAdInfo.class, IAdLoadCallback.class},
                new Object[]{activity, adInfo, callback});
    }

    public boolean hasExitView(Activity activity) {
        // Boolean.TRUE.equals turns a null or non-Boolean result into false instead of failing on
        // unboxing.
        return Boolean.TRUE.equals(FuseManager.callback(FuseFunctionName.hasExitView, new Class[]{Activity.class}, new Object[]{activity}));
    }

    public void showExitView(Activity activity) {
        FuseManager.call(FuseFunctionName.showExitView, new Class[]{Activity.class}, new Object[]{activity});
    }

    public String getCurrentUserId() {
        // Empty arrays mark a call with no parameters; a null result comes back as null, and a
        // result that is not a String makes the cast throw ClassCastException.
        return (String) FuseManager.callback(FuseFunctionName.getCurrentUserId, new Class[]{}, new Object[]{});
    }

    public PackageConfigInfo getEvtelixPackageConfig(Context context) {
        // The Object result is cast to PackageConfigInfo, so a null result comes back as null.
        return (PackageConfigInfo) FuseManager.callback(FuseFunctionName.getEvtelixPackageConfig, new Class[]{Context.class}, new Object[]{context});
    }

    public void showServiceAgreementUrl(Activity activity) {
        FuseManager.call(FuseFunctionName.showServiceAgreementUrl, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void showPrivacyNoticeUrl(Activity activity) {
        FuseManager.call(FuseFunctionName.showPrivacyNoticeUrl, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onStart(Activity activity) {
        FuseManager.call(FuseFunctionName.onStart, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onResume(Activity activity) {
        FuseManager.call(FuseFunctionName.onResume, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onReStart(Activity activity) {
        // The method is spelled onReStart here but is forwarded under the name onRestart.
        FuseManager.call(FuseFunctionName.onRestart, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onPause(Activity activity) {
        FuseManager.call(FuseFunctionName.onPause, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onStop(Activity activity) {
        FuseManager.call(FuseFunctionName.onStop, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onDestroy(Activity activity) {
        FuseManager.call(FuseFunctionName.onDestroy, new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // int.class describes the primitive parameters, while the int values themselves are boxed
        // into the Object array.
        FuseManager.call(FuseFunctionName.onActivityResult, new Class[]{Activity.class, int.class, int.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }

    public void onNewIntent(Activity activity, Intent intent) {
        FuseManager.call(FuseFunctionName.onNewIntent, new Class[]{Activity.class, Intent.class}, new Object[]{activity, intent});
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FuseManager.call(FuseFunctionName.onConfigurationChanged, new Class[]{Activity.class, Configuration.class},
                new Object[]{activity, newConfig});
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The array parameters are described by their array classes, String[].class and
        // int[].class.
        FuseManager.call(FuseFunctionName.onRequestPermissionsResult, new Class[]{Activity.class, int.class, String[].class, int[].class},
                new Object[]{activity, requestCode, permissions, grantResults});
    }
}
