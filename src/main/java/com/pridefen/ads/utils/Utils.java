/*
 * Static helpers used across the SDK: pixel conversion, the bundled close image, view-tree
 * walking, string checks, a fire-and-forget GET on the shared thread pool, nested JSON lookup,
 * saving the tbk config, and two device lookups that give "" on failure.
 */
package com.pridefen.ads.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static final String PREF_KEY_TBK = "tbk";
    private static final String CLOSE_IMAGE = "/com/pridefen/ads/close.png";

    public static int dp2px(int dp) {
        // Uses the system display density, and adding 0.5 before truncating rounds to the nearest
        // pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The close button image shipped with the SDK, or null when it cannot be read.
     */
    public static Drawable getCloseDrawable() {
        try {
            // The path is resolved against the class loader, so the image must ship inside the SDK
            // jar, not in app resources.
            InputStream in = Utils.class.getResourceAsStream(CLOSE_IMAGE);
            try {
                return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeStream(in));
            } finally {
                // The finally block closes the stream whether decoding worked or threw; any
                // exception from decoding or closing is logged and turns into null.
                in.close();
            }
        } catch (Exception e) {
            YeLog.e("Utils::getCloseDrawable failed " + e);
            return null;
        }
    }

    public static void removeFromParent(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove a child; a view with no parent is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        // Same result as isEmpty: true for null and for "".
        return isEmpty(str);
    }

    /**
     * The view itself and every view below it.
     */
    public static List<View> getAllChildViews(View view) {
        List<View> views = new ArrayList<View>();
        // Pre-order and depth-first: a group with children A and B, where B holds C, gives [group,
        // A, B, C].
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(getAllChildViews(group.getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * A GET of the url off the main thread; the answer is not read.
     */
    public static void sendUrl(final String url) {
        if (isEmpty(url)) {
            return;
        }
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, and the result of the call is dropped.
                HttpRequester.getSyncData(ContextHolder.getContext(), url, false);
            }
        });
    }

    /**
     * Follows the nested keys; "" when one is missing.
     */
    public static String optStringHelper(JSONObject jobj, String... paths) {
        JSONObject node = jobj;
        // Walks every key but the last as a nested object, for example ("data", "ad", "id") reads
        // data, then ad, then the string id; the walk stops at the first missing level.
        for (int i = 0; i < paths.length - 1 && node != null; i++) {
            node = node.optJSONObject(paths[i]);
        }
        // A null root, a missing level or no keys at all all give "".
        if (node == null || paths.length == 0) {
            return "";
        }
        return node.optString(paths[paths.length - 1], "");
    }

    public static void applyTbkConfig(String tbkConfig) {
        // Replaces any earlier value stored under the "tbk" key in the SDK preferences.
        PreferenceTools.persistString(PREF_KEY_TBK, tbkConfig);
    }

    public static String getAndroidId(Context context) {
        try {
            // Any exception from the lookup gives "".
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkCountryIso(Context context) {
        try {
            // A device without telephony may give a null manager; the exception this causes is
            // caught and gives "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkCountryIso();
        } catch (Exception e) {
            return "";
        }
    }
}
