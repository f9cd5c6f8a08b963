/*
 * Decides whether to show a full-screen advertisement in an Activity, and which one, and chains
 * fallbacks across several ad networks when one fails. showAd checks the app-level gates, reloads
 * the shared configValues array, and routes to one of four paths: the mediation full-screen video,
 * the ByteDance full-screen video, the CSJ splash, or the Tencent GDT splash. Each loader's
 * failure path calls the next one, ending at the GDT splash. preloadVideoForWebView is a separate
 * path that reports its outcomes through the Handler, which either shows the stored ad or calls
 * resetCookie in the page. The Context handed to these methods is cast to Activity, so callers
 * must pass an Activity.
 */
package com.cy.browser.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AdSdkHolder;
import com.tormetra.publiccode.common.AppModeUtils;
import com.tormetra.publiccode.common.ConfigPrefs;
import com.tormetra.publiccode.common.StringResources;
import com.tormetra.publiccode.common.UserActionRecorder;
import com.tormetra.publiccode.net.http.request.HttpRequester;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import com.cy.browser.R;

/**
 * 全屏视频广告管理器
 * 负责：加载并展示全屏视频广告及开屏广告
 */
public class FullScreenAdManager {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static FullScreenAdManager instance;

    /**
     * Ad configuration read from ConfigPrefs on every showAd call; entries 4, 7, 8, 9 and 10
     * select the routing, and loaders read it later from their callbacks, so it always reflects
     * the most recent showAd call.
     */
    private String[] configValues;
    /**
     * Video loaded by preloadVideoForWebView; Handler message 2 shows it once and clears it, and
     * release clears it as well.
     */
    TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * True between a successful mediation load or cache callback and the moment showCachedVideo
     * displays the ad; showCachedVideo refuses to show while it is false.
     */
    private boolean fullScreenReady;
    /**
     * Set at the start of each loadFullScreenVideo call; the cache callback shows the video
     * immediately only while it is true.
     */
    private boolean showWhenCached;
    /**
     * Reset before each CSJ splash load and set when that load fails, so a later render failure
     * does not start a second fallback chain for the same request.
     */
    boolean splashFailed;
    /**
     * Loader of the latest loadFullScreenVideo request; listener callbacks read this field rather
     * than the loader that issued them.
     */
    private FullScreenVideoLoader videoLoader;

    /**
     * Creates the instance on the first call; the Handler field is built at the same time, so that
     * first call decides which thread's Looper processes the messages.
     */
    public static FullScreenAdManager getInstance() {
        if (instance==null) {
            instance=new FullScreenAdManager();
        }
        return instance;
    }

    /** 显示广告（开屏/全屏视频） */
    public void showAd(final Context context, int type) {
        // Returns without showing anything when ads are disabled for the app, the user is ad-free,
        // or ActivityUtils reports ads as blocked; all three gates are checked before the
        // configuration is read.
        if (!AppModeUtils.isAdEnabled(context)) return;
        if (ConfigPrefs.isAdFree(context)) return;
        if (ActivityUtils.isAdBlocked(context)) return;

        // Refreshed on every call; the checks below read index 4 without a length check, so the
        // array needs at least five entries.
        configValues = ConfigPrefs.getSccConfig(context);
        // Type 5 bypasses the configuration routing and the splash counter, and loads the
        // mediation video with no splash retry.
        if (type == 5) {
            loadFullScreenVideo(context, false,false);
            return;
        }
        // When entry 4 is "5", only the splash counter advances and nothing is shown.
        if (configValues[4].equals("5")) {
            ConfigPrefs.increaseSplashCount(context);
            return;
        }
        // For the channel compared here, the first splash (count below 1) goes straight to the GDT
        // splash unless entry 4 is "3"; the counter is raised first, so the next call skips this
        // branch.
        if (ActivityUtils.getChannel(context).equals("vivo") && !configValues[4].equals("3") && ConfigPrefs.getSplashCount(context) < 1) {
            ConfigPrefs.increaseSplashCount(context);
            showSplashFallback(context);
            return;
        }
        boolean isLoadSplashBeforeFull = false;
        // Entry 9 equal to "1" makes the failure chains try the CSJ splash or CSJ video before the
        // GDT splash; arrays shorter than ten entries leave it false.
        if (configValues.length >= 10 && configValues[9].equals("1")) {
            isLoadSplashBeforeFull = true;
        }

        // A config match counts a splash and dispatches on entry 7; otherwise the mediation video
        // is loaded. Example: entry 7 "2" with entry 9 "1" tries the CSJ splash, then on failure
        // the CSJ video, then the GDT splash.
        if (ActivityUtils.matchesAdConfig(context, configValues)) {
            ConfigPrefs.increaseSplashCount(context);
            loadByConfigType(context, isLoadSplashBeforeFull);
        } else {
            loadFullScreenVideo(context, false,isLoadSplashBeforeFull);
        }
    }

    /** 为网页预加载全屏视频广告，失败或关闭时通知页面重置 Cookie */
    public void preloadVideoForWebView(Context context, WebView cyWebView) {
        // Loads a ByteDance full-screen video without showing it. On load error the page receives
        // resetCookie(0) and on close resetCookie(1); once the video is cached, the Handler shows
        // the stored ad in the given context, which must be an Activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(context.getString(R.string.csj_fullscreenvideo_id))
                .setExpressViewAcceptedSize(500f, 500f)
                .setSupportDeepLink(true).setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Results are forwarded through the Handler, so the WebView is touched only on the
                // Handler's thread.
                Message m = handler.obtainMessage();
                m.what = 3;
                m.obj = cyWebView;
                handler.sendMessage(m);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Stored in the shared field so the Handler can show it after the cache callback;
                // a second preload overwrites the earlier ad.
                fullScreenVideoAd = ttFullScreenVideoAd;
                if (fullScreenVideoAd != null) {
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {}
                        @Override
                        public void onAdVideoBarClick() {}
                        @Override
                        public void onAdClose() {
                            Message m = handler.obtainMessage();
                            m.what = 4;
                            m.obj = cyWebView;
                            handler.sendMessage(m);
                        }
                        @Override
                        public void onVideoComplete() {}
                        @Override
                        public void onSkippedVideo() {}
                    });
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                // Message 2 carries the Context rather than the WebView, because showing the ad
                // needs an Activity.
                Message m = handler.obtainMessage();
                m.what = 2;
                m.obj = context;
                handler.sendMessage(m);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {}
        });
    }

    /**
     * Dispatches preload results: code 2 shows and then clears fullScreenVideoAd, while codes 3
     * and 4 run resetCookie(0) or resetCookie(1) in the WebView carried by the message; any other
     * code is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (fullScreenVideoAd!=null){
                        // Cleared right after showing so a repeated cache message cannot show the
                        // same ad twice; when the field is already null the message does nothing.
                        fullScreenVideoAd.showFullScreenVideoAd((Activity) msg.obj, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        fullScreenVideoAd=null;
                    }
                    break;
                case 3:
                    // Any exception here, including a failed cast of msg.obj, is printed instead
                    // of propagated, so the Handler keeps processing later messages.
                    try {
                        ((WebView) msg.obj).loadUrl("javascript:resetCookie(0);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        ((WebView) msg.obj).loadUrl("javascript:resetCookie(1);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * Drops the preloaded video reference so that a pending message 2 finds nothing to show.
     */
    public void release() {
        try {
            if (fullScreenVideoAd!=null){
                fullScreenVideoAd=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Loads a mediation full-screen video for the chosen code id and shows it once cached.
     * isLoadSplash forces the resource id used by config type "3"; showSplash decides whether a
     * load error falls to the CSJ splash before the GDT splash.
     */
    private void loadFullScreenVideo(final Context context, boolean isLoadSplash,boolean showSplash) {
        fullScreenReady = false;
        showWhenCached = true;

        boolean isLoadHwStandardAd = false;

        // The resource id is also chosen for the channel compared below when entry 4 is not "3".
        // Otherwise the code id is entry 8 of configValues, or a default resource when the array
        // has fewer than nine entries.
        if (isLoadSplash) {
            isLoadHwStandardAd = true;
        } else {
            String channel = ActivityUtils.getChannel(context);
            if (channel.equals("huawei")) {
                if (configValues != null && !configValues[4].equals("3")) {
                    isLoadHwStandardAd = true;
                }
            }
        }

        final String codeId;

        if (isLoadHwStandardAd) {
            codeId = context.getString(R.string.gromore_splashid_huawei);
        } else {
            codeId = (configValues != null && configValues.length >= 9) ? configValues[8] : context.getString(R.string.gromore_splashid);
        }

        // Copied into effectively final locals so the anonymous listener can capture them.
        final boolean useHwStandard = isLoadHwStandardAd;
        final boolean retrySplash = showSplash;

        videoLoader = new FullScreenVideoLoader((Activity) context, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String msg) {
                fullScreenReady = false;
                if (useHwStandard) {
                    loadCsjFullScreenVideo(context, retrySplash);
                } else {
                    if (retrySplash) {
                        showGroMoreSplash(context, true);
                    } else {
                        fallbackToGdtSplash(context);
                    }
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Marks the ad ready and logs the mediation cache list; the ad is not shown until
                // the cache callback arrives.
                fullScreenReady = true;
                videoLoader.logCacheList(ad);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // Shows the cached video at once while showWhenCached is true.
                fullScreenReady = true;
                if (showWhenCached) showCachedVideo(context, ad);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });

        videoLoader.load(codeId);
    }

    /**
     * Final step of the failure chains; delegates to the GDT splash.
     */
    private void fallbackToGdtSplash(Context context) {
        showGdtSplash(context);
    }

    /**
     * Dispatches on entry 7: "0" shows the GDT splash, "1" the CSJ video, "2" the CSJ splash, and
     * "3" the mediation video with the resource code id. Any other value shows nothing, and an
     * array with fewer than eight entries gets the GDT splash.
     */
    private void loadByConfigType(Context context, boolean isLoadSplashBeforeFull) {
        if (configValues.length >= 8) {
            if (configValues[7].equals("0")) {
                showSplashFallback(context);
            } else if (configValues[7].equals("1")) {
                loadCsjFullScreenVideo(context, isLoadSplashBeforeFull);
            } else if (configValues[7].equals("2")) {
                showGroMoreSplash(context, isLoadSplashBeforeFull);
            } else if (configValues[7].equals("3")) {
                loadFullScreenVideo(context, true,isLoadSplashBeforeFull);
            }
        } else {
            showSplashFallback(context);
        }
    }

    /**
     * Shows the cached ad only when the mediation manager reports it ready; if it is not ready,
     * nothing is shown and fullScreenReady stays true.
     */
    private void showCachedVideo(Context context, TTFullScreenVideoAd ad) {
        if (!fullScreenReady || ad == null) return;
        if (ad.getMediationManager().isReady()) {
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onSkippedVideo() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onAdShow() {
                    String s = "插全屏展示：" + ad.getMediationManager().getShowEcpm().getEcpm();
                }

                @Override
                public void onAdVideoBarClick() {
                    // Only when action recording is enabled, a click is recorded as user action 5
                    // and reported as a GET to the click report URL, with platform and ad-type
                    // query parameters appended.
                    if (ConfigPrefs.isRecordUserAction(context)) {
                        UserActionRecorder.record(context, 5);
                        HttpRequester.get(context, StringResources.getReportUrl(context, "click") + "&adplatform=gromore&adtype=插全屏");
                    }
                }

                @Override
                public void onAdClose() {
                }
            });
            ad.showFullScreenVideoAd((Activity) context);
            // Reads the ecpm of the shown ad, so it must follow the show call.
            videoLoader.logEcpm(ad);
            // Cleared after showing, so a later cache callback shows nothing until a new load
            // marks an ad ready again.
            fullScreenReady = false;
        }
    }

    /**
     * Shows the Tencent GDT splash in a full-screen container laid over the Activity content; for
     * the three package names listed, it returns without showing anything.
     */
    private void showGdtSplash(Context context){
        String packageName = context.getPackageName();
        if (packageName.equals("com.moying.browserplus") || packageName.equals("com.sljh.qpbrowser")
                || packageName.equals("com.tormetra.wbrowser")) {
            return;
        }

        final int top;
        // On API 23 and later the container starts below the status bar; older versions use a top
        // margin of zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            top = ActivityUtils.getStatusBarHeight(context);
        } else {
            top = 0;
        }

        final FrameLayout content = (FrameLayout) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        final RelativeLayout splashContainer = new RelativeLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flp.topMargin = top;
        flp.bottomMargin = 0;
        // The container is attached before the ad loads, so each exit path (dismiss, no ad, or an
        // exception) removes it again.
        content.addView(splashContainer, flp);

        final String posId;
        try {
            posId = context.getString(R.string.gdt_splashid);

            // showFullScreenAd starts the load and displays the ad into splashContainer; the
            // position id comes from a string resource.
            new SplashAD(context, posId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    try {
                        content.removeView(splashContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADPresent() {
                }

                @Override
                public void onNoAD(AdError adError) {
                    String sss = "loadAdGdt：onNoAD_" + adError.getErrorMsg() + "_" + adError.getErrorCode();
                    try {
                        content.removeView(splashContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADClicked() {
                    // Same click reporting as the other ads, tagged with platform gdt.
                    if (ConfigPrefs.isRecordUserAction(context)) {
                        UserActionRecorder.record(context, 5);
                        HttpRequester.get(context, StringResources.getReportUrl(context, "click") + "&adplatform=gdt&adtype=开屏");
                    }
                }

                @Override
                public void onADTick(long l) {
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADLoaded(long l) {
                }

            }).showFullScreenAd(splashContainer);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                content.removeView(splashContainer);
            } catch (Exception exc) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads a ByteDance full-screen video through the AdSdkHolder manager and shows it from the
     * cache callback. A load error, or an exception while requesting, goes to the CSJ splash when
     * the flag is set and to the GDT splash otherwise.
     */
    private void loadCsjFullScreenVideo(final Context context, final boolean isLoadSplashBeforeFull) {
        try {
            String posId = context.getString(R.string.csj_fullscreenid_huawei);
            TTAdNative mTTAdNative = AdSdkHolder.getAdManager().createAdNative(context);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setExpressViewAcceptedSize(500f, 500f)
                    .setSupportDeepLink(true).setOrientation(TTAdConstant.VERTICAL)
                    .build();
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String msg) {
                    if (isLoadSplashBeforeFull) {
                        showGroMoreSplash(context, false);
                    } else {
                        fallbackToGdtSplash(context);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    // The ad is shown here rather than on load so the video is already cached; a
                    // null ad is ignored.
                    if (ad != null) {
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                if (ConfigPrefs.isRecordUserAction(context)) {
                                    UserActionRecorder.record(context, 5);
                                    HttpRequester.get(context, StringResources.getReportUrl(context, "click") + "&adplatform=csj&adtype=开屏");
                                }
                            }

                            @Override
                            public void onAdClose() {
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });

                        ad.showFullScreenVideoAd((Activity) context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    }
                }

                @Override
                public void onFullScreenVideoCached() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (isLoadSplashBeforeFull) {
                showGroMoreSplash(context, false);
            } else {
                fallbackToGdtSplash(context);
            }
        }
    }

    /**
     * Loads a CSJ splash with a timeout of 3500 and shows it over the Activity content. The
     * position id is entry 10 of configValues, or a resource default when the array has fewer than
     * eleven entries. On failure, the flag picks either a CSJ video retry that itself falls back
     * only to the GDT splash, or the GDT splash directly.
     */
    private void showGroMoreSplash(final Context context, final boolean isLoadSplashBeforeFull) {
        final String posId;

        final int top;
        // Same status-bar top margin rule as in the GDT splash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            top = ActivityUtils.getStatusBarHeight(context);
        } else {
            top = 0;
        }

        final FrameLayout content = (FrameLayout) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        final RelativeLayout splashContainer = new RelativeLayout(context);
        // 拦截触摸，避免点击穿透到下层页面
        splashContainer.setOnTouchListener((v, event) -> true);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flp.topMargin = top;
        flp.bottomMargin = 0;
        try {
            if (configValues.length >= 11) {
                posId = configValues[10];
            } else {
                posId = context.getString(R.string.gromore_splashid_default);
            }

            final CSJSplashAd.SplashAdListener csjListener = new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    if (ConfigPrefs.isRecordUserAction(context)) {
                        UserActionRecorder.record(context, 5);
                        HttpRequester.get(context, StringResources.getReportUrl(context, "click") + "&adplatform=gromore&adtype=开屏");
                    }
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                    // Closing removes the container that was added on render success; any error is
                    // printed.
                    try {
                        content.removeView(splashContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(posId) //广告位id
                    .setImageAcceptedSize(ActivityUtils.getScreenWidth(context), ActivityUtils.getScreenHeight(context))
                    .build();

            // Cleared before the request so the flag reflects only this load.
            splashFailed = false;
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess(CSJSplashAd ad) {

                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    String ss = "loadGroMoreSplash：adError_" + error.getMsg() + "  code:" + error.getCode();
                    splashFailed = true;
                    if (isLoadSplashBeforeFull) {
                        loadCsjFullScreenVideo(context, false);
                    } else {
                        fallbackToGdtSplash(context);
                    }
                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {
                    // The listener is attached after rendering, so click and close tracking covers
                    // only rendered ads.
                    ad.setSplashAdListener(csjListener);
                    View splashView= ad.getSplashView();
                    // A View can have only one parent, so the splash view is detached first. The
                    // container joins the content only at this point, so a failed load leaves the
                    // screen untouched.
                    ActivityUtils.removeFromParent(splashView);
                    content.addView(splashContainer, flp);
                    splashContainer.removeAllViews();
                    splashContainer.addView(splashView);
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError adError) {
                    // Skipped when the load has already failed, so one request starts at most one
                    // fallback.
                    if (!splashFailed) {
                        if (isLoadSplashBeforeFull) {
                            loadCsjFullScreenVideo(context, false);
                        } else {
                            fallbackToGdtSplash(context);
                        }
                    }
                }
            }, 3500);
        } catch (Exception e) {
            e.printStackTrace();
            if (isLoadSplashBeforeFull) {
                loadCsjFullScreenVideo(context, false);
            } else {
                fallbackToGdtSplash(context);
            }
        }
    }

    /**
     * Delegates to the GDT splash; used for the first-splash channel branch, config type "0", and
     * configurations shorter than eight entries.
     */
    private void showSplashFallback(Context context) {
        showGdtSplash(context);
    }

}
