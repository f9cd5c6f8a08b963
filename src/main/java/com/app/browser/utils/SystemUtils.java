/*
 * A facade over device facts and storage setup. Permission checks go to AppUtils, screen size to
 * ScreenUtils and the SDK version to AppEnvironment. ensureDirs, prepareDirs and onStartupComplete
 * are the storage steps, and the flag written last records that they ran.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.tormetra.publiccode.common.AppEnvironment;

import java.io.File;

/**
 * Device facts and the storage folders set up once the storage permission is granted.
 */
public class SystemUtils {

    public static boolean hasPermission(Activity activity, String[] permissions) {
        return AppUtils.hasPermission(activity, permissions);
    }

    /**
     * Creates the download folder (AppConfig.saveDir).
     */
    public static void ensureDirs(Activity activity) {
        // mkdirs also creates missing parent folders; it returns false without throwing when the
        // folder already exists or cannot be made, and that result is ignored here.
        new File(AppConfig.saveDir).mkdirs();
    }

    /**
     * Creates the data and cache folders under AppConfig.rootDir.
     */
    public static void prepareDirs(Activity activity) {
        new File(AppConfig.dataDir).mkdirs();
        new File(AppConfig.cacheDir).mkdirs();
    }

    /**
     * Records that the storage setup ran with the permission granted; the application checks
     * this flag on later starts.
     */
    public static void onStartupComplete(Activity activity) {
        // Writes true through ConfigPrefs; this method never clears the flag.
        ConfigPrefs.setHavePermission(activity, true);
    }

    public static int getSdkVersion() {
        return AppEnvironment.sdkVersion;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
