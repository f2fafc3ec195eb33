package cn.evtelix.gamesdk.base.inter;

/**
 * A channel that reports its own events through a ChannelSDKCallBack.
 */
public interface IChannelSDKCallBack {
    void setChannelSDKCallBack(ChannelSDKCallBack channelSDKCallBack);
}
