/*
 * Keeps one process-wide map of request parameters, namely channel identifiers plus device, OS and
 * app details, which other code reads through get and containsKey and changes through put. init
 * fills the five channel keys on every call, keeping any non-empty value already present. It fills
 * the device block on each call until a call with initDeviceInfo true has completed, then leaves
 * that block alone. get turns any value into a string and returns "" for a missing key, a null
 * value or a map not yet created.
 */
package cn.evtelix.network.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.CoreVersion;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.support.AppUtils;
import cn.evtelix.support.DensityUtils;
import cn.evtelix.support.UUIDUtils;
import cn.evtelix.support.device.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数
 */

public class ParamMap {

    /**
     * Created by whichever of init or put runs first.
     */
    private static Map<String, Object> paramMap;
    private static boolean isDefaultInit = false;
    /**
     * Read only by init for "screen"; if it is still null at that point, "screen" is stored as
     * "0x0".
     */
    public static Activity mActivity;

    public static synchronized void init(Context context, boolean initDeviceInfo) {
        Logger.d("ParamMap init ...");

        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        // Example: if put("gid", "7") ran before init, get returns "7" and it is kept;
        // ParamsUtils.getGid is consulted only when get returns "".
        paramMap.put("gid", !TextUtils.isEmpty(get("gid")) ? get("gid") : ParamsUtils.getGid(context));
        paramMap.put("game_site", !TextUtils.isEmpty(get("game_site")) ? get("game_site") : ParamsUtils.getGameSite(context));
        paramMap.put("cid", !TextUtils.isEmpty(get("cid")) ? get("cid") : ParamsUtils.getCid(context));
        paramMap.put("form_id", !TextUtils.isEmpty(get("form_id")) ? get("form_id") : ParamsUtils.getFormId(context));
        paramMap.put("aid", !TextUtils.isEmpty(get("aid")) ? get("aid") : ParamsUtils.getAid(context));

        if (!isDefaultInit) {
            paramMap.put("operators", initDeviceInfo ? DeviceInfoUtils.getSimOperator(context) : "");
            // With initDeviceInfo false, or READ_PHONE_STATE not granted, "imei" becomes "0",
            // while the other device keys become "".
            paramMap.put("imei", initDeviceInfo ? (PermissionManager.getInstance().checkSelfPermission(context, "android.permission.READ_PHONE_STATE") ? DeviceInfoUtils.getImei(context) : "0") : "0") ;
            paramMap.put("imsi", initDeviceInfo ? DeviceInfoUtils.getImsi(context) : "");
            paramMap.put("device_id", initDeviceInfo ? DeviceInfoUtils.getAndroidDeviceId(context) : "");
            paramMap.put("serial_number", initDeviceInfo ? DeviceInfoUtils.getSerialNumber() : "");

            paramMap.put("mac", initDeviceInfo ? noneIfEmpty(DeviceInfoUtils.getMacAddress(context)) : "");
            paramMap.put("uuid", initDeviceInfo ? UUIDUtils.getUUID(context) : "");
            paramMap.put("nat", initDeviceInfo ? DeviceInfoUtils.getNet(context) : "");
            if (mActivity != null) {
                paramMap.put("screen", DensityUtils.getResolutionByFullScreen(mActivity));
            } else {
                paramMap.put("screen", "0x0");
            }

            if (DeviceInfoUtils.isEmulator(context)) {
                paramMap.put("simulator", "1");
            } else {
                paramMap.put("simulator", "0");
            }

            paramMap.put("os", "android");
            paramMap.put("os_version", Build.VERSION.RELEASE);
            paramMap.put("model", noneIfEmpty(DeviceInfoUtils.getModel()));
            paramMap.put("mfrs", DeviceInfoUtils.getManufacturer());
            paramMap.put("mobile_brand", DeviceInfoUtils.getDeviceBrand());

            paramMap.put("server_version", CoreVersion.SERVER_VERSION);
            paramMap.put("client_version", CoreVersion.HL_VERSION_NAME);

            paramMap.put("game_version_code", AppUtils.getVersionCode(context));
            paramMap.put("game_version_name", AppUtils.getVersionName(context));
            // Only a call with initDeviceInfo true marks the block done, so placeholders written
            // by an earlier false call are overwritten by the next true call.
            if (initDeviceInfo) {
                isDefaultInit = true;
            }
        } else {
            Logger.i("get deviceInfo early");
        }
    }

    /**
     * Any stored type is converted with String.valueOf; for example an Integer cid of 12 comes
     * back as "12", and a null value is logged and returned as "".
     */
    public static String get(String keyName) {
        if (paramMap == null) {
            return "";
        }
        String result = "";
        if (paramMap.containsKey(keyName)) {
            Object obj = paramMap.get(keyName);
            if (obj == null) {
                Logger.e("getKey " + keyName + " is null");
            } else {
                result = String.valueOf(obj);
            }
        }
        return result;
    }

    /**
     * Stores cid and formId as Integers and does nothing before the map exists; init keeps these
     * values because get returns them as non-empty strings, while a null aid reads as "" and is
     * refilled by the next init.
     */
    public static void resetPackInfo(int cid, int formId, String aid) {
        if (paramMap != null) {
            paramMap.put("form_id", formId);
            paramMap.put("cid", cid);
            paramMap.put("aid", aid);
        }
    }

    public static boolean containsKey(String keyName) {
        return paramMap != null && paramMap.containsKey(keyName);
    }

    public static void put(String keyName, Object value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(keyName, value);
    }

    /**
     * Turns null or "" into "none"; used for mac and model.
     */
    private static String noneIfEmpty(String val) {
        if (TextUtils.isEmpty(val)) {
            return "none";
        }
        return val;
    }
}
