/*
 * Collects the ids given at construction and the latest redirect and loaded URLs set while a click
 * is followed, then sends one debug report. loadSuccess and timeOut both go through report. Its
 * synchronized flag lets only the first of them send, so a success that arrives after a timeout,
 * or a timeout after a success, is dropped.
 */
package com.pridefen.ads.manager;

import android.net.Uri;

import com.pridefen.ads.config.ServerUrls;
import com.pridefen.ads.utils.Utils;

/**
 * Watches a click URL being followed in a WebView: keeps the last redirected (302) and loaded (200)
 * URLs, and sends one report of the outcome to the debug logger.
 */
public class WebViewUrlMonitor {
    private final String adid;
    private final String impid;
    private final String androidId;
    private final String countryIso;
    private String url302;
    private String url200;
    private boolean reported = false;

    public WebViewUrlMonitor(String adid, String impid, String androidId, String countryIso) {
        this.adid = adid;
        this.impid = impid;
        this.androidId = androidId;
        this.countryIso = countryIso;
    }

    public void setUrl302(String url302) {
        // Each call overwrites the previous value, so only the last URL seen before the report is
        // sent.
        this.url302 = url302;
    }

    public void setUrl200(String url200) {
        this.url200 = url200;
    }

    public void loadSuccess() {
        report("success");
    }

    public void timeOut() {
        report("timeout");
    }

    /**
     * Synchronized so that a success and a timeout racing on different threads cannot both pass
     * the flag check.
     */
    private synchronized void report(String result) {
        if (reported) {
            return;
        }
        reported = true;
        Uri.Builder builder = Uri.parse(ServerUrls.getDebugUrl()).buildUpon()
                .appendQueryParameter("result", result)
                .appendQueryParameter("adid", adid)
                .appendQueryParameter("impid", impid)
                .appendQueryParameter("aid", androidId)
                .appendQueryParameter("country", countryIso)
                .appendQueryParameter("url_302", url302)
                .appendQueryParameter("url_200", url200);
        Utils.sendUrl(builder.build().toString());
    }
}
