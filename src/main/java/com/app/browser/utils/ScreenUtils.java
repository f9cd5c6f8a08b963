/*
 * Converts dp and sp to pixels using the application context, so callers need no Context of their
 * own, and reports the screen's size class, width and height. dp goes through AppEnvironment and
 * sp is computed here; width and height come from ActivityUtils.
 */
package com.app.browser.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.cy.browser.BrowserApplication;
import com.tormetra.publiccode.common.ActivityUtils;
import com.tormetra.publiccode.common.AppEnvironment;

/**
 * Screen size and unit conversion. dp and sp use the application's display metrics.
 */
public class ScreenUtils {

    public static int dp(int dp) {
        return AppEnvironment.dpToPx(BrowserApplication.appContext, dp);
    }

    public static int sp(float sp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 14 sp at scaledDensity 2.75
        // gives 38.5, plus 0.5 is 39.0, so 39 px.
        return (int) (sp * BrowserApplication.appContext.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A phone-sized screen: smaller than the "large" size class.
     */
    public static boolean isSmallScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return ActivityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ActivityUtils.getScreenHeight(context);
    }
}
