package cn.evtelix.gamesdk.base.entity;

/**
 * The package's own identity (one shared instance).
 */
public class PackageInfo {
    private static final PackageInfo INSTANCE = new PackageInfo();

    public String aid = "";

    private PackageInfo() {
    }

    public static PackageInfo getInstance() {
        return INSTANCE;
    }
}
