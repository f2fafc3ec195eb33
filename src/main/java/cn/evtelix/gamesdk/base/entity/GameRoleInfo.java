/*
 * Carries one snapshot of a role's data, with every field kept as a string, levels, power and
 * balance included. FuseSdkImpl passes the object to the channel's role report and then to the
 * server's role submission.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * The game's role data, reported to the channel and the server.
 */
public class GameRoleInfo {
    /**
     * FuseSdkImpl keeps the last reported instance by reference and resends it every five minutes,
     * so changing its fields after a report changes what later syncs send. Pass a new instance to
     * report a change at once.
     */
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Kept as text, so the game decides how numbers such as power and balance are written.
     */
    private String rolePower;
    private String vipLevel;
    private String balance;
    private String sign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
