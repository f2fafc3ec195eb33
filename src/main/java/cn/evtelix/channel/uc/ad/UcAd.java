/*
 * Exposes the UC channel's rewarded-video ads through IAd by handing every call to one
 * UcRewardVideo. setAdInfo passes the app and ad config to it, and init starts preloading with the
 * activity's application. Each loadVideo first installs the caller's callback and then asks the
 * queue for the next video.
 */
package cn.evtelix.channel.uc.ad;

import android.app.Activity;
import android.app.Application;

import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;

/**
 * The UC channel's ad platform (40): rewarded videos through UcRewardVideo's preload queue.
 */
public class UcAd implements IAd {

    /**
     * Reported to the ad callbacks as the platform id, and used in string form as UcRewardVideo's
     * channel code.
     */
    static final int PLATFORM_ID = 40;

    private final UcRewardVideo rewardVideo = new UcRewardVideo();

    @Override
    public void setAdInfo(Application app, GameAdInfo gameAdInfo, ChannelAdInfo channelAdInfo) {
        rewardVideo.setInfo(app, gameAdInfo, channelAdInfo);
    }

    @Override
    public void init(Activity activity) {
        // 预加载
        rewardVideo.start(activity.getApplication());
    }

    @Override
    public void loginSuccess() {
    }

    @Override
    public void loadVideo(Activity activity, IAdServerLoadCallback callback) {
        rewardVideo.setCallback(callback);
        rewardVideo.next(activity);
    }
}
