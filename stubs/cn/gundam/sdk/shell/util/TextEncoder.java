// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.util;

import android.util.Base64;

/**
 * Turns bytes into Base64 text.
 */
public class TextEncoder {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
