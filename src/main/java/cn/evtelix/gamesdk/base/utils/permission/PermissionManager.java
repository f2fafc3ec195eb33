/*
 * Gives one shared object that tests a single runtime permission against the app's own grant
 * state.
 */
package cn.evtelix.gamesdk.base.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the app holds the permission.
     */
    public boolean checkSelfPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts, so a denied permission returns false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
