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
                sb.append((String) obj);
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
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * 输出 info 日志，参数依次拼接：Map 按 key=value&... 拼接，List 和 Set 按 | 拼接
     * @param objs
     */
    public static void i(Object... objs) {
        Log.i(getThreadName(TAG), format(objs));
    }

    public static void d(Object... objs)
    {
        Log.d(getThreadName(TAG), format(objs));
    }

    public static void e(Object... objs)
    {
        Log.e(getThreadName(TAG), format(objs));
    }

    public static void v(Object... objs)
    {
        Log.v(getThreadName(TAG), format(objs));
    }


    public static void logHandler(String log)
    {
        LogRvds.logHandler(handler, log);
    }

    public static String getThreadName(String str)
    {
        StackTraceElement[] stackTraceElements= Thread.currentThread().getStackTrace();
        // Index 4 skips getStackTrace, getThreadName, the Logger method and the trace's own first
        // frame, which leaves the caller of Logger. The result depends on this call depth, so
        // wrapping these calls in another helper shifts it.
        String className=stackTraceElements[4].getClassName();
        String methodName=stackTraceElements[4].getMethodName();
        // When the frame is still inside Logger, only the bare tag is used.
        if(!stackTraceElements[4].getClassName().equals("cn.evtelix.gamesdk.base.utils.Logger"))
        {
            return String.format("%s:[%s] %s",str, className, methodName);
        }else
        {
            return String.format("%s",str);
        }
    }
}
