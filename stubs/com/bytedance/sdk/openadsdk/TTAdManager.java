// Stand-in for the Pangle/CSJ ad manager (com.bytedance.sdk.openadsdk.TTAdManager): hands out
// loaders that never fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
