/*
 * Maps a numeric channel id to an IFuse implementation for that channel. getPlatformInstance picks
 * a fully qualified class name for each known id and hands it to getIFuse. getIFuse loads that
 * class by reflection and calls its no-argument constructor, so each channel's implementation is
 * named only as a string here. Ids with no case get a FuseSdkEvtelix built directly. Both methods
 * are static and keep no state, so they can be called in any order.
 */
package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkEvtelix;

public class PlatCidGenerator {

	/**
	 * Returns null when the class for a listed id is absent or cannot be created. Any id not
	 * listed falls to the default and gets FuseSdkEvtelix, which is never null.
	 */
	public static IFuse getPlatformInstance(Context ctx, int channelId) {
		// Each case only logs and passes a class name plus a short label; the label is used only
		// in getIFuse's error logs, so a wrong label changes logging, not which class is loaded.
		switch (channelId) {
			case PlatCIdMap.Dy:
				Logger.i("run dy sdk now!!");
				return getIFuse("cn.evtelix.channel.dy.FuseSdkDy", "dy");
			case PlatCIdMap.BiliBili:
				Logger.i("run bilibili sdk now!!");
				return getIFuse("cn.evtelix.channel.bilibili.FuseSdkBilibili", "bilibili");
			case PlatCIdMap.Mumu:
				Logger.i("run mumu sdk now!!");
				return getIFuse("cn.evtelix.channel.mumu.FuseSdkMumu", "mumu");

			case PlatCIdMap.M4399:
				Logger.i("run 4399 sdk now!!");
				return getIFuse("cn.evtelix.channel.m4399.FuseSdkM4399", "4399");
			case PlatCIdMap.Vivo:
      	Logger.i("run Vivo sdk now!!");
      	return getIFuse("cn.evtelix.channel.vivo.FuseSdkVivo", "vivo");
			// Oppo and OppoAd both load the same oppo implementation.
			case PlatCIdMap.Oppo:
			case PlatCIdMap.OppoAd:
				Logger.i("run Vivo Oppo now!!");
				return getIFuse("cn.evtelix.channel.oppo.FuseSdkOppo", "oppo");
			case PlatCIdMap.MI:
				Logger.i("run xiaomi sdk now!!");
				return getIFuse("cn.evtelix.channel.xiaomi.FuseSdkXiaomi", "xiaomi");
			case PlatCIdMap.Huawei:
				Logger.i("run huawei sdk now!!");
				return getIFuse("cn.evtelix.channel.huawei.FuseSdkHuawei", "huawei");
			case PlatCIdMap.YYB:
				Logger.i("run ysdk sdk now!!");
				return getIFuse("cn.evtelix.channel.ysdk.FuseSdkYsdk", "yyb");
			case PlatCIdMap.UC:
				Logger.i("run uc sdk now!!");
				return getIFuse("cn.evtelix.channel.uc.FuseSdkUc", "uc");
			case PlatCIdMap.SWHT:
				Logger.i("run swht sdk now!!");
				return getIFuse("cn.evtelix.channel.swht.FuseSdkSw", "swht");
			case PlatCIdMap.ZhangGun:
				Logger.i("run zhangkun sdk now!!");
				return getIFuse("cn.evtelix.channel.zhangkun.FuseSdkZK", "zhangkun");
			case PlatCIdMap.X7:
				Logger.i("run x7 sdk now!!");
				return getIFuse("cn.evtelix.channel.x7.FuseSdkX7", "x7");
			case PlatCIdMap.T1:
				Logger.i("run t1 sdk now!!");
				return getIFuse("cn.evtelix.channel.t1.FuseSdkT1", "t1");
			case PlatCIdMap.Quick:
				Logger.i("run quick sdk now!!");
				return getIFuse("cn.evtelix.channel.quick.FuseSdkQuick", "quick");
			case PlatCIdMap.Samsung:
				Logger.i("run samsung sdk now!!");
				return getIFuse("cn.evtelix.channel.samsung.FuseSdkSamsung", "samsung");
			default:
				Logger.i("run evtelix sdk now!!");
				// Built directly rather than looked up by name, so this branch has no
				// class-loading failure to report.
				return new FuseSdkEvtelix();
		}
	}

	/**
	 * Loads path with Class.forName, builds it with the no-argument constructor and casts it to
	 * IFuse; if path names a missing class and channelName is "vivo", the log line begins "vivo
	 * getIFuse ClassNotFoundException" and the result is null.
	 */
	public static IFuse getIFuse(String path, String channelName) {
		Class<?> cls;
		try {
			cls = Class.forName(path);
			return (IFuse) cls.newInstance();
		} catch (ClassNotFoundException e) {
			Logger.e(channelName + " getIFuse ClassNotFoundException " + e.getMessage());
		}  catch (RuntimeException e2) {
			// Also catches the ClassCastException thrown by the cast when the loaded class does
			// not implement IFuse, so that case also ends in null.
			Logger.e(channelName + " getIFuse  RuntimeException " + e2.getMessage());
		} catch (IllegalAccessException e3) {
			Logger.e(channelName + " getIFuse IllegalAccessException " + e3.getMessage());
		} catch (InstantiationException e4) {
			Logger.e(channelName + "  getIFuse InstantiationException " + e4.getMessage());
		}
		// Reached only after one of the catches has logged, so callers must check for null.
		return null;
	}


}
