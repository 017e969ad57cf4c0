/*
 * A FrameLayout that hosts one ad's view inside an inner content container and routes the ad's
 * events through a RequestHolder. Construction builds the container, sized from the request's
 * AdSize for page banners. For requests that are neither banner nor interstitial it also adds
 * hidden close-button and progress overlays. Both addView overrides put the child into the content
 * container in place of what was there. Attaching to a window sends an impression log through the
 * holder for ad types other than page banner and interstitial. Showing and closing an interstitial
 * are handed to the CTAdView that the holder keeps.
 */
package com.pridefen.ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridefen.ads.CTAdView;
import com.pridefen.ads.enums.AdSize;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.view.AdProgressBar;
import com.pridefen.ads.view.InterstitialActivity;
import com.pridefen.ads.vo.BaseVO;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;
import java.util.List;

/**
 * One-stop native class
 * You can use CTNative like native advertising, with your custom ui,
 * or use CTNative as a view of banner
 */
@Keep
public class CTNative extends FrameLayout implements BaseVO {

    /**
     * Used by getHolder to look the holder up in RequestCache when none has been set.
     */
    private int requestId;
    private CTRequest ctRequest;
    /**
     * Public, and many methods dereference it without a null check. Only getHolder fills it lazily
     * from RequestCache.
     */
    public RequestHolder holder;
    /**
     * Only ever moves from false to true.
     */
    private boolean loaded = false;
    private FrameLayout contentContainer;
    private FrameLayout closeButtonContainer;
    private FrameLayout progressContainer;
    private InterstitialAd adMobInterstitialAd;

    public CTNative(Context context) {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With this constructor ctRequest is null when initViews runs, so only the full-size
        // content container is built and no overlays exist.
        initViews(context);
    }

    public CTNative(Context context, int requestId, CTRequest ctRequest) {
        super(context);
        this.requestId = requestId;
        // ctRequest is assigned before initViews so that the banner size and the overlays can
        // depend on it.
        this.ctRequest = ctRequest;
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initViews(context);
    }

    public String getSlotId() {
        return holder.getSlotId();
    }

    /**
     * Returns an empty string for NATIVE and for any type not listed.
     */
    public String getAdType() {
        String adType = "";
        switch (holder.getAdType()) {
            case PAGE_BANNER:
                adType = "banner";
                break;
            case PAGE_INTERSTITIAL:
                adType = "interstitial";
                break;
            case NATIVE:
            default:
                break;
        }
        return adType;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded() {
        this.loaded = true;
    }

    public void setCTRequest(CTRequest ctRequest) {
        this.ctRequest = ctRequest;
    }

    public void setHolder(RequestHolder holder) {
        this.holder = holder;
    }

    /**
     * Lazy lookup: with a null holder it fetches one from RequestCache by requestId and keeps it.
     * A miss leaves the field null and is retried on the next call.
     */
    public RequestHolder getHolder() {
        if (holder == null) {
            holder = RequestCache.get(requestId);
        }
        return holder;
    }

    public void setAdMobInterstitialAd(InterstitialAd adMobInterstitialAd) {
        this.adMobInterstitialAd = adMobInterstitialAd;
    }

    /**
     * The container that holds the ad content.
     */
    public View getInteractionView() {
        return contentContainer;
    }

    public boolean isInterstitial() {
        return holder.getAdType() == AdType.PAGE_INTERSTITIAL;
    }

    /**
     * A page banner with an AdSize gets a container of that size converted by Utils.dp2px, for
     * example 320 by 50 dp. Everything else fills the parent.
     */
    private void initViews(Context context) {
        // init container
        contentContainer = new FrameLayout(context);
        int adWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        int adHeight = FrameLayout.LayoutParams.MATCH_PARENT;
        if (ctRequest != null) {
            AdSize adSize = ctRequest.adSize;
            if (ctRequest.adType == AdType.PAGE_BANNER &&
                    adSize != null) {
                adWidth = Utils.dp2px(adSize.getWidth());
                adHeight = Utils.dp2px(adSize.getHeight());
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // super.addView is needed because this class overrides addView to redirect children into
        // contentContainer.
        super.addView(contentContainer, params);

        //init other necessary widget
        if (ctRequest != null &&
                ctRequest.adType != AdType.PAGE_BANNER &&
                ctRequest.adType != AdType.PAGE_INTERSTITIAL) {
            closeButtonContainer = new FrameLayout(context);
            progressContainer = new FrameLayout(context);
            // Both overlays take the content's height, so they cover the same area as the ad.
            super.addView(closeButtonContainer, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    adHeight));
            super.addView(progressContainer, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    adHeight));

            initCloseButton();
            initProgressBar();
        }
    }

    @SuppressLint("RtlHardcoded")
    private void initCloseButton() {
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageDrawable(Utils.getCloseDrawable());
        LayoutParams params = new LayoutParams(
                Utils.dp2px(20),
                Utils.dp2px(20));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close click is reported through the holder field, which must be set by the
                // time of the click.
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICK_CLOSED);
            }
        });
        closeButtonContainer.addView(closeButton, params);
        closeButtonContainer.setVisibility(View.GONE);
    }

    private void initProgressBar() {
        AdProgressBar progressBar = new AdProgressBar(getContext());
        progressBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //don't remove the listener, as it need to interception the event
            }
        });
        progressContainer.addView(progressBar);
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void addView(View child) {
        // Removes the old content and detaches child from any previous parent, since adding a view
        // that already has a parent throws IllegalStateException.
        contentContainer.removeAllViews();
        Utils.removeFromParent(child);
        contentContainer.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // A null child is ignored and the old content is kept.
        if (child != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(child, params);
        }
    }

    public void showCloseButton(boolean isShow) {
        // Interstitials never show this button, and for types without overlays the call does
        // nothing.
        if (isInterstitial() || closeButtonContainer == null) {
            return;
        }
        if (isShow) {
            closeButtonContainer.setVisibility(View.VISIBLE);
        } else {
            closeButtonContainer.setVisibility(View.GONE);
        }
    }

    public void showProgressbar() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressbar() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    public String getErrorsMsg() {
        return getErrors().toString();
    }

    private List<CTError> getErrors() {
        RequestHolder holder = getHolder();
        if (holder != null) {
            return holder.getCtErrorList();
        }
        return Collections.emptyList();
    }

    /**
     * Refuses, with a log under CTService.TAG, when no holder can be found or the ad was already
     * opened. It shows only when the holder's view is a CTAdView.
     */
    public void showAdsInterstitial() {
        RequestHolder holder = getHolder();
        if (holder == null) {
            Log.e(CTService.TAG, "showAsInterstitial failed: Ad is damaged.");
            return;
        }

        if (holder.getAdOpened()) {
            Log.e(CTService.TAG, "showAsInterstitial failed: No available ad.");
            return;
        }

        if (holder.getAdView() != null
                && holder.getAdView() instanceof CTAdView) {
            InterstitialActivity.show((CTAdView) holder.getAdView());
        }
    }

    public void closeAdsInterstitial() {
        // Reads the holder field without the getHolder lookup, so it relies on a holder already
        // being set.
        if (holder.getAdView() != null
                && holder.getAdView() instanceof CTAdView) {
            ((CTAdView) holder.getAdView()).closeInterstitial();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        YeLog.d("CTNative::onAttachedToWindow: -> check2Impression");
        // Each attach to a window sends another impression log for eligible types; nothing here
        // limits it to one.
        notifySdkAdShowed();
    }

    public void notifySdkAdShowed(){
        if (holder != null
                && holder.getAdType() != AdType.PAGE_BANNER
                && holder.getAdType() != AdType.PAGE_INTERSTITIAL) {
            holder.sendImpTrackLog();
        }
    }

    public void setSecondAdEventListener(CTAdEventListener listener){
        // Stores the listener on the request, so ctRequest must be non-null, as set by the
        // three-argument constructor or setCTRequest.
        ctRequest.secondaryListener = listener;
    }

    @Override
    public Object getExtendedData() {
        // Extended data is not kept: the getter returns null and the setter discards its argument.
        return null;
    }

    @Override
    public void setExtendedData(Object object) {

    }
}
