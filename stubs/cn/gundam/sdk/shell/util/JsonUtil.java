// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.util;

import com.google.gson.Gson;

public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
