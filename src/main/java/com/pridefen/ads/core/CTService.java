package com.pridefen.ads.core;

import android.content.Context;

import com.pridefen.ads.db.TrackDBHelper;
import com.pridefen.ads.manager.TrackManager;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.ThreadPoolProxy;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point of the SDK.
 */
public class CTService {
    public static final String TAG = "CTService";

    public static final AtomicInteger requestIdCounter = new AtomicInteger(1);

    /**
     * When set, the name of the AdSourceType every request uses instead of the configured order.
     */
    public static String adSourceType = null;

    /**
     * Keeps the application context, then sends the tracking URLs stored after failures again.
     */
    public static void initForPromote(Context context) {
        ContextHolder.setGlobalAppContext(context);
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TrackDBHelper.deleteExpiredTrackUrl();
                String url;
                // each try either deletes the row or counts it, so a url stays for RETRY_TIMES_LIMIT tries at most
                while ((url = TrackDBHelper.getNextTrackUrlInDB()) != null) {
                    TrackManager.sendTrackUrl(url);
                }
            }
        });
    }
}
