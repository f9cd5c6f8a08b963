/*
 * Resolves the chooser's result to a path in a fixed order: the returned data URI wins, and
 * without one the capture intent's EXTRA_OUTPUT is used. A "file" URI gives its path directly; any
 * other URI is looked up in its provider's DATA column. Any failure gives null.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The local path of the file a page's file chooser got back: the picked file, or else the photo
 * the camera wrote to the capture intent's output.
 */
public class FileChooserUtils {

    public static String getFilePath(Activity activity, Intent captureIntent, Intent result) {
        Uri uri = result == null ? null : result.getData();
        if (uri == null) {
            if (captureIntent == null) {
                return null;
            }
            Uri output = captureIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            return output == null ? null : output.getPath();
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. A provider without a DATA column throws, which is
                // caught and gives null.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even after the early return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
