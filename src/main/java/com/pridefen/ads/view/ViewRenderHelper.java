package com.pridefen.ads.view;

import com.pridefen.ads.CTAdView;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.Utils;

public class ViewRenderHelper {

    /**
     * Loads the holder's HTML into a CTAdView that becomes its ad view; an empty HTML fails the
     * render.
     */
    public static void renderWithAdData(RequestHolder holder) {
        String html = holder.getH5String();
        if (Utils.isEmpty(html)) {
            holder.sendAdMsg(CTMsgEnum.MSG_ID_RENDER_FAIL);
            return;
        }
        CTAdView adView = new CTAdView(holder.getCTNative().getContext(), holder);
        holder.setAdView(adView);
        adView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
