package cn.evtelix.gamesdk.base.entity;

/**
 * Ad types; the numbers are the server's adType values in the ad config.
 */
public enum AdType {
    REWARD_VIDEO(1);

    private final int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
