/*
 * Holds process-wide static state and small helpers: storage paths built from the external storage
 * root, mutable flags and counters, a clipboard manager created on first use with a cached
 * clipboard text, a dp-to-pixel converter and a night-mode check. The clipboard helpers share
 * clipboardManager and clipText. getClipboardManager creates the manager once and attaches a
 * listener that refreshes clipText, getClipText fills clipText on first use, and the copy methods
 * write through the same manager. No field is synchronized or volatile.
 */
package com.tormetra.publiccode.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class AppEnvironment {
    // 系统目录路径
    public static String externalRoot = Environment.getExternalStorageDirectory().getPath() + java.io.File.separator;
    public static String searchUrl = "https://abp.browser.example/so/";
    public static String appName = "haowangzhi";
    public static String appRootDir = AppEnvironment.externalRoot + appName + java.io.File.separator;
    public static String appCacheDir = AppEnvironment.externalRoot + appName + java.io.File.separator;
    public static ClipboardManager clipboardManager;
    public static String clipText;
    public static String pendingText = "";
    public static int sdkVersion = android.os.Build.VERSION.SDK_INT;
    public static int lastErrorCode = 0;
    public static int retryCount = 0;
    public static int pendingCount = 0;
    public static int selectedIndex = 0;
    public static boolean isDebugMode = false;
    public static String tempImagePath = Environment.getExternalStorageDirectory()
            + java.io.File.separator + "temp.png";
    public static boolean isCameraMode = false;
    public static boolean isLoggedIn = false;
    public static int displayMode = 1;
    public static int uploadState = 0;
    public static int downloadState = 0;
    public static int imageQuality = 0;
    public static boolean isFullscreen = false;
    public static boolean isSilentMode = false;
    public static long lastSyncTime = 0L;
    /**
     * Creates the manager on the first call and reuses it afterwards; the context matters only on
     * that first call, and because the listener is attached only at creation, this method
     * registers just one listener.
     */
    public static ClipboardManager getClipboardManager(Context context) {
        if (AppEnvironment.clipboardManager == null) {
            AppEnvironment.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            AppEnvironment.clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    try {
                        ClipData cd = AppEnvironment.clipboardManager.getPrimaryClip();
                        if (cd != null && cd.getItemCount() > 0) {
                            // Only the first clip item is read; an item without text throws here,
                            // and the catch keeps the previous clipText.
                            String text = cd.getItemAt(0).getText().toString().trim();
                            // Empty or whitespace-only clips are ignored, so copying blank text
                            // leaves the cached value unchanged.
                            if (!TextUtils.isEmpty(text))
                                AppEnvironment.clipText = text;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return AppEnvironment.clipboardManager;
    }
    public static String getClipText(Context context) {
        // The clipboard is read only while nothing is cached; after that the value changes only
        // through the listener or when clipText is set back to null.
        if (AppEnvironment.clipText == null) {
            try {
                ClipboardManager cm = getClipboardManager(context);
                ClipData cd = cm.getPrimaryClip();
                if (cd != null) {
                    if (cd.getItemCount() > 0) {
                        AppEnvironment.clipText = cd.getItemAt(0).getText().toString().trim();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Caching "" after a failure or an empty clipboard stops later calls from reading the
            // clipboard again.
            if (AppEnvironment.clipText == null)
                AppEnvironment.clipText = "";
        }
        return AppEnvironment.clipText;
    }
    public static void copyToClipboard(Context context, String text) {
        copyText(context, null, text);
    }
    /**
     * A null label gives a clip with no label; errors from the clipboard service are printed and
     * swallowed.
     */
    public static void copyText(Context context, CharSequence label, String text) {
        try {
            AppEnvironment.getClipboardManager(context).setPrimaryClip(ClipData.newPlainText(label, text));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static int dpToPx(final Context context, final int n) {
        // Rounds half away from zero. At density 2.75, n=10 gives 27.5+0.5=28 and n=-10 gives
        // -27.5-0.5=-28, because the int cast truncates toward zero.
        return (int) (n * context.getResources().getDisplayMetrics().density + ((n >= 0) ? 0.5f : -0.5f));
    }
    /**
     * 是否为夜间模式
     *
     * @return boolean
     */
    public static boolean isNightMode(Context context) {
        // Uses the default shared preferences, not the "config" file of ConfigPrefs; only the
        // stored value "night" yields true, and a missing key counts as "day".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("browser_model", "day").equals("night");
    }
}
