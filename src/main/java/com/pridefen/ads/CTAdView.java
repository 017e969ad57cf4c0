package com.pridefen.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.view.InterstitialActivity;

/**
 * The WebView that shows the HTML ad of one request. MSG_ID_RENDER_SUCCESSFUL goes once its page
 * has finished.
 */
@SuppressLint("ViewConstructor")
public class CTAdView extends WebView {
    private final RequestHolder holder;
    private boolean rendered = false;

    @SuppressLint("SetJavaScriptEnabled")
    public CTAdView(Context context, RequestHolder holder) {
        super(context);
        this.holder = holder;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!rendered) {
                    rendered = true;
                    CTAdView.this.holder.sendAdMsg(CTMsgEnum.MSG_ID_RENDER_SUCCESSFUL);
                }
            }
        });
    }

    /**
     * A WebView takes its own touches and never calls its OnClickListener: hand each tap to it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return super.onTouchEvent(event);
    }

    public RequestHolder getHolder() {
        return holder;
    }

    public void closeInterstitial() {
        InterstitialActivity.closeMeByRequestId(holder.getRequestId());
    }
}
