// Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.even;

/**
 * Base of an event receiver: UCGameSdk calls its methods marked with {@link Subscribe}.
 */
public class SDKEventReceiver {
}
