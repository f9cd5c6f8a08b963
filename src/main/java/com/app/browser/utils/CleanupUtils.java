/*
 * Deletes what the app's internal and external cache folders contain but keeps the folders
 * themselves. Subfolders go through FileDeleter.deleteDirectory, and plain files are deleted one
 * by one.
 */
package com.app.browser.utils;

import android.app.Activity;

import java.io.File;

/**
 * Empties the app's cache folders (internal and external), which hold the web view's disk cache.
 */
public class CleanupUtils {

    public static void runCleanup(Activity activity) {
        clearFolder(activity.getCacheDir());
        clearFolder(activity.getExternalCacheDir());
    }

    private static void clearFolder(File dir) {
        // getExternalCacheDir gives null when shared storage is unavailable, and listFiles gives
        // null on an I/O error, so both cases skip the folder.
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                FileDeleter.deleteDirectory(file.getPath());
            } else {
                file.delete();
            }
        }
    }
}
