/*
 * Fetches the icon and image of a native ad so that both are ready before the ad counts as loaded.
 * downloadAdvanceNativeImage starts two independent downloads. When each one finishes, or is
 * skipped because its URL is empty, it sets its flag on the CTAdvanceNative and sends
 * MSG_ID_ADVANCE_NATIVE_DOWNLOAD_FINISHED, so the holder gets that message twice for each ad.
 */
package com.pridefen.ads.adserver;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.HttpRequester;
import com.pridefen.ads.utils.ThreadPoolProxy;
import com.pridefen.ads.utils.Utils;

/**
 * Fetches a native ad's icon and image before the ad is reported loaded.
 */
public class AdImageRequestListener {

    public static void downloadAdvanceNativeImage(final RequestHolder holder) {
        // The cast assumes the holder's native object is a CTAdvanceNative. Any other type throws
        // ClassCastException here.
        final CTAdvanceNative advanceNative = (CTAdvanceNative) holder.getCTNative();
        download(holder, advanceNative.getIconUrl(), new Runnable() {
            @Override
            public void run() {
                advanceNative.setIconDownloadFinished();
            }
        });
        download(holder, advanceNative.getImageUrl(), new Runnable() {
            @Override
            public void run() {
                advanceNative.setImageDownloadFinished();
            }
        });
    }

    /**
     * Fetches url off the main thread (an empty one finishes at once), marks it finished and sends
     * MSG_ID_ADVANCE_NATIVE_DOWNLOAD_FINISHED.
     */
    private static void download(final RequestHolder holder, final String url, final Runnable markFinished) {
        // An empty URL finishes on the calling thread, before this method returns.
        if (Utils.isEmpty(url)) {
            markFinished.run();
            holder.sendAdMsg(CTMsgEnum.MSG_ID_ADVANCE_NATIVE_DOWNLOAD_FINISHED);
            return;
        }
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The body is discarded and caching is on. The flag is set and the message is sent
                // even when the fetch fails and returns null.
                HttpRequester.getSyncData(ContextHolder.getContext(), url, true);
                markFinished.run();
                holder.sendAdMsg(CTMsgEnum.MSG_ID_ADVANCE_NATIVE_DOWNLOAD_FINISHED);
            }
        });
    }
}
