// Stand-in for the Pangle/CSJ ad SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk), which no
// registry serves. The SDK is never started here, so every ad request reports "no ad".
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** The stand-in SDK is never initialised. */
    public static boolean isInitSuccess() {
        return false;
    }
}
