// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell;

public class SdkInfo {
    private static final String VERSION = "9.5.8.0";

    public static String getVersion() {
        return VERSION;
    }
}
