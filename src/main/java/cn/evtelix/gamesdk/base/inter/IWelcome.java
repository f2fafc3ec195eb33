package cn.evtelix.gamesdk.base.inter;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * The splash screen's side of the welcome step.
 */
public interface IWelcome {
    /**
     * A channel's splash image to show (null for none).
     */
    void onLoadImage(Drawable image, String channelName);

    /**
     * The welcome step is over; the game continues.
     */
    void onSuccess(String msg);

    /**
     * An animation for the splash to run; onSuccess follows when it ends.
     */
    void setAnimation(Animation animation);
}
