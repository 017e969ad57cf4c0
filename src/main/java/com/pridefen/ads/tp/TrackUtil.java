/*
 * Reports, through a single shared instance, where an ad's click finally led.
 */
package com.pridefen.ads.tp;

import android.net.Uri;

import com.pridefen.ads.config.ServerUrls;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.vo.AdsVO;

public class TrackUtil {
    /**
     * Created eagerly when the class loads and holds no state of its own.
     */
    private static final TrackUtil INSTANCE = new TrackUtil();

    public static TrackUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the parsed click URL of the ad, with its ids, to the click-redirect logger.
     */
    public void handleFinalUrl(RequestHolder holder) {
        AdsVO vo = holder.getAdsVO();
        String finalUrl = holder.getParseClickUrl();
        // Nothing is sent when the holder has no ad or the parsed click URL is empty.
        if (vo == null || Utils.isEmpty(finalUrl)) {
            return;
        }
        // With adid a1 and impid i1, the query becomes adid=a1&impid=i1&final_url= followed by the
        // encoded URL.
        Utils.sendUrl(Uri.parse(ServerUrls.getClickRedirectUrl()).buildUpon()
                .appendQueryParameter("adid", vo.adid)
                .appendQueryParameter("impid", vo.impid)
                .appendQueryParameter("final_url", finalUrl)
                .build().toString());
    }
}
