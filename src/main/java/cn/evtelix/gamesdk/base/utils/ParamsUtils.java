/*
 * Reads game settings by key from evtelix_game.properties through PropertiesUtils, and raw values
 * from the app's manifest meta-data. Most getters first check for a null Context, log an error and
 * return a default: an empty string for text, -1 for IDs and false for flags. getHasSplashFlag,
 * getOWNDebug and the meta-data readers pass the Context on unchecked. Numeric IDs go through
 * Integer.parseInt, so a non-numeric value throws NumberFormatException.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.evtelix.support.PropertiesUtils;
import cn.evtelix.support.jarvis.OwnDebugUtils;

/**
 * Reads game settings from evtelix_game.properties and from manifest meta-data.
 */
public class ParamsUtils
{
    /**
     * Asset name passed to every PropertiesUtils lookup in this class.
     */
    public static final String CONFIG_NAME = "evtelix_game.properties";

    /**
     * Property keys; each constant's value equals its name.
     */
    public static final String IS_OFFLINE_GAME="IS_OFFLINE_GAME";
    public static final String HL_GID="HL_GID";
    public static final String HL_AID="HL_AID";
    public static final String HL_MATERIAL_ID="HL_MATERIAL_ID";
    public static final String HL_DOMAIN="HL_DOMAIN";
    public static final String HL_GAME_SITE="HL_GAME_SITE";

    public static final String HL_FORM_ID = "HL_FORM_ID";
    public static final String HL_FORM_GROUP_ID = "HL_FORM_GROUP_ID";

    public static final String HL_CID = "HL_CID";

    public static final String HL_HAS_SPLASH = "HL_HAS_SPLASH";

    public static final String HL_ONE_LOGIN = "HL_ONE_LOGIN";

    public static String getGameSite(Context context)
    {
        if (context == null) {
            Logger.e("getGameSite Context is null");
            return "";
        }
        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_GAME_SITE);
    }

    public static String getGid(Context context)
    {
        if (context == null) {
            Logger.e("getGId Context is null");
            return "";
        }
        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_GID);
    }

    public static String getAid(Context context)
    {
        if (context == null) {
            Logger.e("getAId Context is null");
            return "";
        }
        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_AID);
    }

    public static String getMaterialId(Context context)
    {
        if (context == null) {
            Logger.e("getAId Context is null");
            return "";
        }
        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_MATERIAL_ID);
    }
    public static Boolean isOfflineGame(Context context)
    {
        if (context == null) {
            Logger.e("isOfflineGame Context is null");
            return false;
        }
        String isOffLine = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, IS_OFFLINE_GAME);
        if(isOffLine!=null&&!TextUtils.isEmpty(isOffLine))
        {
            // Only "1" after trimming counts as offline: " 1 " gives true, while "true" and "0"
            // give false.
            isOffLine=isOffLine.trim().equals("1")?"true":"false";
            return Boolean.parseBoolean(isOffLine);
        }else
        {
            return false;
        }
    }

    public static String getDomain(Context context)
    {
        if (context == null)
        {
            Logger.e("getDomain Context is null");
            return "";
        }

        return PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_DOMAIN);

    }

    //渠道ID（fid）
    public static int getFormId(Context context)
    {
        if (context == null)
        {
            Logger.e("getFormId context is null");
            return -1;
        }

        String fid = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_FORM_ID);
        if(!TextUtils.isEmpty(fid))
        {
            // Example: "12" gives 12; a null or empty value gives -1; "a" throws
            // NumberFormatException.
            return Integer.parseInt(fid);
        }

        return -1;

    }

    //渠道组ID（fid_g）
    public static int getFromGroupId(Context context)
    {
        if (context == null)
        {
            Logger.e("getFromGroupId context is null");
            return -1;
        }

        String fid_g = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_FORM_GROUP_ID);
        if(!TextUtils.isEmpty(fid_g))
        {
            // Same parsing as getFormId: empty or missing gives -1, and a non-numeric value
            // throws.
            return Integer.parseInt(fid_g);
        }
        return -1;

    }

    //一机一号标识
    public static boolean getOneLogin(Context context)
    {
        if (context == null)
        {
            Logger.e("getOneLogin context is null");
            return false;
        }

        String oneLogin = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_ONE_LOGIN);
        if(!TextUtils.isEmpty(oneLogin))
        {
            // Unlike isOfflineGame, this uses parseBoolean, so "true" in any letter case gives
            // true and "1" gives false.
            return Boolean.parseBoolean(oneLogin);
        }
        return false;

    }

    public static int getCid(Context context)
    {
        if (context == null)
        {
            Logger.e("getCid context is null");
            return -1;
        }

        String cid = PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_CID);
        if(!TextUtils.isEmpty(cid))
        {
            // Empty or missing gives -1; a non-numeric value throws NumberFormatException.
            return Integer.parseInt(cid);
        }
        return -1;

    }

    public static boolean getHasSplashFlag(Context context)
    {
        String flag =  PropertiesUtils.getValue4Properties(context, CONFIG_NAME, HL_HAS_SPLASH);

        // A missing value gives false; any other value goes through parseBoolean, so only "true"
        // in any letter case gives true.
        return flag != null? Boolean.parseBoolean(flag):false;
    }

    /**
     * ----------------获取OwnDebug----------------
     */
    public static boolean getOWNDebug(Context context)
    {
        // Delegates entirely to OwnDebugUtils.
        return OwnDebugUtils.isOwnDebug(context);
    }

    public static String getString4MetaData(Context context,String key)
    {
        PackageManager packageManager = context.getPackageManager();
        String value="";
        try
        {
            // A missing key gives null from Bundle.getString; only NameNotFoundException is
            // caught, and it falls back to the empty string.
            value = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    public static int getInt4MetaData(Context context,String key)
    {
        PackageManager packageManager = context.getPackageManager();
        int value=-1;
        try
        {
            // Bundle.getInt gives 0 for a missing key, so -1 comes back only when the package
            // lookup fails.
            value = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            value = -1;
        }
        return value;
    }

}
