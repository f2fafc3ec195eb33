// Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * The named values passed to UCGameSdk's calls.
 */
public class SDKParams extends HashMap<String, Object> {
}
