// Part of the download engine stand-in (com.tc.lib.core): the task manager that
// DownloadService.DownloadBinder.getManager() returns. Each task fetches its URL into a file on a
// worker thread (HttpFileFetcher) and keeps its progress and state in the download DB
// (download.data.db.dao.DownloadDao). Tasks are keyed by URL.
package com.tc.lib.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tc.lib.entity.DownloadEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import download.data.db.dao.DownloadDao;
import download.data.db.dao.DownloadDbHelper;
import lib.download.core.config.PathConfig;

public class DownloadTaskManager {

    /** Local broadcast sent when a file is complete, with extras filename, filepath and filetype. */
    private static final String ACTION_DOWNLOAD_DONE = "MY_NEW_LIFEFORM";

    private final DownloadService service;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadDao dao;
    /** Tasks given to this manager and not yet complete, failed or deleted, by URL. */
    private final Map<String, DownloadEntity> tasks = new LinkedHashMap<>();
    /** The fetch of each running task, by URL. */
    private final Map<String, HttpFileFetcher> running = new HashMap<>();
    /** Tasks resumed while their stopped fetch was still ending: they start again when it has. */
    private final Set<String> restart = new HashSet<>();

    DownloadTaskManager(DownloadService service) {
        this.service = service;
        dao = openDao();
    }

    private DownloadDao openDao() {
        return new DownloadDao(DownloadDbHelper.getInstance(service).getDatabase(), service);
    }

    /** Lists the entry as an unfinished, unpaused task and starts fetching it. */
    public synchronized void startTask(DownloadEntity entity, Context context) {
        entity.state = DownloadEntity.STATE_UNFINISHED;
        entity.ifPause = 0;
        dao.insert(entity);
        tasks.put(entity.Url, entity);
        fetch(entity);
    }

    /** Stops the task's fetch; the partial file is kept. The pause flag is the caller's to set. */
    public synchronized void pauseTask(DownloadEntity entity, Context context) {
        restart.remove(entity.Url);
        HttpFileFetcher fetcher = running.get(entity.Url);
        if (fetcher != null) {
            fetcher.cancel();
        }
    }

    /** Clears the task's pause flag and fetches the rest of its file. */
    public synchronized void resumeTask(DownloadEntity entity, Context context) {
        DownloadEntity task = tasks.get(entity.Url);
        if (task == null) {
            startTask(entity, context);
            return;
        }
        task.ifPause = 0;
        dao.updateStateByUrl(0, task.Url, Boolean.FALSE);
        fetch(task);
    }

    public synchronized boolean hasTasks() {
        return !tasks.isEmpty();
    }

    public synchronized boolean containsTask(DownloadEntity entity) {
        return tasks.containsKey(entity.Url);
    }

    /** Opens the download DB again (after it was set up anew) and drops tasks it no longer lists. */
    public synchronized void reloadTasks() {
        dao = openDao();
        Iterator<String> urls = tasks.keySet().iterator();
        while (urls.hasNext()) {
            String url = urls.next();
            if (dao.getByUrl(url) == null) {
                HttpFileFetcher fetcher = running.get(url);
                if (fetcher != null) {
                    fetcher.cancel();
                }
                restart.remove(url);
                urls.remove();
            }
        }
    }

    synchronized boolean isRunning() {
        return !running.isEmpty();
    }

    synchronized void stopAll() {
        for (HttpFileFetcher fetcher : running.values()) {
            fetcher.cancel();
        }
    }

    private void fetch(final DownloadEntity task) {
        HttpFileFetcher current = running.get(task.Url);
        if (current != null) {
            if (current.isCancelled()) {
                restart.add(task.Url);
            }
            return;
        }
        // A task that has written before goes on from its file; a new one starts a new file.
        final boolean resume = task.filePath != null;
        if (!resume) {
            File dir = PathConfig.basePath != null ? new File(PathConfig.basePath)
                    : service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            task.filePath = new File(dir, task.FileName).getPath();
        }
        final HttpFileFetcher fetcher = new HttpFileFetcher(task.Url, new File(task.filePath));
        running.put(task.Url, fetcher);
        task.running = true;
        dao.updateTask(task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean complete = false;
                boolean failed = false;
                try {
                    complete = fetcher.fetch(resume, new HttpFileFetcher.ProgressListener() {
                        @Override
                        public void onProgress(long done, long total) {
                            synchronized (DownloadTaskManager.this) {
                                task.currentSize = done;
                                task.totalSize = total;
                                dao.updateTask(task);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = !fetcher.isCancelled();
                }
                finish(task, complete, failed);
            }
        }, "download").start();
    }

    private void finish(DownloadEntity task, boolean complete, boolean failed) {
        boolean idle;
        synchronized (this) {
            running.remove(task.Url);
            task.running = false;
            if (complete) {
                task.state = DownloadEntity.STATE_DONE;
            } else if (failed) {
                task.state = DownloadEntity.STATE_FAILED;
            }
            if (complete || failed) {
                tasks.remove(task.Url);
                restart.remove(task.Url);
            }
            dao.updateTask(task);
            if (restart.remove(task.Url)) {
                fetch(task);
            }
            idle = running.isEmpty();
        }
        if (complete) {
            Intent intent = new Intent(ACTION_DOWNLOAD_DONE);
            intent.putExtra("filename", task.FileName);
            intent.putExtra("filepath", task.filePath);
            intent.putExtra("filetype", task.downloadType);
            LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        }
        if (idle) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isRunning()) {
                        service.onIdle();
                    }
                }
            });
        }
    }
}
