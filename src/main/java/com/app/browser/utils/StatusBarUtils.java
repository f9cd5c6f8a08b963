/*
 * Sets the status bar colour and, on Android 6.0 and later, switches its icons between dark and
 * light.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon shade (Android 5.0 and up draw the status bar background
 * themselves; dark icons need Android 6.0).
 */
public class StatusBarUtils {

    public static void setStatusBar(Activity activity, int color, boolean darkText) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the draw-backgrounds flag is set because
        // setStatusBarColor has no effect otherwise.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // The current visibility flags are read and only the light-status-bar bit is changed,
            // so layout flags such as LAYOUT_FULLSCREEN set elsewhere survive.
            int flags = decorView.getSystemUiVisibility();
            if (darkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
