// Stand-in for the video cache (com.media.cache.VideoCacheManager), which no registry serves. It
// downloads the video of a task into a cache folder on a worker thread, resuming a partial file,
// and reports the local path and progress in the task item.
package com.media.cache;

import com.media.cache.model.VideoTaskItem;
import com.tc.lib.core.HttpFileFetcher;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VideoCacheManager {

    private static VideoCacheManager instance;

    /** On Android java.io.tmpdir is the app's cache folder. */
    private final File cacheDir = new File(System.getProperty("java.io.tmpdir"), "video_cache");
    private final Map<String, HttpFileFetcher> running = new HashMap<>();

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    /** Starts or resumes the download of the task's video; a task already running is left alone. */
    public synchronized void startTask(final VideoTaskItem item) {
        if (running.containsKey(item.getUrl())) {
            return;
        }
        final boolean resume = item.getFilePath() != null;
        File file = resume ? new File(item.getFilePath()) : new File(cacheDir, cacheName(item.getUrl()));
        item.setFilePath(file.getPath());
        item.setIfPause(0);
        item.setTaskState(VideoTaskItem.STATE_DOWNLOADING);
        final HttpFileFetcher fetcher = new HttpFileFetcher(item.getUrl(), file);
        running.put(item.getUrl(), fetcher);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state;
                try {
                    boolean complete = fetcher.fetch(resume, new HttpFileFetcher.ProgressListener() {
                        @Override
                        public void onProgress(long done, long total) {
                            item.setDownloadSize(done);
                            item.setTotalSize(total);
                        }
                    });
                    state = complete ? VideoTaskItem.STATE_SUCCESS : VideoTaskItem.STATE_PAUSE;
                } catch (IOException e) {
                    e.printStackTrace();
                    state = fetcher.isCancelled() ? VideoTaskItem.STATE_PAUSE : VideoTaskItem.STATE_ERROR;
                }
                synchronized (VideoCacheManager.this) {
                    running.remove(item.getUrl());
                    item.setTaskState(state);
                }
            }
        }, "video-cache").start();
    }

    /** Stops the task's download; the partial file is kept for a later startTask. */
    public synchronized void pauseTask(VideoTaskItem item) {
        HttpFileFetcher fetcher = running.get(item.getUrl());
        if (fetcher != null) {
            fetcher.cancel();
        }
    }

    /** A file name from the URL's hash, keeping the extension of its path. */
    private static String cacheName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot > 0 ? name.substring(dot) : ".mp4";
        return Integer.toHexString(url.hashCode()) + extension;
    }
}
