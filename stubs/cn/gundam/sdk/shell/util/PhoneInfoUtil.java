// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * The device's identifiers; "" where the device does not give one. UCGameSdk.initSdk hands over
 * the application context.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfoUtil {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getIMEI() {
        try {
            return text(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            return text(telephony().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMAC() {
        try {
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getInstallId() {
        return stored("install_id");
    }

    public static String getUtdid() {
        return stored("utdid");
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // An id made once and kept in the app's preferences.
    private static String stored(String key) {
        SharedPreferences prefs = context.getSharedPreferences("uc_gamesdk", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
