/*
 * Receives role reports. FuseSdkImpl calls the matching method on the channel first, then submits
 * the same role to the server.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

/**
 * Role reports for channels that take them.
 */
public interface IRole {
    void roleCreate(Activity activity, GameRoleInfo gameRoleInfo);

    void roleLogin(Activity activity, GameRoleInfo gameRoleInfo);

    void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo);
}
