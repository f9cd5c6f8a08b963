/*
 * UI helpers: status bar styling and toasts, permission and app-settings calls forwarded to
 * AppUtils, the QR scanner launch, dp conversion, event logging, bar hiding through
 * FullScreenUtils and a date stamp.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.cy.browser.FullScreenUtils;
import com.cy.browser.ZxingCaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small UI helpers of the home page and the settings screens.
 */
public class UiUtils {

    /**
     * Lets the content draw under a transparent status bar (full-bleed image screens).
     */
    public static void setupStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Assigning rather than OR-ing drops any other visibility bits; StatusBarUtils then gives
        // the transparent bar light icons.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        StatusBarUtils.setStatusBar(activity, Color.TRANSPARENT, false);
    }

    /**
     * Toasts have two lengths; anything above 2 s gets the long one.
     */
    public static void showToast(Context context, String text, long durationMs) {
        // The cut-off is strict: 2000 ms gives the short toast and 2001 ms the long one.
        Toast.makeText(context, text, durationMs > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        AppUtils.openAppSettings(activity, requestCode);
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        return AppUtils.hasPermission(context, permissions);
    }

    /**
     * Opens the QR scanner; a scanned URL comes back with request 0 and result 90.
     */
    public static void openCamera(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ZxingCaptureActivity.class), 0);
    }

    public static int dp2px(int dp) {
        return ScreenUtils.dp(dp);
    }

    public static void trackEvent(String eventName) {
        EventLogger.recordEvent(eventName, "");
    }

    public static void restoreStatusBar(Activity activity) {
        // Showing and hiding the bars is left entirely to FullScreenUtils; these two methods only
        // forward the activity.
        FullScreenUtils.showBars(activity);
    }

    public static void hideStatusBar(Activity activity) {
        FullScreenUtils.hideBars(activity);
    }

    /**
     * Today as yyyyMMdd, e.g. "20240131".
     */
    public static String getCurrentDate() {
        // A new SimpleDateFormat is made on each call, so the non-thread-safe formatter is never
        // shared between threads; the default locale decides the digits.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }
}
