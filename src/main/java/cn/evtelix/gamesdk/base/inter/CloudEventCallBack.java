package cn.evtelix.gamesdk.base.inter;

/**
 * Listener for messages from the cloud side.
 */
public interface CloudEventCallBack {
}
