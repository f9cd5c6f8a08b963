/*
 * Thin forwarders to AppUtils that behave the same way: the permission check through
 * EasyPermissions, opening the app's settings page for a result under requestCode, and the app's
 * label.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Permission helpers of the wallpaper screen; the work is done by AppUtils.
 */
public class PermissionUtils {

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        return AppUtils.hasPermission(activity, permissions);
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        AppUtils.openAppSettings(activity, requestCode);
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }
}
