/*
 * Static logging helpers over android.util.Log that print arrays element by element and can
 * forward text to a Handler. d and i print null as "null", arrays as "SimpleName [ a, b ]" and
 * other objects through string concatenation. d logs only while DEBUG is true, i always logs, and
 * e skips null messages. logHandler sends a Message carrying the text as obj to the given Handler
 * or to the static handler.
 */
package cn.evtelix.gamesdk.base.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Array;

public class LogHelper
{
  public static boolean DEBUG = true;
  public static Handler handler;
  
  public static void d(String tag, Object obj)
  {
    String s;
    if (obj == null) {
      s = "null";
    } else {
      Class<?> clazz = obj.getClass();
      if (clazz.isArray())
      {
          StringBuilder sb = new StringBuilder(clazz.getSimpleName());
          sb.append(" [ ");
          // Example: an int[] holding 1 and 2 prints "int[] [ 1, 2 ]"; Array.get boxes primitives,
          // and nested arrays print through their own toString rather than recursively.
          int length = Array.getLength(obj);
          for (int i = 0; i < length; i++)
          {
              if (i != 0) {
                  sb.append(", ");
              }
              sb.append(Array.get(obj, i));
          }
          sb.append(" ]");
          s = sb.toString();
      }
      else
      {
        s = "" + obj;
      }
    }
    if (DEBUG) {
      Log.d(tag, s);
    }
  }
  
  public static void e(String tag, String msg)
  {
    if (msg != null) {
      Log.e(tag, msg);
    }
  }
  
  public static void i(String tag, Object obj)
  {
    String s;
    if (obj == null) {
      s = "null";
    } else {
      Class<?> clazz = obj.getClass();
      if (clazz.isArray())
      {
        StringBuilder sb = new StringBuilder(clazz.getSimpleName());
        sb.append(" [ ");
        int length = Array.getLength(obj);
        for (int i = 0; i < length; i++)
        {
          if (i != 0) {
            sb.append(", ");
          }
          sb.append(Array.get(obj, i));
        }
        sb.append(" ]");
        s = sb.toString();
      }
      else
      {
        s = "" + obj;
      }
    }
    // Unlike d, this ignores DEBUG.
    Log.i(tag, s);
  }
  
  public static void logHandler(Handler target, String msg)
  {
    // Does nothing when there is no target Handler.
    if (target != null)
    {
      Message message = new Message();
      message.what = 111;
      message.obj = msg;
      target.sendMessage(message);
    }
  }
  
  public static void logHandler(String msg)
  {
    // Does nothing until handler has been assigned.
    if (handler != null) {
      logHandler(handler, msg);
    }
  }
}
