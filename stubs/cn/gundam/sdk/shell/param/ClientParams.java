// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.param;

import android.os.Build;

import cn.gundam.sdk.shell.SdkInfo;

/**
 * The client's description sent with each request.
 */
public class ClientParams extends Params {
    public static final ClientParams INSTANCE = new ClientParams();

    @Params.Key("os")
    private final String os = "android";
    @Params.Key("ver")
    private final String version = SdkInfo.getVersion();
    @Params.Key("model")
    private final String model = Build.MODEL;
}
