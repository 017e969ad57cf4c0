package com.pridefen.ads.manager;

import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.db.TrackDBHelper;
import com.pridefen.ads.enums.TrackType;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.HttpRequester;
import com.pridefen.ads.utils.ThreadPoolProxy;
import com.pridefen.ads.vo.AdsVO;

/**
 * Sends an ad's tracking URLs; a failed one is stored by TrackDBHelper for retry.
 */
public class TrackManager {

    public static void track(AdsVO vo, TrackType type) {
        if (vo == null) {
            return;
        }
        for (final String url : vo.getTrackUrls(type)) {
            ThreadPoolProxy.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sendTrackUrl(url);
                }
            });
        }
    }

    public static void trackClickEvent(RequestHolder holder, AdsVO vo, TrackType type) {
        holder.setRealClick(true);
        track(vo, type);
    }

    /**
     * Sends one URL on the calling thread and records the outcome.
     */
    public static void sendTrackUrl(String url) {
        if (HttpRequester.getSyncData(ContextHolder.getContext(), url, false) != null) {
            TrackDBHelper.trackSuccessful(url);
        } else {
            TrackDBHelper.trackFailed(url);
        }
    }
}
