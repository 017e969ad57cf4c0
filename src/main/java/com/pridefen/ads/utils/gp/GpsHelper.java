package com.pridefen.ads.utils.gp;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pridefen.ads.core.AdRequestHandler;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.ThreadPoolProxy;
import com.pridefen.ads.utils.YeLog;

import android.content.Context;

/**
 * Reads the Google advertising id (GAID).
 */
public class GpsHelper {
    private static volatile String advertisingId;

    /**
     * Reads the id off the main thread, then sends MSG_ID_GAID_GOT_FINISHED.
     */
    public static void startLoadGaid(final AdRequestHandler handler) {
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(ContextHolder.getContext()).getId();
                } catch (Exception e) {
                    YeLog.d("GpsHelper::startLoadGaid failed " + e);
                    advertisingId = null;
                }
                handler.sendAdMsg(CTMsgEnum.MSG_ID_GAID_GOT_FINISHED);
            }
        });
    }

    /**
     * The id read last, null when none could be read.
     */
    public static String getAdvertisingId(Context context) {
        return advertisingId;
    }
}
