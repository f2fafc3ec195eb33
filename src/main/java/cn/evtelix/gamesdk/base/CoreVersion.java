/*
 * Holds fixed version constants for this core library: an integer code, a dotted version name and
 * a server version string.
 */
package cn.evtelix.gamesdk.base;

public class CoreVersion {
    public static final int HL_VERSION_CODE = 300230703;
    public static final String HL_VERSION_NAME = "3.1.1.230703";
    public static final String SERVER_VERSION = "1.0.0";
}
