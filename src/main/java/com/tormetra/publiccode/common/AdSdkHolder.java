package com.tormetra.publiccode.common;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Access to the ad SDK's manager, and whether SdkInitializer has started the SDK.
 */
public class AdSdkHolder {
    public static boolean initialized = false;

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
