/*
 * Turns a style bit set into status bar settings and hands them to StatusBarUtils.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Window styles of the full-bleed screens. The style is a set of flags: 1 lays the content under
 * a transparent status bar, 2 gives the status bar dark icons (for light content).
 */
public class ThemeUtils {

    public static void applyWindowStyle(Activity activity, int style) {
        // The bits combine: style 3 means transparent with dark icons, and style 0 keeps the
        // current colour with light icons.
        boolean transparent = (style & 1) != 0;
        boolean darkText = (style & 2) != 0;
        int color = activity.getWindow().getStatusBarColor();
        if (transparent) {
            View decorView = activity.getWindow().getDecorView();
            // The layout flags are OR-ed into the existing ones, so other visibility bits stay
            // set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            color = Color.TRANSPARENT;
        }
        StatusBarUtils.setStatusBar(activity, color, darkText);
    }
}
