/*
 * Contract for an ad module: take ad info, initialise with an Activity, hear about login success,
 * then load a video and report back through IAdServerLoadCallback.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.app.Application;

import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;

public interface IAd {
    void setAdInfo(Application app,GameAdInfo gameAdInfo, ChannelAdInfo channelAdInfo);
    void init(Activity activity);
    void loginSuccess();
    void loadVideo(Activity activity,IAdServerLoadCallback callback);

}
