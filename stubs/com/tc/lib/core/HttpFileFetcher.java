// Part of the download engine stand-in (com.tc.lib.core): one HTTP GET written to a file, resumable
// with a Range request and stoppable from another thread. Shared by the engine, the video cache
// stand-in (com.media.cache) and FileDownloader.
package com.tc.lib.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileFetcher {

    public interface ProgressListener {
        /** total is -1 while the size is unknown. */
        void onProgress(long done, long total);
    }

    private static final long REPORT_INTERVAL_MS = 500;

    private final String url;
    private final File file;
    private volatile boolean cancelled;

    public HttpFileFetcher(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Fetches the file on the calling thread. With resume, the bytes already in the file are kept
     * when the server answers the Range request. Returns true when the file is complete and false
     * when cancel() stopped it; an HTTP error or I/O failure throws.
     */
    public boolean fetch(boolean resume, ProgressListener listener) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long start = resume && file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (start > 0) {
            connection.setRequestProperty("Range", "bytes=" + start + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code == 416 && start > 0) {
                // Nothing left past the bytes already kept.
                listener.onProgress(start, start);
                return true;
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                start = 0;
            }
            long length = parseLength(connection.getHeaderField("Content-Length"));
            long total = length >= 0 ? start + length : -1;
            long done = start;
            listener.onProgress(done, total);
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    long lastReport = System.currentTimeMillis();
                    while (true) {
                        if (cancelled) {
                            listener.onProgress(done, total);
                            return false;
                        }
                        int len = in.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        out.write(buffer, 0, len);
                        done += len;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= REPORT_INTERVAL_MS) {
                            lastReport = now;
                            listener.onProgress(done, total);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            listener.onProgress(done, total < 0 ? done : total);
            return true;
        } finally {
            connection.disconnect();
        }
    }

    private static long parseLength(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
