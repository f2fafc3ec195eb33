package cn.evtelix.gamesdk.base.entity;

/**
 * Event ids of the messages sent to a cloud channel.
 */
public enum CloudMsgType {
    PLATFORM_LOGIN_SUCCESS(1);

    private final int type;

    CloudMsgType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
