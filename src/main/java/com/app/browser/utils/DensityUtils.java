/*
 * Forwards both conversions to ScreenUtils, so the results match CommonUtils.dp for the same
 * input.
 */
package com.app.browser.utils;

/**
 * Unit conversion of the search screen; ScreenUtils does the work.
 */
public class DensityUtils {

    public static int sp2px(float sp) {
        return ScreenUtils.sp(sp);
    }

    public static int dp2px(int dp) {
        return ScreenUtils.dp(dp);
    }
}
