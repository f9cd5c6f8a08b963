package com.cy.browser.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cy.browser.core.controller.Controller;

/**
 * The browser's tip helper: init() gives it the browser's activity; showTip() lays a tip layout
 * over that activity's content for a while.
 */
public class Downloader {

    private static Downloader instance;

    private Activity activity;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public static void init(Controller controller, Activity activity) {
        getInstance().activity = activity;
    }

    /**
     * Lays the tip layout resId centred over the activity's content for durationMs. A resource
     * that is not a layout shows nothing.
     */
    public void showTip(int resId, long durationMs) {
        if (activity == null || !"layout".equals(activity.getResources().getResourceTypeName(resId))) {
            return;
        }
        final View tip = LayoutInflater.from(activity).inflate(resId, null);
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(tip);
            }
        }, durationMs);
    }
}
