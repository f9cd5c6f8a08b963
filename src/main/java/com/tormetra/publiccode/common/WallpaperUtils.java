/*
 * Writes an empty string through com.app.browser.utils.ConfigPrefs as the daytime wallpaper URL
 * when day is true, otherwise as the night wallpaper URL.
 */
package com.tormetra.publiccode.common;

import android.app.Activity;

/**
 * Removes the stored home-page wallpaper for the day or the night theme.
 */
public class WallpaperUtils {
    public static void clearWallpaper(Activity activity, boolean day) {
        if (day) {
            com.app.browser.utils.ConfigPrefs.setDaytimeWallpaperUrl(activity, "");
        } else {
            com.app.browser.utils.ConfigPrefs.setNightWallpaperUrl(activity, "");
        }
    }
}
