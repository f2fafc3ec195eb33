/*
 * Holds one ad position as the server configures it: the position id, the id of the ad platform
 * that serves it, and the ad type. Instances are built only through ChannelAdInfoBuilder and have
 * no setters, so they do not change after build. adType has no getter and appears only in
 * toString.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * The server's ad-position config for one ad type: position id and the ad platform that serves it.
 */
public class ChannelAdInfo {
    private String adPositionId;
    private int adChannel;
    private int adType;

    private ChannelAdInfo(ChannelAdInfoBuilder builder) {
        adPositionId = builder.adPositionId;
        adChannel = builder.adChannel;
        adType = builder.adType;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public int getAdChannel() {
        return adChannel;
    }

    @Override
    public String toString() {
        return "ChannelAdInfo{adPositionId='" + adPositionId + "', adChannel=" + adChannel
                + ", adType=" + adType + "}";
    }

    /**
     * Each setter returns the builder so calls can chain; a value that is never set stays null or
     * 0 in the built object.
     */
    public static class ChannelAdInfoBuilder {
        private String adPositionId;
        private int adChannel;
        private int adType;

        public ChannelAdInfoBuilder adPositionId(String adPositionId) {
            this.adPositionId = adPositionId;
            return this;
        }

        public ChannelAdInfoBuilder adChannel(int adChannel) {
            this.adChannel = adChannel;
            return this;
        }

        public ChannelAdInfoBuilder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public ChannelAdInfo build() {
            return new ChannelAdInfo(this);
        }
    }
}
