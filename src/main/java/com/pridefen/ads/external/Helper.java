package com.pridefen.ads.external;

import android.net.Uri;

import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.Utils;

import java.util.Map;

public class Helper {
    /**
     * Sends the impression of another network's ad to url, with data and the slot id as query.
     */
    public static void sendExternalImpLog(String url, Map<String, String> data, RequestHolder holder) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        builder.appendQueryParameter("slot_id", holder.getSlotId());
        Utils.sendUrl(builder.build().toString());
    }
}
