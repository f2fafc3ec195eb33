/*
 * Shows a plain white screen while the platform SDK runs its welcome step. When the SDK reports
 * success, it starts MainActivity and finishes, so Back does not return here.
 */
package com.game.warcraft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.inter.IWelcome;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare full-screen view stands in for a layout, so the SDK's animation has a view to run
        // on.
        final View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        EvtelixPlaySdk.getInstance().initWelcomeActivity(this, new IWelcome() {
            @Override
            public void onLoadImage(Drawable drawable, String channelName) {
            }

            @Override
            public void onSuccess(String msg) {
                onSplashStop();
            }

            @Override
            public void setAnimation(Animation animation) {
                view.startAnimation(animation);
            }
        });
    }

    public void onSplashStop() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The color is public, so a subclass could change it by overriding this method.
     */
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
