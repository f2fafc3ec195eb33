package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

/**
 * For channels that fetch the order id themselves.
 */
public interface IOrder {
    void getOrderId(Activity activity, GameChargeInfo chargeInfo, IRequestCallback requestCallback);
}
