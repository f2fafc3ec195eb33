/*
 * Opens the platform's web pay page for a game order. RequestFuse builds the URL from the order id
 * and the pay path on the FUSE_PAY host, and EvtelixWebWithOutX5Activity displays it. One lazily
 * built instance serves all callers.
 */
package cn.evtelix.core;

import android.app.Activity;

import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.url.HostFuse;

/**
 * The platform's own account side; here only its web pay.
 */
public class EvtelixCoreSdk {

    private static volatile EvtelixCoreSdk mInstance;

    public static EvtelixCoreSdk getInstance() {
        if (mInstance == null) {
            synchronized (EvtelixCoreSdk.class) {
                if (mInstance == null) {
                    mInstance = new EvtelixCoreSdk();
                }
            }
        }
        return mInstance;
    }

    private EvtelixCoreSdk() {
    }

    /**
     * 打开平台支付页
     */
    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        String url = RequestFuse.getPayPageUrl(activity, chargeInfo.getOrderId(),
                HostFuse.FUSE_PAY + "/cash/v1/pay/page?");
        // Both flags are true, so the page shows a close button and the back key may close it.
        EvtelixWebWithOutX5Activity.start(activity, url, true, true);
    }
}
