package com.tormetra.publiccode.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Device-mode and feature switches. Values are kept in the private "config" preferences file.
 */
public class AppModeUtils {

    private static SharedPreferences getConfigPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean isAdEnabled(Context context) {
        return com.app.browser.utils.ConfigPrefs.isShowAd(context);
    }

    /**
     * A phone is a device whose smallest screen width is below 600dp.
     */
    public static boolean isPhoneUi(Activity activity) {
        return !isPadMode(activity);
    }

    public static boolean isPadMode(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isVideoSniffEnabled(Context context) {
        return getConfigPrefs(context).getBoolean("videosniff", true);
    }

    public static long getAdblockUpdateTime(Context context) {
        return getConfigPrefs(context).getLong("adblockupdatetime", 0L);
    }

    public static void saveAdblockUpdateTime(Context context) {
        getConfigPrefs(context).edit().putLong("adblockupdatetime", System.currentTimeMillis()).apply();
    }

    /**
     * The device model, matched against the comment rule.
     */
    public static String getTextForMatch(Context context) {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getCommentRule(Context context) {
        return ConfigPrefs.getHwCommentRule(context);
    }
}
