/*
 * Loads UC rewarded videos into the preload queue that AVideoBase keeps, and plays them when
 * asked. A successful load goes to addQueue. A failed load is logged and handed to
 * reloadRewardVideo. play tells the base class whether a video was shown. Play events go to the
 * callback stored last, and onClose reports the close before calling end. Errors raised by the
 * base class reach the same callback with code -1.
 */
package cn.evtelix.channel.uc.ad;

import android.app.Activity;

import cn.evtelix.gamesdk.AVideoPreloadActivity;
import cn.evtelix.gamesdk.base.AVideoBase;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;

import standin.ad.RewardVideoAd;

/**
 * UC rewarded videos: loads go into AVideoBase's queue, a failed load retries through
 * reloadRewardVideo, and a played video reports to the callback of the last loadVideo.
 */
public class UcRewardVideo extends AVideoBase<RewardVideoAd> {

    /**
     * Replaced on every loadVideo, so events from a video still playing go to the newest caller;
     * null until the first one.
     */
    private IAdServerLoadCallback callback;

    void setCallback(IAdServerLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void loadRewardVideo(final AVideoPreloadActivity context, final String codeId,
                                   final Integer channel, final Integer currentTimes) {
        log("load " + codeId + " times " + currentTimes);
        RewardVideoAd.load(context, codeId, new RewardVideoAd.LoadListener() {
            @Override
            public void onLoad(RewardVideoAd ad) {
                addQueue(ad);
            }

            @Override
            public void onError(int code, String msg) {
                log("load error " + code + " " + msg);
                // currentTimes is passed on unchanged along with the same context, code id and
                // channel.
                reloadRewardVideo(context, codeId, channel, currentTimes);
            }
        });
    }

    @Override
    protected boolean play(Activity activity, final RewardVideoAd ad) {
        // An ad that is not ready is not shown, and false tells the caller nothing is playing.
        if (!ad.isReady()) {
            return false;
        }
        ad.show(activity, new RewardVideoAd.ShowListener() {
            @Override
            public void onShow() {
                log("show ecpm " + ad.getEcpm());
            }

            @Override
            public void onClick() {
                if (callback != null) {
                    callback.onAdClick(ad.getPositionId(), UcAd.PLATFORM_ID, ad.getEcpm());
                }
            }

            @Override
            public void onReward() {
                if (callback != null) {
                    callback.onAdReward(ad.getPositionId(), UcAd.PLATFORM_ID, ad.getEcpm());
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onPlayComplete(ad.getPositionId());
                }
            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onAdClose(ad.getPositionId());
                }
                // end runs only after onAdClose has been reported, so the callback sees the close
                // first.
                end();
            }
        });
        return true;
    }

    @Override
    protected String getChannelCode() {
        return String.valueOf(UcAd.PLATFORM_ID);
    }

    @Override
    protected void error(String str) {
        if (callback != null) {
            // Base-class errors carry no code of their own, so they are reported as -1 with the
            // message.
            callback.onAdLoadError(-1, str);
        }
    }
}
