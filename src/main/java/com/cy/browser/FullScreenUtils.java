/*
 * Keeps two static flags shared by every activity for the life of the process. fullScreen is the
 * user's choice and changes only through enterFullScreen and exitFullScreen. barsHidden follows
 * the window's FLAG_FULLSCREEN as hideBars and showBars set it. Enter and exit set the choice and
 * then hide or show the bar of the given activity, while applyFullScreen only hides it again.
 * Nothing here writes either flag to storage.
 */
package com.cy.browser;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Full-screen browsing: hides or shows the system status bar and remembers whether the user has
 * switched full-screen browsing on.
 */
public class FullScreenUtils {

    // 用户打开的全屏浏览状态
    private static boolean fullScreen = false;
    // 状态栏当前是否隐藏
    private static boolean barsHidden = false;

    public static void hideBars(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        barsHidden = true;
    }

    public static void showBars(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        barsHidden = false;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static void enterFullScreen(Activity activity) {
        fullScreen = true;
        hideBars(activity);
    }

    public static void exitFullScreen(Activity activity) {
        fullScreen = false;
        showBars(activity);
    }

    /**
     * Re-applies the hidden status bar of the saved full-screen setting, without changing the
     * toggled state.
     */
    public static void applyFullScreen(Context context) {
        // A context that is not an Activity, such as the application, is ignored, and barsHidden
        // stays as it was.
        if (context instanceof Activity) {
            hideBars((Activity) context);
        }
    }

    /**
     * While the status bar is hidden the page progress is shown by the page's own progress view.
     */
    public static boolean isProgressEnabled() {
        // This follows the window state, not the user's choice: a bar hidden through hideBars
        // alone also returns true.
        return barsHidden;
    }
}
