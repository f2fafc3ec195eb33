package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;

/**
 * What every channel implements; results go back through the ImplCallback given to init.
 */
public interface IFuse {
    void init(Activity activity, GameInitInfo initInfo, ImplCallback implCallback);

    void login(Activity activity);

    void reLogin(Activity activity);

    void charge(Activity activity, GameChargeInfo chargeInfo);

    boolean hasExitView(Activity activity);

    void showExitView(Activity activity);

    void onDestroy(Activity activity);

    String getUserId();

    /**
     * Lets the channel add its data (ext_channel) to the order before it is created.
     */
    void setPrePayOrderInfo(GameChargeInfo chargeInfo);

    String getChannelName();

    String getChannelVersion();
}
