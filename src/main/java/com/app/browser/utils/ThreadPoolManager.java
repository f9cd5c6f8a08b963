/*
 * Lazily creates one fixed-size thread pool, shared through getInstance; callers submit jobs to
 * getExecutor.
 */
package com.app.browser.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the app's background jobs (config parsing, image decoding).
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private final ExecutorService executor;

    private ThreadPoolManager() {
        // The pool has at least two threads, otherwise one per processor: a single-core device
        // gets 2 and an 8-core device gets 8.
        executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    /**
     * synchronized keeps two first callers from each building a pool.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
