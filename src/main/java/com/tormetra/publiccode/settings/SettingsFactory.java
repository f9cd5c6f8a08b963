/*
 * Picks the data directory from the storage permission and records that choice. true gives
 * AppEnvironment.appCacheDir with externalStorage true; false gives the absolute path of the
 * activity's files dir with externalStorage false.
 */
package com.tormetra.publiccode.settings;

import android.app.Activity;

import com.tormetra.publiccode.common.AppEnvironment;

/**
 * Builds the app settings: with storage permission the data goes to the shared app folder,
 * otherwise to the app's private files dir.
 */
public class SettingsFactory {
    public static AppSettingsManager.Settings create(Activity activity, boolean storageGranted) {
        String dir = storageGranted ? AppEnvironment.appCacheDir : activity.getFilesDir().getAbsolutePath();
        return new AppSettingsManager.Settings(dir, storageGranted);
    }
}
