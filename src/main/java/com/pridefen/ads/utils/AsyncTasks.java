package com.pridefen.ads.utils;

import android.os.AsyncTask;

public class AsyncTasks {
    /**
     * Runs the task on the thread pool; a task that cannot start is only logged.
     */
    @SafeVarargs
    public static <P> void safeExecuteOnExecutor(AsyncTask<P, ?, ?> task, P... params) {
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (Exception e) {
            YeLog.e("AsyncTasks::safeExecuteOnExecutor failed: " + e);
        }
    }
}
