package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * Maps an ad-platform id to its IAd module. Modules are loaded by name, so a build only needs to
 * bundle the ad modules of the channels it ships.
 */
public class PlatAdGenerator {

    /**
     * Returns null, logged, for a platform this build has no module for.
     */
    public static IAd getAd(Context ctx, int platformId) {
        switch (platformId) {
            case 40:
                Logger.i("load uc ad now!!");
                return getIAd("cn.evtelix.channel.uc.ad.UcAd", "uc");
            default:
                Logger.e("ad platform " + platformId + " not in this build");
                return null;
        }
    }

    private static IAd getIAd(String path, String adName) {
        try {
            return (IAd) Class.forName(path).newInstance();
        } catch (ClassNotFoundException e) {
            Logger.e(adName + " getIAd ClassNotFoundException " + e.getMessage());
        } catch (RuntimeException e2) {
            Logger.e(adName + " getIAd RuntimeException " + e2.getMessage());
        } catch (IllegalAccessException e3) {
            Logger.e(adName + " getIAd IllegalAccessException " + e3.getMessage());
        } catch (InstantiationException e4) {
            Logger.e(adName + " getIAd InstantiationException " + e4.getMessage());
        }
        return null;
    }
}
