package com.tormetra.publiccode.common;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Called at application start (after the privacy agreement): records in AdSdkHolder.initialized
 * whether the ad SDK reports itself started.
 */
public class SdkInitializer {
    public static void init(Context context) {
        AdSdkHolder.initialized = TTAdSdk.isInitSuccess();
    }
}
