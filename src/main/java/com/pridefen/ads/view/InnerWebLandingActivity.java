/*
 * Only the request id goes through the intent; onCreate looks the holder up in RequestCache, so
 * the holder must still be cached when the activity is created. Destroying the activity reports
 * the dismissal through the holder's client listener.
 */
package com.pridefen.ads.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridefen.ads.core.RequestCache;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.ContextHolder;

/**
 * Opens an ad's click URL in a WebView inside the app; leaving it tells the listener.
 */
public class InnerWebLandingActivity extends Activity {
    private static final String EXTRA_REQUEST_ID = "request_id";

    private RequestHolder holder;

    public static void openMe(RequestHolder holder) {
        Intent intent = new Intent(ContextHolder.getContext(), InnerWebLandingActivity.class);
        intent.putExtra(EXTRA_REQUEST_ID, holder.getRequestId());
        // This flag is needed when the starting context is not an activity; without it such a
        // start throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextHolder.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra gives -1 as the id.
        holder = RequestCache.get(getIntent().getIntExtra(EXTRA_REQUEST_ID, -1));
        // With no holder or no ad data, the activity finishes before it shows anything.
        if (holder == null || holder.getAdsVO() == null) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(holder.getAdsVO().clickUrl);
    }

    @Override
    protected void onDestroy() {
        // holder is null only when the cache lookup missed; a holder found without ad data still
        // reports a dismissal here.
        if (holder != null) {
            holder.getClientEventListener().onAdviewDismissedLandpage(holder.getCTNative());
        }
        super.onDestroy();
    }
}
