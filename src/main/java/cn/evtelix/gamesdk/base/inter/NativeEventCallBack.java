package cn.evtelix.gamesdk.base.inter;

/**
 * Listener for messages from the local side.
 */
public interface NativeEventCallBack {
}
