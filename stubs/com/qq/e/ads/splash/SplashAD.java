// Stand-in for the Tencent GDT splash ad (com.qq.e.ads.splash.SplashAD). No ad ever fills: showing
// answers the listener's onNoAD on the main thread, so the app removes its splash container.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** Error code and message given to every request. */
    public static final int NO_AD_CODE = -1;
    public static final String NO_AD_MESSAGE = "no ad (stand-in SDK)";

    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The container and the context are never used, whereas the GDT SDK loads the ad and puts its
     * view into this container.
     */
    public void showFullScreenAd(ViewGroup container) {
        final AdError error = new AdError(NO_AD_CODE, NO_AD_MESSAGE + ": " + posId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(error);
            }
        });
    }
}
