/*
 * Signals a home refresh in two ways. A sticky EventBus post of the string "refreshLable" is kept,
 * so subscribers that register later still get it. With refreshLabels, a broadcast with the
 * label-refresh action is also sent.
 */
package com.app.browser.utils;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Makes the home page reload its shortcuts after new home resources have been unpacked. With
 * refreshLabels the browser's labels are reloaded as well.
 */
public class HomeRefresher {

    public static void refresh(Context context, boolean refreshLabels) {
        EventBus.getDefault().postSticky("refreshLable");
        if (refreshLabels) {
            Intent intent = new Intent();
            intent.setAction("com.tormetra.label.refresh.browserpro");
            context.sendBroadcast(intent);
        }
    }
}
