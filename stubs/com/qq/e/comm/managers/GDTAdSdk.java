// Stand-in for the Tencent GDT ad SDK entry point (com.qq.e.comm.managers.GDTAdSdk), which no
// registry serves. Nothing is started: the stand-in splash never fills.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {

    /**
     * Empty body: the context and app id are ignored, whereas the GDT SDK uses them to set itself
     * up.
     */
    public static void initWithoutStart(Context context, String appId) {
    }
}
