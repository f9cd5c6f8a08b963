package com.cy.browser.share;

import com.tc.lib.core.HttpFileFetcher;

import java.io.File;
import java.io.IOException;

/**
 * The one-shot file downloader: it fetches a URL into a given file on a worker thread (with the
 * download engine's HttpFileFetcher).
 */
public class FileDownloader {

    private static FileDownloader instance;

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /** Downloads url into destPath, replacing any file there; a failed download leaves no file. */
    public void download(final String url, final String destPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(destPath);
                try {
                    new HttpFileFetcher(url, file).fetch(false, new HttpFileFetcher.ProgressListener() {
                        @Override
                        public void onProgress(long done, long total) {
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
        }, "file-download").start();
    }
}
