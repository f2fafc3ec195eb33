package cn.evtelix.gamesdk.base.inter;

import android.app.Application;
import android.content.Context;

/**
 * Application-level hooks for channels and ad modules.
 */
public interface IApplication {
    void attachBaseContext(Application application, Context base);

    void initApplication(Application application);
}
