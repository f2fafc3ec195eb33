package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkEvtelix;

/**
 * Maps a numeric channel id to the IFuse implementation for that channel. Channel classes are
 * loaded by name, so a build only needs to bundle the classes of the channels it ships.
 */
public class PlatCidGenerator {

	/**
	 * Returns null when the class for a listed id is absent or cannot be created. Any id not
	 * listed falls to the default and gets FuseSdkEvtelix, which is never null.
	 */
	public static IFuse getPlatformInstance(Context ctx, int channelId) {
		IFuse platform;
		switch (channelId) {
			case 307:
				Logger.i("run dy sdk now!!");
				platform = getIFuse("cn.evtelix.channel.dy.FuseSdkDy", "dy");
				if (platform != null) {
					return platform;
				}
				return null;
			case 241:
				Logger.i("run bilibili sdk now!!");
				platform = getIFuse("cn.evtelix.channel.bilibili.FuseSdkBilibili", "bilibili");
				if (platform != null) {
					return platform;
				}
				return null;
			case 323:
				Logger.i("run mumu sdk now!!");
				platform = getIFuse("cn.evtelix.channel.mumu.FuseSdkMumu", "mumu");
				if (platform != null) {
					return platform;
				}
				return null;

			case 243:
				Logger.i("run 4399 sdk now!!");
				platform = getIFuse("cn.evtelix.channel.m4399.FuseSdkM4399", "4399");
				if (platform != null) {
					return platform;
				}
				return null;
			case 238:
      	Logger.i("run Vivo sdk now!!");
      	platform = getIFuse("cn.evtelix.channel.vivo.FuseSdkVivo", "vivo");
      	if (platform != null) {
        	return platform;
      	}
      	return null;
			// Ids 237 and 288 both load the same oppo implementation.
			case 237:
			case 288:
				Logger.i("run Vivo Oppo now!!");
				platform = getIFuse("cn.evtelix.channel.oppo.FuseSdkOppo", "oppo");
				if (platform != null) {
				  return platform;
				}
				return null;
			case 246:
				Logger.i("run xiaomi sdk now!!");
				platform = getIFuse("cn.evtelix.channel.xiaomi.FuseSdkXiaomi", "xiaomi");
				if (platform != null) {
					return platform;
				}
				return null;
			case 234:
				Logger.i("run huawei sdk now!!");
				platform = getIFuse("cn.evtelix.channel.huawei.FuseSdkHuawei", "huawei");
				if (platform != null) {
					return platform;
				}
				return null;
			case 245:
				Logger.i("run ysdk sdk now!!");
				platform = getIFuse("cn.evtelix.channel.ysdk.FuseSdkYsdk", "yyb");
				if (platform != null) {
					return platform;
				}
				return null;
			case 244:
				Logger.i("run uc sdk now!!");
				platform = getIFuse("cn.evtelix.channel.uc.FuseSdkUc", "uc");
				if (platform != null) {
					return platform;
				}
				return null;
			case 249:
				Logger.i("run swht sdk now!!");
				platform = getIFuse("cn.evtelix.channel.swht.FuseSdkSw", "swht");
				if (platform != null) {
					return platform;
				}
				return null;
			case 281:
				Logger.i("run zhangkun sdk now!!");
				platform = getIFuse("cn.evtelix.channel.zhangkun.FuseSdkZK", "zhangkun");
				if (platform != null) {
					return platform;
				}
				return null;
			case 282:
				Logger.i("run x7 sdk now!!");
				platform = getIFuse("cn.evtelix.channel.x7.FuseSdkX7", "x7");
				if (platform != null) {
					return platform;
				}
				return null;
			case 297:
				Logger.i("run t1 sdk now!!");
				platform = getIFuse("cn.evtelix.channel.t1.FuseSdkT1", "t1");
				if (platform != null) {
					return platform;
				}
				return null;
			case 287:
				Logger.i("run quick sdk now!!");
				platform = getIFuse("cn.evtelix.channel.quick.FuseSdkQuick", "quick");
				if (platform != null) {
					return platform;
				}
				return null;
			case 324:
				Logger.i("run samsung sdk now!!");
				platform = getIFuse("cn.evtelix.channel.samsung.FuseSdkSamsung", "samsung");
				if (platform != null) {
					return platform;
				}
				return null;
			// Any unlisted id, including zero or negative values, ends up here.
			default:
				Logger.i("run evtelix sdk now!!");
				IFuse fuseSdkEvtelix = new FuseSdkEvtelix();

				return fuseSdkEvtelix;
		}
	}

	/**
	 * Creates the class through its no-argument constructor. Every failure is logged with
	 * channelName and turns into a null return. A class that does not implement IFuse throws
	 * ClassCastException, which is a RuntimeException, so that case also returns null.
	 */
	public static IFuse getIFuse(String path, String channelName) {
		Class<?> cls;
		IFuse platform;
		try {
			cls = Class.forName(path);
			platform = (IFuse) cls.newInstance();
			return platform;
		} catch (ClassNotFoundException e) {
			Logger.e(channelName + " getIFuse ClassNotFoundException " + e.getMessage());
		}  catch (RuntimeException e2) {
			Logger.e(channelName + " getIFuse  RuntimeException " + e2.getMessage());
		} catch (IllegalAccessException e3) {
			Logger.e(channelName + " getIFuse IllegalAccessException " + e3.getMessage());
		} catch (InstantiationException e4) {
			Logger.e(channelName + "  getIFuse InstantiationException " + e4.getMessage());
		}
		return null;
	}


}
