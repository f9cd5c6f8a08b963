package com.app.browser.utils;

import com.cy.browser.share.FileDownloader;

import java.io.File;

/**
 * Starts a file download into destPath (its folder is created first). The downloader fetches
 * url; sourceUrl is the address the file was picked from (the wallpaper screen passes the same
 * URL), which the downloader does not need.
 */
public class DownloadUtils {

    /**
     * Creates missing parent folders first, because the downloader writes straight to destPath.
     * mkdirs does no harm when they already exist.
     */
    public static void download(FileDownloader downloader, String url, String sourceUrl, String destPath) {
        File parent = new File(destPath).getParentFile();
        // A bare file name has no parent folder, so nothing is created.
        if (parent != null) {
            parent.mkdirs();
        }
        downloader.download(url, destPath);
    }
}
