/*
 * A blocking HTTP GET helper. Every failure collapses to null, so callers only need to check for
 * null.
 */
package com.pridefen.ads.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequester {
    /**
     * The 15 000 ms limit applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * A GET of the url: the body on 200, else null.
     */
    public static byte[] getSyncData(Context context, String url, boolean useCaches) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The caller chooses caching: ad and track fetches pass false, and image downloads
            // pass true.
            conn.setUseCaches(useCaches);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any other status, including 204 or a redirect that is not followed, gives null
            // rather than an empty array.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The body is copied in 4096-byte chunks until the stream ends.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            YeLog.d("HttpRequester::getSyncData failed " + e);
            return null;
        } finally {
            // Runs on every return path, including the non-200 and exception paths.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
