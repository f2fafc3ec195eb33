/*
 * Carries the position and role data of one rewarded-video request. The game fills a
 * GameAdInfoBuilder through chained setters, and build copies the five collected values into a new
 * GameAdInfo, which offers getters only. FuseSdkImpl.loadAdVideo hands that object to the ad
 * module.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * The game's side of an ad request (position and role), built with GameAdInfoBuilder.
 */
public class GameAdInfo {
    private String positionId;
    private String serverId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String callbackUrl;
    private String extension;
    private String sign;

    /**
     * Copies the builder's values at this moment, so changing the builder afterwards does not
     * alter an instance already built. Values never set stay null.
     */
    private GameAdInfo(GameAdInfoBuilder builder) {
        positionId = builder.positionId;
        serverId = builder.serverId;
        roleId = builder.roleId;
        roleLevel = builder.roleLevel;
        roleName = builder.roleName;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Each setter returns the same builder so calls chain, and setting a value twice keeps the
     * last one. build may be called repeatedly, and each call gives a new instance.
     */
    public static class GameAdInfoBuilder {
        private String positionId;
        private String serverId;
        private String roleId;
        private String roleLevel;
        private String roleName;

        public GameAdInfoBuilder positionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public GameAdInfoBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public GameAdInfoBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public GameAdInfoBuilder roleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public GameAdInfoBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public GameAdInfo build() {
            return new GameAdInfo(this);
        }
    }
}
