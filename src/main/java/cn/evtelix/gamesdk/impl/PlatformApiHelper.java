package cn.evtelix.gamesdk.impl;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.lang.reflect.Method;

/**
 * Calls a channel's public method that its interfaces do not declare.
 */
public class PlatformApiHelper {

    /**
     * Returns the method's result, or null (logged) when the call fails.
     */
    public static Object callPlatformApi(Object platform, String name, Class<?>[] types, Object[] values) {
        try {
            Method method = platform.getClass().getMethod(name, types);
            return method.invoke(platform, values);
        } catch (Exception e) {
            Logger.e("callPlatformApi " + name + " error " + e);
            return null;
        }
    }
}
