/*
 * Connects the game SDK to the application: attachBaseContext installs MultiDex before handing the
 * base context to the SDK, and onCreate then initializes the SDK with this application.
 */
package com.evtelix.demo;

import android.app.Application;
import android.content.Context;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.support.multidex.MultiDex;

public class DemoApplication extends Application{

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        EvtelixPlaySdk.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EvtelixPlaySdk.getInstance().initApplication(this);
    }
}
