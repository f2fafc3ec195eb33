/*
 * Names of fusion-layer methods, each held in a public static String whose value is the field's
 * own name; for example, onResume holds "onResume". The fields are not final, so any code can
 * reassign them. They fall into groups: Activity lifecycle and result callbacks, SDK init and
 * exit-view calls, application and welcome-activity setup, version and package-config queries,
 * login, account, phone-binding, real-name and payment calls, agreement pages, ad and account-ID
 * calls, and role events.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 融合层方法
 */
public class FuseFunctionName {
    /**
     * These values match the Activity lifecycle and result callback method names of
     * android.app.Activity.
     */
    public static String attachBaseContext = "attachBaseContext";
    public static String onCreate = "onCreate";
    public static String onStart = "onStart";
    public static String onResume = "onResume";
    public static String onPause = "onPause";
    public static String onStop = "onStop";
    public static String onDestroy = "onDestroy";
    public static String onRestart = "onRestart";
    public static String onNewIntent = "onNewIntent";
    public static String onActivityResult = "onActivityResult";
    public static String onRequestPermissionsResult = "onRequestPermissionsResult";

    /**
     * Values for SDK initialisation and for checking and showing the exit view.
     */
    public static String initChannelSdk = "initChannelSdk";
    public static String initFuseSdk = "initFuseSdk";
    public static String hasExitView = "hasExitView";
    public static String showExitView = "showExitView";

    public static String initApplication = "initApplication";
    public static String initWelcomeActivity = "initWelcomeActivity";

    public static String onWindowFocusChanged = "onWindowFocusChanged";

    public static String getCurrentFuseVersionName = "getCurrentFuseVersionName";
    public static String getCurrentFuseVersionCode = "getCurrentFuseVersionCode";
    public static String getCurrentChannelVersion = "getCurrentChannelVersion";
    public static String getEvtelixPackageConfig = "getEvtelixPackageConfig";

    public static String onConfigurationChanged = "onConfigurationChanged";

    /**
     * Values for login, account, verification pages and charging.
     */
    public static String login = "login";
    public static String reLogin = "reLogin";
    public static String getCurrentUserId = "getCurrentUserId";
    public static String testUcSwitchAccount = "testUcSwitchAccount";
    public static String checkBindPhoneState = "checkBindPhoneState";
    public static String openBindPhonePage = "openBindPhonePage";
    public static String openRealNamePage = "openRealNamePage";
    public static String charge = "charge";
    public static String setUserAgreedAgreementCallBack = "setUserAgreedAgreementCallBack";

    public static String showServiceAgreementUrl = "showServiceAgreementUrl";
    public static String showPrivacyNoticeUrl = "showPrivacyNoticeUrl";


    /**
     * Values for ad video loading and for deploy and account ID queries.
     */
    public static String loadAdVideo = "loadAdVideo";
    public static String getDeployId = "getDeployId";
    public static String getAid = "getAid";
    public static String showPersonView = "showPersonView";
    public static String openGmPage = "openGmPage";


    /**
     * Values for role login, creation, upgrade, online time and role info submission.
     */
    public static String roleLogin = "roleLogin";
    public static String roleCreate="roleCreate";
    public static String roleUpgrade="roleUpgrade";
    public static String roleOnlineTime="roleOnlineTime";
    public static String submitRoleInfo="submitRoleInfo";


}
