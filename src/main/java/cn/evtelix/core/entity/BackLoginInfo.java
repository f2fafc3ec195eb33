package cn.evtelix.core.entity;

/**
 * The user currently logged in on the platform side (one shared instance).
 */
public class BackLoginInfo {
    private static final BackLoginInfo INSTANCE = new BackLoginInfo();

    public String userId = "";

    private BackLoginInfo() {
    }

    public static BackLoginInfo getInstance() {
        return INSTANCE;
    }
}
