package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.content.Context;

/**
 * A cloud-game channel: messages between the local side and the cloud side.
 */
public interface ICloud {
    void onResume(Activity activity, boolean isCloud);

    boolean isCloud();

    void sendMsgToLocal(int eventId, String jsonParams);

    void sendMsgToCloud(int eventId, String jsonParams);

    void cloudPay(String msg);

    void registerCloudListener(CloudEventCallBack callback);

    void registerNativeListener(NativeEventCallBack callBack);

    Activity getCloudActivity();

    void initCloud(Context context);
}
