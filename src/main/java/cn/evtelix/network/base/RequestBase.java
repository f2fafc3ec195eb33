package cn.evtelix.network.base;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.network.model.ParamMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts every request body shares: the "common" parameters from ParamMap, and the game's
 * order and role data under the server's snake_case keys.
 */
public class RequestBase {
    /**
     * The package's identity and the app's version.
     */
    private static final String[] BASE_KEYS = {"gid", "game_site", "cid", "form_id", "aid",
            "os", "os_version", "server_version", "client_version", "game_version_code",
            "game_version_name"};
    /**
     * What ParamMap holds about the device, plus the attribution values a login may add.
     */
    private static final String[] DEVICE_KEYS = {"operators", "imei", "imsi", "device_id",
            "serial_number", "mac", "uuid", "nat", "screen", "simulator", "model", "mfrs",
            "mobile_brand", "click_code", "material_id", "adv_id", "oppo_ad_id", "oppo_channel"};

    public static void initBase(Context context) {
        ParamMap.init(context, true);
    }

    /**
     * Every common parameter ParamMap holds, as text.
     */
    public static JSONObject getCommon() {
        JSONObject common = new JSONObject();
        putKeys(common, BASE_KEYS);
        putKeys(common, DEVICE_KEYS);
        return common;
    }

    /**
     * The package and version parameters only, for requests sent before the device is read.
     */
    public static JSONObject getCommonWithoutDeviceInfo(Context context) {
        ParamMap.init(context, false);
        JSONObject common = new JSONObject();
        putKeys(common, BASE_KEYS);
        return common;
    }

    /**
     * The common parameters with the package's own cid, form_id and aid from its settings, in
     * place of any other package's values set in ParamMap.
     */
    public static JSONObject getPkgCommon(Context context) {
        JSONObject common = getCommon();
        try {
            common.put("cid", String.valueOf(ParamsUtils.getCid(context)));
            common.put("form_id", String.valueOf(ParamsUtils.getFormId(context)));
            common.put("aid", ParamsUtils.getAid(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return common;
    }

    /**
     * The order; fields not set are left out.
     */
    public static JSONObject assemblePayParams(GameChargeInfo info) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id", info.getUserId());
            jo.put("role_id", info.getRoleId());
            jo.put("role_name", info.getRoleName());
            jo.put("role_level", info.getRoleLevel());
            jo.put("role_vip_level", info.getRoleVipLevel());
            jo.put("server_id", info.getServerId());
            jo.put("server_name", info.getServerName());
            jo.put("cp_order_id", info.getCpOrderId());
            jo.put("product_id", info.getProductId());
            jo.put("product_name", info.getProductName());
            jo.put("product_desc", info.getProductDesc());
            jo.put("amount", info.getAmount());
            jo.put("rate", info.getRate());
            jo.put("cp_callback_info", info.getCpCallbackInfo());
            jo.put("cp_notify_url", info.getCpNotifyUrl());
            jo.put("cp_sign", info.getCpSign());
            jo.put("order_id", info.getOrderId());
            jo.put("pay_inside", info.getPayInside());
            jo.put("ext_channel", info.getExtChannel());
            jo.put("channel_notify_url", info.getChannelNotifyUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * The role; fields not set are left out.
     */
    public static JSONObject assembleRoleParams(GameRoleInfo info) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id", info.getUserId());
            jo.put("role_id", info.getRoleId());
            jo.put("role_name", info.getRoleName());
            jo.put("role_level", info.getRoleLevel());
            jo.put("server_id", info.getServerId());
            jo.put("server_name", info.getServerName());
            jo.put("role_power", info.getRolePower());
            jo.put("vip_level", info.getVipLevel());
            jo.put("balance", info.getBalance());
            jo.put("sign", info.getSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    private static void putKeys(JSONObject common, String[] keys) {
        for (String key : keys) {
            if (ParamMap.containsKey(key)) {
                try {
                    common.put(key, ParamMap.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
