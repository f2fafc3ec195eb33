package com.game.warcraft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

public class SplashActivity extends Activity {

    /**
     * Opens the game screen and finishes the splash, so Back does not return to it.
     */
    public void onSplashStop() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
