package cn.evtelix.gamesdk.base.inter;

/**
 * The game's callbacks for a rewarded video.
 */
public interface IAdLoadCallback {
    void onAdLoadError(int code, String msg);

    void onAdReward(String positionId);

    void onAdRewardError(String msg);

    void onPlayComplete(String positionId);

    void onAdClick(String positionId);

    void onAdClose(String positionId);
}
