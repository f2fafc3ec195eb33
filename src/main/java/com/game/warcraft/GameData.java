/*
 * Holds the game shell's state in static fields that every caller shares. initProps fills the
 * package and server settings from ParamsUtils and the assets properties file. setRoleInfo parses
 * the page's role JSON, and setPayInfo merges the page's pay JSON with the server's signed reply
 * and with the stored role. setPayInfo reads gameRoleInfo, so a role must have been stored first;
 * otherwise a NullPointerException escapes, since only JSONException is caught.
 */
package com.game.warcraft;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.support.PropertiesUtils;

/**
 * The game shell's state: the package's settings, the game server's addresses, the login, and the
 * role and order last handed over by the page.
 */
public class GameData {
    /**
     * Looked up in the app's assets by PropertiesUtils.
     */
    public static final String CONFIG_NAME = "warcraft_game.properties";

    public static String gameId;
    public static String site;
    public static int cid;
    public static int formId;
    public static String aid;
    public static String channelId;
    public static String loginSignUrl;
    public static String paySignUrl;
    public static String gameUrl;

    /**
     * Not assigned anywhere in this class.
     */
    public static String userId;
    public static String timestamp;
    public static String token;

    /**
     * The page's "type" value; optInt leaves it 0 when the key is absent.
     */
    public static int submitType;
    public static GameRoleInfo gameRoleInfo;
    public static GameChargeInfo gameChargeInfo;

    public static void initProps(Context context) {
        gameId = ParamsUtils.getGid(context);
        site = ParamsUtils.getGameSite(context);
        cid = ParamsUtils.getCid(context);
        formId = ParamsUtils.getFormId(context);
        aid = ParamsUtils.getAid(context);
        // Each of these four becomes null when the file or its key is missing.
        channelId = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "channel");
        loginSignUrl = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "login_sign_url");
        paySignUrl = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "pay_sign_url");
        gameUrl = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, "game_url");
    }

    /**
     * The page's role JSON: type (1 create, 2 login, 3 upgrade), uid (the role id), name, level,
     * vip, power, server_id, server_name.
     */
    public static void setRoleInfo(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            submitType = jsonObj.optInt("type");
            GameRoleInfo roleInfo = new GameRoleInfo();
            // Copies whatever userId holds at call time, which is null until it is assigned.
            roleInfo.setUserId(userId);
            // optString gives "" for absent keys, so no role field is null.
            roleInfo.setRoleId(jsonObj.optString("uid"));
            roleInfo.setRoleName(jsonObj.optString("name"));
            roleInfo.setRoleLevel(jsonObj.optString("level"));
            roleInfo.setVipLevel(jsonObj.optString("vip"));
            roleInfo.setRolePower(jsonObj.optString("power"));
            roleInfo.setServerId(jsonObj.optString("server_id"));
            roleInfo.setServerName(jsonObj.optString("server_name"));
            // Published only after parsing succeeds; on malformed JSON the previous role stays in
            // place.
            gameRoleInfo = roleInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * json is the page's pay JSON (item_id, name, desc, uid); payResult is the game server's reply
     * to the pay-sign request: cp_order_id, amount (hundredths), callback_info, notify_url and the
     * order's sign.
     */
    public static void setPayInfo(String json, String payResult) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject result = new JSONObject(payResult);
            GameChargeInfo chargeInfo = new GameChargeInfo();
            // getString and getInt throw when a key is missing, which abandons the whole order and
            // keeps the previous gameChargeInfo.
            chargeInfo.setCpOrderId(result.getString("cp_order_id"));
            // In hundredths, so 600 stands for 6.00; org.json also accepts the numeric string
            // "600".
            chargeInfo.setAmount(result.getInt("amount"));
            chargeInfo.setCpCallbackInfo(result.getString("callback_info"));
            chargeInfo.setCpNotifyUrl(result.getString("notify_url"));
            chargeInfo.setCpSign(result.getString("sign"));
            // Fixed at 10 for every order.
            chargeInfo.setRate(10);
            chargeInfo.setProductId(jsonObj.optString("item_id"));
            chargeInfo.setProductName(jsonObj.optString("name"));
            chargeInfo.setProductDesc(jsonObj.optString("desc"));
            // The role id comes from the pay JSON's uid, while the other role fields come from the
            // stored role.
            chargeInfo.setRoleId(jsonObj.optString("uid"));
            chargeInfo.setRoleName(gameRoleInfo.getRoleName());
            chargeInfo.setRoleLevel(gameRoleInfo.getRoleLevel());
            chargeInfo.setRoleVipLevel(gameRoleInfo.getVipLevel());
            chargeInfo.setServerId(gameRoleInfo.getServerId());
            chargeInfo.setServerName(gameRoleInfo.getServerName());
            // Taken from the SDK's current user rather than from GameData.userId.
            chargeInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
            gameChargeInfo = chargeInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
