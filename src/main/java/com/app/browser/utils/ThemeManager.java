/*
 * Wraps one activity and applies its day or night status bar through StatusBarUtils.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.graphics.Color;

/**
 * Day and night look of the browser window's status bar: white with dark icons by day, dark
 * with light icons at night.
 */
public class ThemeManager {

    private final Activity activity;

    public ThemeManager(Activity activity) {
        this.activity = activity;
    }

    public void setDayTheme() {
        StatusBarUtils.setStatusBar(activity, Color.WHITE, true);
    }

    public void setNightTheme() {
        // parseColor reads the #RRGGBB form, so #181818 is an opaque near-black grey.
        StatusBarUtils.setStatusBar(activity, Color.parseColor("#181818"), false);
    }
}
