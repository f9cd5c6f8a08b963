/*
 * Builds the launch bundle from getExternalFilesDirs. Index 0 is skipped, and every later entry
 * that is non-null and mounted is counted; the first such entry's path becomes the result.
 */
package com.app.browser.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * Reads the removable storage (SD card) seen at launch: "count" is the number of mounted
 * removable volumes, "result" the app's folder on the first of them ("" when there is none).
 */
public class LaunchBundleReader {

    private final Context context;

    public LaunchBundleReader(Context context) {
        this.context = context;
    }

    public Bundle read() {
        Bundle bundle = new Bundle();
        int count = 0;
        String result = "";
        File[] dirs = context.getExternalFilesDirs(null);
        // 第一个是内置存储，其余是可移除的存储卡
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                if (count == 0) {
                    result = dir.getPath();
                }
                count++;
            }
        }
        // Stored as a float, so readers must use getFloat. Example: the list [internal, card A
        // mounted, card B unmounted] gives count 1 and card A's folder as the result.
        bundle.putFloat("count", count);
        bundle.putString("result", result);
        return bundle;
    }
}
