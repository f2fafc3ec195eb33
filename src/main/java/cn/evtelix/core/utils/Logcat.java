/*
 * Thin static wrappers that pass info, error and debug messages unchanged to Logger.
 */
package cn.evtelix.core.utils;

import cn.evtelix.gamesdk.base.utils.Logger;

public class Logcat {

    public static void i(Object tip){
        Logger.i(tip);
    }

    public static void e(String tip){
        Logger.e(tip);
    }

    public static void d(Object tip){
        Logger.d(tip);
    }

}
