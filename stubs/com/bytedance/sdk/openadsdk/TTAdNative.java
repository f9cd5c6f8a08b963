// Stand-in for the Pangle/CSJ ad loader (com.bytedance.sdk.openadsdk.TTAdNative) and its listener
// interfaces. No ad ever fills: every load answers the caller's error callback on the main thread,
// so the app's "no ad" fallbacks run.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    /** Error code and message given to every load. */
    public static final int NO_AD_CODE = -1;
    public static final String NO_AD_MESSAGE = "no ad (stand-in SDK)";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        final String message = NO_AD_MESSAGE + ": " + adSlot.codeId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD_CODE, message);
            }
        });
    }

    /**
     * timeoutMs is ignored and the failure is posted at once, whereas the CSJ SDK waits for an ad
     * up to this timeout before reporting a failure.
     */
    public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeoutMs) {
        final CSJAdError error = new CSJAdError(NO_AD_CODE, NO_AD_MESSAGE + ": " + adSlot.codeId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFail(error);
            }
        });
    }
}
