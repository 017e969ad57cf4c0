/*
 * Thin wrappers over android.util.Log under one default tag; String.valueOf turns a null message
 * into "null" instead of throwing.
 */
package com.pridefen.ads.utils;

import android.util.Log;

import com.pridefen.ads.config.SwitchConfig;

/**
 * SDK logging: d, i, dp and debug only when SwitchConfig.LOG is on; e and always log always.
 */
public class YeLog {
    private static final String TAG = "CTAdSdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (SwitchConfig.LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        if (SwitchConfig.LOG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void dp(String format, Object... args) {
        if (SwitchConfig.LOG) {
            // The format string is applied only when logging is on, so disabled calls cost no
            // formatting; a bad format throws when logging is on.
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void always(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
