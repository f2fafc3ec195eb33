/*
 * Reads telephony, settings, network and build facts for the request parameters. Each reader that
 * can fail wraps its work in a catch-all, so a missing permission, an absent service or a null
 * answer all come out as "" through orEmpty rather than as an exception. The model, manufacturer,
 * brand and emulator checks read Build fields directly and have no such guard.
 */
package cn.evtelix.support.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Device facts for the request's common parameters; "" where a value is unavailable (no
 * permission, no SIM, no such hardware).
 */
public class DeviceInfoUtils {

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator code; "" without a SIM or when the telephony service is
            // unavailable, since the catch covers a null manager too.
            return orEmpty(tm.getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and up offers getImei; older releases only have getDeviceId. Either may throw
            // a SecurityException without phone-state permission, which the catch turns into "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return orEmpty(tm.getImei());
            }
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * ANDROID_ID from secure settings, read through the content resolver.
     */
    public static String getAndroidDeviceId(Context context) {
        try {
            return orEmpty(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        try {
            // From API 26 the serial comes from Build.getSerial, which needs phone-state
            // permission and otherwise throws; earlier releases expose the Build.SERIAL constant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return orEmpty(Build.getSerial());
            }
            return orEmpty(Build.SERIAL);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The wlan0 interface's hardware address as aa:bb:cc:dd:ee:ff.
     */
    public static String getMacAddress(Context context) {
        try {
            // getByName returns null when there is no wlan0 interface, and getHardwareAddress can
            // return null as well; both cases end at "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Formatter widens a negative byte as unsigned, so (byte) -1 prints "ff" and 10
                // prints "0a", giving two digits per byte.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The active network's type name (WIFI, MOBILE, ...).
     */
    public static String getNet(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network means there is no NetworkInfo, so the result is "".
            return info == null ? "" : orEmpty(info.getTypeName());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the build looks like an emulator's.
     */
    public static boolean isEmulator(Context context) {
        // Any single match among these build markers is enough for true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * Returned as the platform gives it, without passing through orEmpty.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Maps null to "" so that callers always receive a string.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
