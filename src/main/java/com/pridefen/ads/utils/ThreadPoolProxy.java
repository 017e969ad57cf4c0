/*
 * A process-wide singleton around one cached thread pool; each task goes to an idle thread or, if
 * none is free, to a new one.
 */
package com.pridefen.ads.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the SDK's background work.
 */
public class ThreadPoolProxy {
    private static final ThreadPoolProxy INSTANCE = new ThreadPoolProxy();
    /**
     * A cached pool has no upper limit on threads, and threads left idle are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolProxy getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
