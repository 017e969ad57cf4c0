/*
 * Keeps one process-wide application context for SDK code that has no context of its own.
 */
package com.pridefen.ads.utils;

import android.content.Context;

/**
 * The application context the SDK was started with (CTService.initForPromote).
 */
public class ContextHolder {
    private static Context globalAppContext;

    public static void setGlobalAppContext(Context context) {
        // The application context is kept rather than the caller's context, so an activity passed
        // in is not retained.
        globalAppContext = context.getApplicationContext();
    }

    public static Context getGlobalAppContext() {
        return globalAppContext;
    }

    /**
     * Returns null until setGlobalAppContext has run.
     */
    public static Context getContext() {
        return globalAppContext;
    }
}
