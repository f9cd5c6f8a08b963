/*
 * Thin helpers for the more menu. Events are logged through EventLogger, the web view is drawn
 * into a bitmap, toasts go through UiUtils and the translate badge check goes through ConfigPrefs.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cy.browser.view.BrowserWebView;

/**
 * Helpers of the more-menu: event tracking, page capture, toasts and the translate badge.
 */
public class StatUtils {

    public static void trackEvent(String eventName) {
        EventLogger.recordEvent(eventName, "");
    }

    /**
     * Draws the visible page into a bitmap; null when the view has not been laid out.
     */
    public static Bitmap captureBitmap(Activity activity, BrowserWebView webView) {
        if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080x1920 view needs about 8 MB; the caller
        // owns the returned bitmap.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view's current content at its own size onto the canvas backed by that
        // bitmap.
        webView.draw(canvas);
        return bitmap;
    }

    public static void showToast(Activity activity, String text, long durationMs) {
        UiUtils.showToast(activity, text, durationMs);
    }

    /**
     * The translate item carries a badge while page translation is switched on.
     */
    public static boolean shouldShowTranslateBadge(Context context) {
        return ConfigPrefs.isOpenTranslateType(context);
    }
}
