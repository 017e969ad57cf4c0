/*
 * Reads and writes strings in the SDK's own private preferences file, opened through
 * ContextHolder's global app context on each call; writes go through apply, so they are saved in
 * the background.
 */
package com.pridefen.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceTools {
    private static final String PREF_NAME = "ct_ads_sdk";

    private static SharedPreferences getPreferences() {
        return ContextHolder.getGlobalAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A key that was never stored gives null, not "", so callers must check for null.
        return getPreferences().getString(key, null);
    }

    public static void persistString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
