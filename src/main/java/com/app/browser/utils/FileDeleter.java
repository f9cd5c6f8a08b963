/*
 * Static file helpers with no shared state. Package files are read through getArchiveInfo, which
 * loadThumbnail and getFileTitle both use. A path that is not a valid package gives null for the
 * thumbnail and the plain file name for the title. deleteDirectory recurses into subfolders, and
 * CleanupUtils also uses it for cache folders.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.tormetra.publiccode.common.ArchiveUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers: archives, downloaded packages, storage state, sizes and folders.
 */
public class FileDeleter {

    /**
     * Unpacks the zip into destDir (a path ending in "/"); callback, if any, gets destDir when
     * everything has been written.
     */
    public static void unzip(File zip, final String destDir, final ObjectCallback callback) {
        // A null callback is passed on as null. Otherwise the wrapper hands destDir, not the zip,
        // to onResult.
        ArchiveUtils.unzip(zip, destDir, callback == null ? null : () -> callback.onResult(destDir));
    }

    /**
     * Opens the file with the app that handles its type; for a downloaded package that is the
     * installer.
     */
    public static void shareFile(Activity activity, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Forced for packages so that the installer is chosen even when the type map has no entry.
        if ("apk".equalsIgnoreCase(extension)) {
            type = "application/vnd.android.package-archive";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getUriForFile(activity, file), type == null ? "*/*" : type);
        // The read grant lets the receiving app open the content URI. NEW_TASK is added alongside
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The icon of a package file; null when the file is not a package.
     */
    public static Drawable loadThumbnail(Activity activity, String path) {
        ApplicationInfo info = getArchiveInfo(activity, path);
        return info == null ? null : info.loadIcon(activity.getPackageManager());
    }

    /**
     * The app name of a package file, else the file's name.
     */
    public static String getFileTitle(Activity activity, String path) {
        ApplicationInfo info = getArchiveInfo(activity, path);
        if (info == null) {
            return new File(path).getName();
        }
        return info.loadLabel(activity.getPackageManager()).toString();
    }

    private static ApplicationInfo getArchiveInfo(Activity activity, String path) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        // getPackageArchiveInfo returns null for a file that is not a readable package.
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        // 未安装的安装包需指明路径才能读取图标和名称
        packageInfo.applicationInfo.sourceDir = path;
        packageInfo.applicationInfo.publicSourceDir = path;
        return packageInfo.applicationInfo;
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * E.g. 512 gives "512B", 1536 gives "1.5KB", 5242880 gives "5.0MB".
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.0");
        // The boundaries are exact powers of 1024: 1023 gives "1023B" and 1024 gives "1.0KB". A
        // negative size falls into this branch, so -5 gives "-5B". Above a gigabyte only GB is
        // used, so 2048 GB prints "2048.0GB".
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024L) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024L * 1024L) {
            return format.format(size / (1024.0 * 1024.0)) + "MB";
        }
        return format.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Saves a page's thumbnail as thumbnails/<name>.png in the app's files folder.
     */
    public static void saveBitmap(Activity activity, String name, Bitmap bitmap) {
        if (bitmap == null || name == null) {
            return;
        }
        // Uses the same fallback as AppConfig.baseDir: the internal files folder when no external
        // one is available.
        File base = activity.getExternalFilesDir(null);
        if (base == null) {
            base = activity.getFilesDir();
        }
        File dir = new File(base, "thumbnails");
        dir.mkdirs();
        try {
            // An existing file with the same name is overwritten. PNG ignores the quality value
            // 100.
            OutputStream os = new FileOutputStream(new File(dir, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the folder with everything in it; true when it is gone.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // A missing path returns false at once.
        if (!dir.exists()) {
            return false;
        }
        // listFiles gives null for a plain file. In that case the loop is skipped, and the final
        // delete removes the file and returns true.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    // Individual delete results are not checked. If anything stays behind, the
                    // final delete of the folder fails and false is returned.
                    file.delete();
                }
            }
        }
        return dir.delete();
    }
}
