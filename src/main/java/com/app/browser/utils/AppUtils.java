/*
 * Static helpers with no shared state, each wrapping one platform or library call: permission
 * checks through EasyPermissions, the app's page in system settings, package lookups and
 * normalising server flags.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Patterns;

import com.tormetra.publiccode.common.AppEnvironment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * App-level helpers: permissions, the app's settings screen and name, installed packages.
 */
public class AppUtils {

    /**
     * True when the activity is gone or going, so that no image load is started for it.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // Tested in this order so that a null activity returns before any method is called on it.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True only when every permission of the list is granted.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    public static int getSdkInt() {
        return AppEnvironment.sdkVersion;
    }

    /**
     * Server switches come as "1"/"0" or "true"/"false"; the stored form is "1" or "0".
     */
    public static String parseFlag(String value) {
        if (value == null) {
            return "0";
        }
        value = value.trim();
        // The value is trimmed and compared loosely: " TRUE " gives "1" and "1" gives "1", while
        // "yes", "2" or "" give "0".
        return "1".equals(value) || "true".equalsIgnoreCase(value) ? "1" : "0";
    }

    /**
     * A scanned text such as "www.example.com/a" that is a web address without its scheme.
     */
    public static boolean looksLikeDomain(String text) {
        // Patterns.WEB_URL treats the scheme as optional, so a full address that has one passes
        // too. Any space rejects the text.
        return text != null && !text.contains(" ") && Patterns.WEB_URL.matcher(text).matches();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details, because only whether the lookup succeeds
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchWeChat(Activity activity) {
        // getLaunchIntentForPackage returns null when the fixed package is absent or has no
        // launcher entry, and then nothing starts.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens this app's page in the system settings; the result comes back under requestCode.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI naming this app, which the details screen needs to know which
        // app to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
