/*
 * Receives results as a code and message. FuseSdkImpl delivers a successful init once per init and
 * reports failed server steps as -1.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * The game's callbacks; code 0 is success.
 */
public interface IGameSdkCallback {
    void initOnFinish(int code, String msg);

    void loginOnFinish(int code, String msg);

    void reLoginByFloatWindow(int code, String msg);

    void payOnFinish(int code, String msg);

    void exitOnFinish(int code, String msg);
}
