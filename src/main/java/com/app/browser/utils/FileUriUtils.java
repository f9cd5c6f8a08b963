/*
 * Builds content URIs that other apps can open. The authority is the package name plus
 * ".fileprovider" and must match the provider declared for the app. A file outside the provider's
 * configured paths makes FileProvider throw.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for the app's files, served by the app's FileProvider, so that other apps can
 * open them.
 */
public class FileUriUtils {

    public static Uri getUriForFile(Activity activity, File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}
