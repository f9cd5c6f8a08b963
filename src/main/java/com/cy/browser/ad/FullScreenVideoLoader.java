/*
 * Loads mediation full-screen video ads for one Activity and passes every load and cache callback
 * to the listener given at construction. load records the code id and requests a vertical, muted
 * ad slot with bid notification; the caller's listener decides when to show the ad. logEcpm and
 * logCacheList read the mediation manager's ecpm data, for the shown ad and for each cached entry,
 * and build one multi-line text per entry.
 */
package com.cy.browser.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.List;

/**
 * Utility class for loading Gromore Full Screen Video ads.
 */
public class FullScreenVideoLoader {

    /**
     * Context used to create the ad loader on each request.
     */
    private Activity activity;
    /**
     * Receives the callbacks of every load made by this loader.
     */
    private TTAdNative.FullScreenVideoAdListener listener;
    /**
     * Code id of the most recent load request.
     */
    private String codeId;

    public FullScreenVideoLoader(Activity activity, TTAdNative.FullScreenVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * A new TTAdNative is created for each request; the mediation slot starts muted at volume 0.7
     * and asks to be notified of bid results.
     */
    private void loadAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mTTAdNative.loadFullScreenVideoAd(adSlot, listener);
    }

    /**
     * Can be called repeatedly; each call stores the id and issues a fresh request to the same
     * listener.
     */
    public void load(String codeId) {
        this.codeId = codeId;
        loadAd(codeId);
    }

    /**
     * Builds the ecpm info of the ad that has been shown.
     */
    public void logEcpm(TTFullScreenVideoAd ad) {
        // Returns quietly for a null ad; getShowEcpm describes the ad actually shown, so this
        // belongs after showFullScreenVideoAd, as FullScreenAdManager calls it.
        if (ad == null) {
            return;
        }

        MediationAdEcpmInfo showEcpm = ad.getMediationManager().getShowEcpm();
        StringBuilder strBuilder = new StringBuilder();
        // Each field is written as "Name: value," on its own line; the last field, customData,
        // ends without a comma or newline.
        strBuilder.append("EcpmInfo: ").append("\n");
        strBuilder.append("SdkName: ").append(showEcpm.getSdkName()).append(",").append("\n");
        strBuilder.append("CustomSdkName: ").append(showEcpm.getCustomSdkName()).append(",").append("\n");
        strBuilder.append("SlotId: ").append(showEcpm.getSlotId()).append(",").append("\n");
        strBuilder.append("Ecpm: ").append(showEcpm.getEcpm()).append(",").append("\n");
        strBuilder.append("ReqBiddingType: ").append(showEcpm.getReqBiddingType()).append(",").append("\n");
        strBuilder.append("ErrorMsg: ").append(showEcpm.getErrorMsg()).append(",").append("\n");
        strBuilder.append("RequestId: ").append(showEcpm.getRequestId()).append(",").append("\n");
        strBuilder.append("RitType: ").append(showEcpm.getRitType()).append(",").append("\n");
        strBuilder.append("AbTestId: ").append(showEcpm.getAbTestId()).append(",").append("\n");
        strBuilder.append("ScenarioId: ").append(showEcpm.getScenarioId()).append(",").append("\n");
        strBuilder.append("SegmentId: ").append(showEcpm.getSegmentId()).append(",").append("\n");
        strBuilder.append("Channel: ").append(showEcpm.getChannel()).append(",").append("\n");
        strBuilder.append("SubChannel: ").append(showEcpm.getSubChannel()).append(",").append("\n");
        strBuilder.append("customData: ").append(showEcpm.getCustomData());
    }

    /**
     * Builds one text per cached mediation entry, in list order; an empty cache list produces
     * none, and a null ad returns at once.
     */
    public void logCacheList(TTFullScreenVideoAd ad) {
        if (ad == null) {
            return;
        }

        List<MediationAdEcpmInfo> showEcpm = ad.getMediationManager().getCacheList();

        for (int i = 0; i < showEcpm.size(); i++) {
            MediationAdEcpmInfo info = showEcpm.get(i);
            // A fresh builder per entry keeps each entry's text separate.
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("EcpmInfo: ").append("\n");
            strBuilder.append("SdkName: ").append(info.getSdkName()).append(",").append("\n");
            strBuilder.append("CustomSdkName: ").append(info.getCustomSdkName()).append(",").append("\n");
            strBuilder.append("SlotId: ").append(info.getSlotId()).append(",").append("\n");
            strBuilder.append("Ecpm: ").append(info.getEcpm()).append(",").append("\n");
            strBuilder.append("ReqBiddingType: ").append(info.getReqBiddingType()).append(",").append("\n");
            strBuilder.append("ErrorMsg: ").append(info.getErrorMsg()).append(",").append("\n");
            strBuilder.append("RequestId: ").append(info.getRequestId()).append(",").append("\n");
            strBuilder.append("RitType: ").append(info.getRitType()).append(",").append("\n");
            strBuilder.append("AbTestId: ").append(info.getAbTestId()).append(",").append("\n");
            strBuilder.append("ScenarioId: ").append(info.getScenarioId()).append(",").append("\n");
            strBuilder.append("SegmentId: ").append(info.getSegmentId()).append(",").append("\n");
            strBuilder.append("Channel: ").append(info.getChannel()).append(",").append("\n");
            strBuilder.append("SubChannel: ").append(info.getSubChannel()).append(",").append("\n");
            strBuilder.append("customData: ").append(info.getCustomData());
        }
    }
}
