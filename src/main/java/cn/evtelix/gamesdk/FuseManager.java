/*
 * Loads an implementation class by name through reflection, builds one instance with a Context and
 * keeps both in static fields, then calls its public methods by name and parameter types.
 * initFuseManager must run first. Each call method catches every exception, so a missing class or
 * a failed lookup makes it do nothing, or return null from callback.
 */
package cn.evtelix.gamesdk;

import android.content.Context;

import java.lang.reflect.Method;

import cn.evtelix.gamesdk.base.utils.Logger;

public class FuseManager {

    static Class<?> clzFuseManager;
    static Object fuseManager;

    public static Object initFuseManager(Context context) {
        // A failed load leaves the instance null, so a later call tries loading again.
        if (fuseManager != null) {
            return fuseManager;
        }
        Logger.d("load FuseManager start ...");
        try {
            clzFuseManager = Class.forName("cn.evtelix.gamesdk.fuse.FuseSdkImpl");
            fuseManager = clzFuseManager.getDeclaredConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fuseManager;
    }

    public static void call(String name, Class<?>[] types, Object[] values) {
        try {
            Method method = clzFuseManager.getMethod(name, types);
            method.invoke(fuseManager, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like call, but failures, including exceptions thrown by the target method, are dropped
     * without any output.
     */
    public static void callWithoutException(String name, Class<?>[] types, Object[] values) {
        try {
            Method method = clzFuseManager.getMethod(name, types);
            method.invoke(fuseManager, values);
        } catch (Exception e) {
        }
    }

    public static Object callback(String name, Class<?>[] types, Object[] values) {
        Object object = null;
        try {
            Method method = clzFuseManager.getMethod(name, types);
            object = method.invoke(fuseManager, values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        return object;
    }

}
