/*
 * Builds JSON request bodies for the game SDK's server endpoints and posts them through
 * OkhttpRequest.post, passing the caller's IRequestCallback along. Most public methods start from
 * a "common" block taken from RequestBase, add call-specific fields, and post to a HostFuse URL
 * constant. initHost is a two-step chain: it fetches a host configuration with a plain GET, stores
 * the "sdk" and "pay" hosts (or defaults) in HostFuse, and then posts the domain request.
 * getPayPageUrl sends nothing itself; it returns a pay URL whose query carries AES-encrypted
 * parameters and an RSA-encrypted AES key.
 */
package cn.evtelix.network;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.CoreVersion;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.PackageInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.base.OkhttpRequest;
import cn.evtelix.network.base.RequestBase;
import cn.evtelix.network.url.HostFuse;
import cn.evtelix.support.StrUtils;
import cn.evtelix.support.encryption.aes.AesUtils;
import cn.evtelix.support.encryption.rsa.RsaUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合登录-拼接参数
 */
public class RequestFuse extends RequestBase {

    /**
     * Forwards the context to RequestBase.initBase; the request methods below read shared
     * parameters through getCommon, getCommonWithoutDeviceInfo and getPkgCommon from that base.
     */
    public static void init(Context context) {
        initBase(context);
    }

    /**
     * 初始化域名
     */
    public static void initHost(Context context, IRequestCallback callback) {
        // The configuration URL comes from HostFuse, and the JSON fetched from it decides which
        // hosts HostFuse stores for later requests.
        String url = HostFuse.getOssDomainUrl(context);
        Logger.i("ossDomainUrl:" + url);
        OkHttpClient client = OkhttpRequest.getNormalOkHttpClient();
        // Request.Builder defaults to GET, so this is a plain GET with JSON headers and no body.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .build();
        Call call = client.newCall(request);
        // enqueue is asynchronous, so initHost returns at once and both handlers below run later
        // on OkHttp's callback thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("ossDomainUrl e:" + e.getMessage());
                // On a network failure the default hosts are stored and the chain still continues
                // to requestDomain, so the caller's callback is handed on in every branch.
                HostFuse.setDefaultHost(context);
                requestDomain(context, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    String bodyStr = body.string();
                    Logger.i("ossDomainUrl body:" + bodyStr);
                    // An empty body calls neither setHost nor setDefaultHost, leaving HostFuse's
                    // hosts as they were before requestDomain runs.
                    if (bodyStr != null && !TextUtils.isEmpty(bodyStr)) {
                        JSONObject jo = new JSONObject(bodyStr);
                        // getString throws if "sdk" or "pay" is missing, which drops into the
                        // catch and switches to default hosts; for example {"sdk":"a","pay":"b"}
                        // gives setHost(context, "a", "b"), while {"sdk":"a"} gives defaults.
                        String sdkHost = jo.getString("sdk");
                        String payHost = jo.getString("pay");
                        HostFuse.setHost(context, sdkHost, payHost);
                    }
                } catch (Exception e) {
                    Logger.e("domain json parse error:" + e.getMessage());
                    HostFuse.setDefaultHost(context);
                }
                // Kept after the try/catch so the domain request follows a parsed body, a parse
                // failure and an empty body alike.
                requestDomain(context, callback);
            }
        });
    }

    /**
     * Posts to BASIC_URL_DOMAIN with the callback given to initHost, so that callback receives
     * this domain response rather than the configuration fetch; the common block here is the
     * variant without device info.
     */
    private static void requestDomain(Context context, IRequestCallback callback) {
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("common", getCommonWithoutDeviceInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_DOMAIN, bodyObj, callback);
    }

    /**
     * 初始化
     *
     * @param channelObj 渠道数据
     */
    public static void initSdk(Context context, JSONObject channelObj, IRequestCallback callback) {
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("common", getCommon());
            // ext_channel is always present: an empty string when no channel data is given,
            // otherwise the channel object nested as is.
            if (channelObj == null) {
                bodyObj.put("ext_channel", "");
            } else {
                bodyObj.put("ext_channel", channelObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_INIT_SDK, bodyObj, callback);
    }

    /**
     * 三方登录验证
     *
     * @param channelObj 渠道数据
     */
    public static void userLoginVerify(Context context, JSONObject channelObj, IRequestCallback callback) {
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("common", getCommon());
            // Same ext_channel rule as initSdk: an empty string for null, otherwise the nested
            // object.
            if (channelObj == null) {
                bodyObj.put("ext_channel", "");
            } else {
                bodyObj.put("ext_channel", channelObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_UNION_LOGIN, bodyObj, callback);
    }

    /**
     * 创建支付信息
     */
    public static void createOrder(Context context, GameChargeInfo gameChargeInfo, String bag_aid, IRequestCallback callback) {
        // assemblePayParams supplies the starting object; JSONObject.put replaces existing keys,
        // so "common" and "bag_aid" added here override any same-named entries it already held.
        JSONObject bodyObj = assemblePayParams(gameChargeInfo);
        try {
            bodyObj.put("common", getCommon());
            bodyObj.put("bag_aid", bag_aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_CREATE_ORDER, bodyObj, callback);
    }

    /**
     * 获取渠道配置
     */
    public static void getChannelConfig(Context context, IRequestCallback callback) {
        // The body holds only the common block; the endpoint constant alone tells this call apart
        // from other common-only requests.
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_GET_CHANNEL_CONFIG, bodyObj, callback);
    }

    /**
     * 获取广告渠道配置
     */
    public static void getAdChannelConfig(Context context, IRequestCallback callback) {
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_GET_AD_CHANNEL_CONFIG, bodyObj, callback);
    }

    /**
     * 广告日志上报
     *
     * @param action       动作
     * @param adType       广告类型
     * @param adChannel    广告平台标识
     * @param adCode       广告位代码
     * @param roleId        角色id
     * @param roleName     角色名称
     * @param roleLevel    角色等级
     * @param userId       用户id
     * @param serverId     服务id
     * @param levelCode    关卡代码
     * @param levelNum     关卡号
     * @param isAgainEvent 复活事件标记
     */
    public static void adLog(Context context, String action, int adType, int adChannel, String adCode, String roleId,
                             String roleName, String roleLevel, String userId, String serverId, String levelCode,
                             String levelNum, String isAgainEvent, IRequestCallback callback) {
        JSONObject bodyObj = new JSONObject();
        try {
            // The caller's action and ad fields are written as given; device_type is fixed at 1
            // for every report rather than taken from a parameter.
            bodyObj.put("common", getCommon());
            bodyObj.put("action", action);
            bodyObj.put("ad_type", adType);
            bodyObj.put("ad_channel", adChannel);
            bodyObj.put("ad_code", adCode);
            bodyObj.put("role_id", roleId);
            bodyObj.put("role_name", roleName);
            bodyObj.put("role_level", roleLevel);
            bodyObj.put("device_type", 1);
            bodyObj.put("user_id", userId);
            bodyObj.put("server_id", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_SDK_AD_LOG, bodyObj, callback);
    }

    /**
     * 获取广告开关信息
     */
    public static void adSwitchInfo(Context context, IRequestCallback callback) {
        // Body holds only the common block; the result comes back through the callback.
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_SDK_AD_SWITCH_INFO, bodyObj, callback);
    }

    /**
     * 查询(支付)订单状态
     */
    public static void fetchOrderStatus(Context context, String orderId, IRequestCallback callback) {
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("common", getCommon());
            // The order id is the only call-specific field; the status itself arrives through the
            // callback.
            bodyObj.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_ORDER_STATUS, bodyObj, callback);
    }

    /**
     * 角色数据上报
     *
     * @param gameRoleInfo 角色数据
     */
    public static void submitRoleData(Context context, GameRoleInfo gameRoleInfo) {
        // assemblePayParams' counterpart for roles: the role fields come from assembleRoleParams
        // and common is added on top.
        JSONObject bodyObj = assembleRoleParams(gameRoleInfo);
        try {
            bodyObj.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null callback is passed, so the caller gets no result for a role report.
        OkhttpRequest.post(HostFuse.BASIC_URL_SUBMIT_ROLE_DATA, bodyObj, null);
    }

    /**
     * 用户在线时长上报
     *
     * @param interval_time 时间间隔
     * @param userId        用户ID
     */
    public static void reportUserHeartBeat(Context context, int interval_time, String userId,
                                           IRequestCallback callback) {
        // TextUtils.isEmpty is true for null and "", so in both cases nothing is sent, an error is
        // logged and the callback is never called.
        if (!TextUtils.isEmpty(userId)) {
            JSONObject bodyObj = new JSONObject();
            try {
                bodyObj.put("common", getCommon());
                bodyObj.put("interval_time", interval_time);
                bodyObj.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkhttpRequest.post(HostFuse.BASIC_URL_USER_ONLINE_HEART, bodyObj, callback);
        } else {
            Logger.e("reportUserHeartBeat userId is empty");
        }
    }

    /**
     * 进行实名认证
     */
    public static void doRealName(Context context, String userId, String realName, String idCard, int pos, int confirm, IRequestCallback callback) {
        // All caller values are sent unchanged; pos and confirm go as numbers.
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("common", getCommon());
            bodyObj.put("user_id", userId);
            bodyObj.put("real_name", realName);
            bodyObj.put("id_card", idCard);
            bodyObj.put("pos", pos);
            bodyObj.put("confirm",confirm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_REAL_NAME, bodyObj, callback);
    }

    /**
     * 用户登录
     *
     * @param method     0账号登录 1手机号登录 2自动登录 3一键登录
     * @param valueMap   参数
     * @param onResponse 回调
     */
    public static void verifyUserLogin(Context context, int method,
                                       HashMap<String, String> valueMap, IRequestCallback onResponse) {
        JSONObject jo = new JSONObject();

        // 账号登录
        String account = "";
        String password = "";

        // 手机号登录
        String phoneNumber = "";
        String verifyCode = "";

        // 自动登录
        String token = "";

        // 一键登录
        String uniqueId = "";
        String accessToken = "";

        // Only the fields of the chosen method are read from valueMap; the rest stay "". valueMap
        // must be non-null for methods 0 to 3. An unknown method reads nothing but still sends its
        // number as "type".
        switch (method) {
            case 0:
                account = valueMap.get("account");
                password = valueMap.get("password");
                break;
            case 1:
                phoneNumber = valueMap.get("phoneNumber");
                verifyCode = valueMap.get("verifyCode");
                break;
            case 2:
                token = valueMap.get("token");
                break;
            case 3:
                uniqueId = valueMap.get("uniqueId");
                accessToken = valueMap.get("accessToken");
                break;
            default:
                break;
        }

        try {
            jo.put("common", getCommon());
            // The server is told which block to use through "type"; the method number is sent as
            // given.
            jo.put("type", method);

            // Every login block is written on each call, with unused fields as empty strings, so
            // the body has the same shape for all methods. A key absent from valueMap yields null,
            // and JSONObject.put with null removes that key, so that field is missing rather than
            // empty. Example: method 1 with only "phoneNumber" present gives phone_login without
            // "verify_code".
            JSONObject accountLoginJo = new JSONObject();
            accountLoginJo.put("account", account);
            accountLoginJo.put("password", password);
            jo.put("account_login", accountLoginJo);

            JSONObject phoneLoginJo = new JSONObject();
            phoneLoginJo.put("phone_number", phoneNumber);
            phoneLoginJo.put("verify_code", verifyCode);
            jo.put("phone_login", phoneLoginJo);

            jo.put("token", token);

            // 一键登录
            JSONObject optionLoginJo = new JSONObject();
            // "option" is always "onepass", even when the method is not 3.
            optionLoginJo.put("option", "onepass");
            optionLoginJo.put("unique_id", uniqueId);
            optionLoginJo.put("access_token", accessToken);
            jo.put("third_login", optionLoginJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_USER_LOGIN, jo, onResponse);
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber 手机号码
     * @param pos         获取验证码区域
     */
    public static void getVerifyCode(Context context, String phoneNumber, int pos,
                                     IRequestCallback onResponse) {
        JSONObject jo = new JSONObject();
        try {
            // pos is sent as given and selects where the verify code is used; the phone number is
            // not checked here.
            jo.put("common", getCommon());
            jo.put("phone_number", phoneNumber);
            jo.put("pos", pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_GET_VERIFY_CODE, jo, onResponse);
    }

    /**
     * 获取账号
     *
     * @param onResponse 回调
     */
    public static void getAccount(Context context, IRequestCallback onResponse) {
        JSONObject jo = new JSONObject();
        try {
            // Body holds only the common block; the account comes back through the response.
            jo.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_GET_ACCOUNT, jo, onResponse);
    }

    /**
     * 注册账号
     *
     * @param account    账号登录账号
     * @param password   登录密码
     * @param onResponse 回调
     */
    public static void registerByAccount(Context context, String account, String password,
                                         IRequestCallback onResponse) {
        JSONObject jo = new JSONObject();
        try {
            // 注册使用分包的通用参数
            jo.put("common", getPkgCommon(context));
            jo.put("account", account);
            jo.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_REGISTER, jo, onResponse);
    }

    /**
     * 修改密码
     */
    public static void modifyPassword(Context context, String operateType, String account,
                                       String verifyCode, String newPassword, IRequestCallback onResponse) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("common", getCommon());
            // operateType is sent as the string it was given, and the account argument is sent
            // under the "phone_number" key.
            jo.put("type", operateType);
            jo.put("phone_number", account);
            jo.put("verify_code", verifyCode);
            jo.put("new_pwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_FORGET_PWD, jo, onResponse);
    }

    /**
     * 退出登录
     *
     * @param token 登录token
     * @param onResponse    回调
     */
    public static void userLoginOut(Context context, String token,
                                    IRequestCallback onResponse) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("common", getCommon());
            jo.put("token", token);
            // "type" is sent as the string "2", not as a number.
            jo.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_USER_LOGIN_OUT, jo, onResponse);
    }

    /**
     * 绑定手机号
     *
     * @param type        绑定类型
     * @param userId      用户id
     * @param phonenumber 手机号
     * @param code        验证码
     * @param callback    回调
     */
    public static void bindPhone(Context context, int type, String userId, String phonenumber, String code,
                                 IRequestCallback callback) {
        JSONObject jo = new JSONObject();
        try {
            // The bind type is sent as a number, and the phone and code go under the same keys
            // that modifyPassword uses.
            jo.put("common", getCommon());
            jo.put("type", type);
            jo.put("user_id", userId);
            jo.put("phone_number", phonenumber);
            jo.put("verify_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_BIND_PHONE, jo, callback);
    }

    /**
     * 开发者自定义上报消息
     *
     * @param eventName  事件名
     * @param eventExtra json数据
     */
    public static void event(Context context, String eventName, String eventExtra,
                             IRequestCallback callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("common", getCommon());
            jo.put("event_name", eventName);
            // eventExtra is put as a plain string, so JSON text passed in arrives as an escaped
            // string value, not as a nested object.
            jo.put("event_extra", eventExtra);
            // user_id and bag_aid are read from the singletons at call time, so they carry
            // whatever login and package info is current when the event is sent.
            jo.put("user_id", FuseBackLoginInfo.getInstance().userId);
            jo.put("bag_aid", PackageInfo.getInstance().aid);
            jo.put("sdk_version", CoreVersion.HL_VERSION_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_EVENT, jo, callback);
    }

    // 拉起支付地址
    public static String getPayPageUrl(Context context, String orderId, String basicUrlPay) {
        String finalUrl = "";
        try {
            JSONObject params = new JSONObject();
            // The timestamp only labels the debug log lines; it is not put into the request
            // parameters.
            String timeStamp = "" + System.currentTimeMillis();
            params.put("common", getCommon());
            params.put("order_id", orderId);

            // A new 16-character key is made for each call: AES encrypts the parameter JSON with
            // it into p, and RSA public-key encryption of the key itself gives ts, so both values
            // are needed to read the parameters.
            String aesKey = StrUtils.getRandomString(16);
            String p = AesUtils.encrypt(aesKey, params.toString());
            String ts = RsaUtils.encryptByPublicKey(aesKey);

            String logTag = "logTag " + timeStamp + " : ";
            Logger.logHandler("\n请求地址 : " + basicUrlPay + "\n");
            Logger.logHandler("请求参数 : " + params.toString() + "\n");

            Logger.d("请求参数 : " + params.toString());

            // 传输编码
            String urlParam = "p=" + URLEncoder.encode(p) + "&ts=" + URLEncoder.encode(ts);

            Logger.d(logTag + " pay url : " + basicUrlPay);
            // The query is appended with no separator, so basicUrlPay must already end in "?" or
            // "&"; a base ending in "?" yields base?p=…&ts=….
            finalUrl = basicUrlPay + urlParam;
            Logger.d(logTag + " url = " + finalUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalUrl;
    }
}
