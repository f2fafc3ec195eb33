/*
 * Callback a channel SDK reports to: init success with an account and token, init failure with a
 * code and message, and login success.
 */
package cn.evtelix.gamesdk.base.inter;

public interface ChannelSDKCallBack {
    /**
     * 渠道SDK初始化成功
     */
    void onInitSuccess(String account, String token);

    /**
     * 渠道SDK初始化失败
     */
    void onInitFailed(Integer code,String msg);

    /**
     * 渠道SDK登录成功
     */
    void onLoginSuccess();


}
