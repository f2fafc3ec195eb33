package cn.evtelix.gamesdk.base.inter;

/**
 * An ad module's callbacks for a rewarded video; reward and click carry the platform id and ecpm
 * for the ad log.
 */
public interface IAdServerLoadCallback {
    void onAdClose(String positionId);

    void onAdLoadError(int code, String msg);

    void onAdReward(String positionId, int pid, int ecpm);

    void onAdClick(String positionId, int pid, int ecpm);

    void onPlayComplete(String positionId);
}
