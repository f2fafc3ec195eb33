package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * Channel settings set from outside.
 */
public interface ISetting {
    void setChannelNotifyUrl(String url);

    void onUserAgreedAgreement(Activity activity);
}
