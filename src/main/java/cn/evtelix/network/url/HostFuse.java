/*
 * Holds the SDK's server base addresses and the endpoint URLs built from them, all as mutable
 * static fields shared across the process. setHost or setDefaultHost first assign the SDK and
 * payment hosts. initBasicUrl then replaces both from the local debug config when the host mode is
 * "inner", and setUrl rebuilds every endpoint string from the final hosts. Until one of those two
 * public setters runs, the endpoint fields stay null. getChannelNotifyUrl and getOssDomainUrl fill
 * placeholders in their templates on each call, and the former reads the current payment host at
 * that moment.
 */
package cn.evtelix.network.url;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;

/**
 * @Title: HostFuse
 * @Description: 备用域名
 */
public class HostFuse {

    /**
     * FUSE_HOST and FUSE_PAY are the hosts in use; the _RELEASE pair keeps the defaults that
     * setDefaultHost copies back.
     */
    public static String FUSE_HOST = "https://sdk.gamehost.example";//当前环境
    public static String FUSE_HOST_RELEASE = "https://sdk.gamehost.example";//线上环境
    public static String FUSE_PAY = "https://pay.gamehost.example";//当前环境
    public static String FUSE_PAY_RELEASE = "https://pay.gamehost.example";//线上环境


    /**
     * Null until setUrl runs through setHost or setDefaultHost.
     */
    public static String BASIC_URL_INIT_SDK;
    public static String BASIC_URL_UNION_LOGIN;
    public static String BASIC_URL_CREATE_ORDER;
    public static String BASIC_URL_ORDER_STATUS;
    /**
     * Filled by getChannelNotifyUrl; the brace tokens must match its replace calls exactly,
     * including the casing of {payUrL}.
     */
    public static String CHANNEL_NOTIFY_URL = "{payUrL}/cash/v1/channel/notify/{gameSize}/{channelAlias}/{channelId}";

    //功能接口
    public static String BASIC_URL_USER_ONLINE_HEART;
    public static String BASIC_URL_SUBMIT_ROLE_DATA;

    /**
     * {domain} is substituted in getOssDomainUrl; this address does not follow FUSE_HOST.
     */
    public static String OSS_DOMAIN_URL = "http://storage.gamehost.example/domain/{domain}.json";//oss域名
    public static String BASIC_URL_DOMAIN;//获取域名
    public static String BASIC_URL_GET_CHANNEL_CONFIG;//渠道配置
    // 广告
    public static String BASIC_URL_GET_AD_CHANNEL_CONFIG;//广告
    public static String BASIC_URL_SDK_AD_LOG;//广告事件记录
    public static String BASIC_URL_SDK_AD_SWITCH_INFO;//广告开关

    public static String BASIC_URL_USER_LOGIN;//登录
    public static String BASIC_URL_GET_ACCOUNT;//获取账号
    public static String BASIC_URL_GET_VERIFY_CODE;//获取手机验证码
    public static String BASIC_URL_REGISTER;//注册
    public static String BASIC_URL_FORGET_PWD;//重置密码
    public static String BASIC_URL_SUBMIT_ROLE;//提交角色信息
    public static String BASIC_URL_REAL_NAME;//实名制上报
    public static String BASIC_URL_BIND_PHONE;//绑定手机号
    public static String BASIC_URL_EVENT;//埋点
    public static String BASIC_URL_USER_HEART;//用户在线心跳
    public static String BASIC_URL_USER_LOGIN_OUT;//登出




    /**
     * 初始化域名
     */
    public static void initBasicUrl(Context context) {
        // Runs after the caller has assigned the hosts, so inner mode overrides whatever was just
        // passed in. Any other mode, including empty, keeps the assigned hosts, and empty is
        // logged as the release environment.
        String mode = DebugConfigUtils.getInstance(context).getHostMode();

        Logger.i("当前环境是" + (TextUtils.isEmpty(mode) ? "正式" : mode));
        // The match ignores case, so "INNER" selects local hosts while "test" does not.
        if (!TextUtils.isEmpty(mode) && mode.equalsIgnoreCase("inner")) {
            String sdk = DebugConfigUtils.getInstance(context).getLocalSdk();
            String pay = DebugConfigUtils.getInstance(context).getLocalPay();
            // The local values are assigned as read, with no emptiness check here.
            FUSE_HOST = sdk;
            FUSE_PAY = pay;
        }
    }

    /**
     * 设置域名
     */
    public static void setHost(Context context, String fuseHost, String fusePay) {

        FUSE_HOST = fuseHost;
        FUSE_PAY = fusePay;
        // initBasicUrl must come before setUrl so the endpoints are built from the final hosts.
        initBasicUrl(context);
        setUrl();
    }

    /**
     * 重置域名
     */
    public static void setDefaultHost(Context context) {

        // Inner debug mode still overrides these release hosts in initBasicUrl.
        FUSE_HOST = FUSE_HOST_RELEASE;
        FUSE_PAY = FUSE_PAY_RELEASE;
        initBasicUrl(context);
        setUrl();
    }

    /**
     * 拼接地址
     */
    private static void setUrl() {
        BASIC_URL_INIT_SDK = FUSE_HOST + "/union/v1/sdk/init";
        BASIC_URL_UNION_LOGIN = FUSE_HOST + "/union/v1/sdk/login";
        BASIC_URL_CREATE_ORDER = FUSE_PAY + "/cash/v1/channel/createOrder";
        BASIC_URL_ORDER_STATUS = FUSE_PAY + "/cash/v1/channel/query";
        BASIC_URL_USER_ONLINE_HEART = FUSE_HOST + "/union/v1/sdk/heartbeat";
        BASIC_URL_SUBMIT_ROLE_DATA = FUSE_HOST + "/union/v1/sdk/syncData";
        BASIC_URL_GET_CHANNEL_CONFIG = FUSE_HOST + "/plat/v1/sdk/channelConfig";

        BASIC_URL_SDK_AD_LOG = FUSE_HOST + "/plat/v2/ad/log";//广告事件记录
        BASIC_URL_SDK_AD_SWITCH_INFO = FUSE_HOST + "/plat/v2/ad/adSwitchInfo";//广告开关

        BASIC_URL_GET_AD_CHANNEL_CONFIG = FUSE_HOST + "/plat/v2/ad/adConfig";//广告

        BASIC_URL_DOMAIN = FUSE_HOST + "/plat/v1/sdk/getDomain";//获取域名
        BASIC_URL_USER_LOGIN = FUSE_HOST + "/plat/v1/sdk/login";//登录
        BASIC_URL_GET_ACCOUNT = FUSE_HOST + "/plat/v1/sdk/getAccount";//获取账号
        BASIC_URL_GET_VERIFY_CODE = FUSE_HOST + "/plat/v1/sdk/sendSmsMsg";//获取手机验证码
        BASIC_URL_REGISTER = FUSE_HOST + "/plat/v1/sdk/registerLogin";//注册
        BASIC_URL_FORGET_PWD = FUSE_HOST + "/plat/v1/sdk/retrievePwd";//重置密码
        BASIC_URL_SUBMIT_ROLE = FUSE_HOST + "/union/v1/sdk/syncData";//提交角色信息
        BASIC_URL_REAL_NAME = FUSE_HOST + "/union/v1/sdk/realName";//实名制上报
        BASIC_URL_BIND_PHONE = FUSE_HOST + "/plat/v1/sdk/changeMobile";//绑定手机号
        BASIC_URL_EVENT = FUSE_HOST + "/event/v1/log";//埋点
        BASIC_URL_USER_HEART = FUSE_HOST + "/union/v1/sdk/heartbeat";//用户在线心跳
        BASIC_URL_USER_LOGIN_OUT = FUSE_HOST + "/plat/v1/sdk/loginOut";//登出
    }

    /**
     * 拼接回调地址
     */
    public static String getChannelNotifyUrl(String size, String channel, int platId) {
        // Reads FUSE_PAY at call time. For example, size "s1", channel "abc" and platId 7 give
        // FUSE_PAY + "/cash/v1/channel/notify/s1/abc/7". A null size or channel makes
        // String.replace throw NullPointerException.
        String url = CHANNEL_NOTIFY_URL.replace("{payUrL}", FUSE_PAY);
        url = url.replace("{gameSize}", size);
        url = url.replace("{channelAlias}", channel);
        url = url.replace("{channelId}", String.valueOf(platId));
        return url;
    }

    /**
     * oss域名
     */
    public static String getOssDomainUrl(Context context) {
        String name = ParamsUtils.getDomain(context);
        // A null or empty configured name falls back to the fixed name; otherwise the name
        // replaces {domain} as is.
        return OSS_DOMAIN_URL.replace("{domain}", (name == null || TextUtils.isEmpty(name)) ? "hihoulang" : name);
    }
}
