package cn.evtelix.gamesdk.base.utils;

import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All output goes under the tag evtelix_fuse, followed by the calling class and method.
 */
public class Logger
{
    public static boolean DEBUG = true;
    public static Handler handler;
    private static final String TAG = "evtelix_fuse";

    /**
     * Joins all arguments without a separator. For example, a Map {a=1,b=2} gives "a=1&b=2" and a
     * List [x,y] gives "x|y"; the trailing separator is dropped only when the collection is not
     * empty.
     */
    private static String format(Object... objs)
    {
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs)
        {
            if(obj instanceof  String)
            {
                sb.append(obj);
            }
            else if(obj instanceof Map)
            {
                Map map=(Map)obj;
                for(Object key:map.keySet())
                {
                    sb.append(key).append("=").append(map.get(key)).append("&");
                }
                if(!map.isEmpty())
                {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            else if(obj instanceof List)
            {
                List list=(List)obj;
                for(Object item:list)
                {
                    sb.append(item).append("|");
                }
                if(!list.isEmpty())
                {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            else if(obj instanceof Set)
            {
                Set set=(Set)obj;
                for(Object key:set)
                {
                    sb.append(key).append("|");
                }
                if(!set.isEmpty())
                {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            else
            {
                sb.append(obj);
            }
        }
        return sb.toString();
    }

    /**
     * 输出 info 日志，参数依次拼接：Map 按 key=value&... 拼接，List 和 Set 按 | 拼接
     * @param objs
     */
    public static void i(Object... objs) {
        Log.i(getCallerTag(TAG), format(objs));
    }

    public static void d(Object... objs)
    {
        Log.d(getCallerTag(TAG), format(objs));
    }

    public static void e(Object... objs)
    {
        Log.e(getCallerTag(TAG), format(objs));
    }

    public static void v(Object... objs)
    {
        Log.v(getCallerTag(TAG), format(objs));
    }


    public static void logHandler(String log)
    {
        LogHelper.logHandler(handler, log);
    }

    public static String getCallerTag(String tag)
    {
        StackTraceElement[] stackTraceElements= Thread.currentThread().getStackTrace();
        // On a device, index 4 skips the VM's own frame, getStackTrace, getCallerTag and the Logger
        // method, which leaves the caller of Logger; a desktop JVM has no VM frame, so there it is
        // the caller's caller. The result depends on this call depth, so wrapping these calls in
        // another helper shifts it.
        String className=stackTraceElements[4].getClassName();
        String methodName=stackTraceElements[4].getMethodName();
        // When the frame is still inside Logger, only the bare tag is used.
        if(!stackTraceElements[4].getClassName().equals("cn.evtelix.gamesdk.base.utils.Logger"))
        {
            return String.format("%s:[%s] %s",tag, className, methodName);
        }else
        {
            return String.format("%s",tag);
        }
    }
}
