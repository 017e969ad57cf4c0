/*
 * Extends CTNative with the fields of a native ad (title, icon, image, description, button text,
 * rating and ad-choice links) so a host app can draw them in its own layout. Values arrive either
 * through copyValueFromAdsVO or through setNativeVO. setNativeVO builds a one-ad native CTRequest
 * and a RequestHolder around this view and passes them to a new AdRequestHandler. Once the host
 * supplies its layout, registeADClickArea wires every child view to report clicks through the
 * holder and forwards the layout to an optional FbNativeAdLoader. It also arranges the impression
 * report, either at once or when the view reaches a window.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.CreativeFormat;
import com.pridefen.ads.external.FbNativeAdLoader;
import com.pridefen.ads.utils.SdkSettings;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.vo.AdsNativeVO;
import com.pridefen.ads.vo.AdsVO;
import com.pridefen.image.ImageLoader;

import java.util.List;

public class CTAdvanceNative extends CTNative {
    /**
     * Set by addADLayoutToADContainer. When true, impressions come from
     * CTNative.onAttachedToWindow instead of check2Impression.
     */
    private boolean adAddedToContainer = false;
    private String iconUrl;
    private String title;
    private String imageUrl;
    private String desc;
    private String buttonStr;
    private String rate;
    private String adChoiceIconUrl;
    private String adChoiceLinkUrl;

    /**
     * Layout whose descendants currently carry the click listeners, kept so a later registration
     * can clear them.
     */
    private View clickArea;

    private int offerType;

    private AttachStateListener attachListener;

    private AdTemplateConfig.AdSourceType nativeAdSourceType;
    private FbNativeAdLoader fbNativeAdLoader;
    /**
     * Volatile so that threads other than the one that sets them see the change; both flags only
     * ever move to true.
     */
    private volatile boolean iconDownloadFinished = false;
    private volatile boolean imageDownloadFinished = false;

    public CTAdvanceNative(Context context) {
        super(context);
    }

    public CTAdvanceNative(Context context, int requestId, CTRequest ctRequest) {
        super(context, requestId, ctRequest);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getButtonStr() {
        return buttonStr;
    }

    public String getRate() {
        // An empty or missing rating is reported as "4".
        return Utils.isEmpty(rate)?"4":rate;
    }

    public String getAdChoiceIconUrl() {
        return adChoiceIconUrl;
    }

    public String getAdChoiceLinkUrl() {
        return adChoiceLinkUrl;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setButtonStr(String buttonStr) {
        this.buttonStr = buttonStr;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setAdChoiceIconUrl(String adChoiceIconUrl) {
        this.adChoiceIconUrl = adChoiceIconUrl;
    }

    public void setAdChoiceLinkUrl(String adChoiceLinkUrl) {
        this.adChoiceLinkUrl = adChoiceLinkUrl;
    }

    public void setNativeAdSourceType(AdTemplateConfig.AdSourceType nativeAdSourceType) {
        this.nativeAdSourceType = nativeAdSourceType;
    }

    public void setFbNativeAdLoader(FbNativeAdLoader fbNativeAdLoader) {
        this.fbNativeAdLoader = fbNativeAdLoader;
    }

    public boolean isIconDownloadFinished() {
        return iconDownloadFinished;
    }

    public void setIconDownloadFinished() {
        this.iconDownloadFinished = true;
    }

    public boolean isImageDownloadFinished() {
        return imageDownloadFinished;
    }

    public void setImageDownloadFinished() {
        this.imageDownloadFinished = true;
    }

    /**
     * Fails with a RuntimeException naming the missing image loader when its class cannot be
     * found; otherwise it loads iconUrl into the view.
     */
    public void setIconImage(ImageView imageView) {
        try {
            Class.forName("com.pridefen.image.ImageLoader");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("has no image loader " + Log.getStackTraceString(e));
        }
        ImageLoader.with(getContext()).load(iconUrl).into(imageView);
    }

    public void setLargeImage(ImageView imageView) {
        try {
            Class.forName("com.pridefen.image.ImageLoader");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("has no image loader " + Log.getStackTraceString(e));
        }
        ImageLoader.with(getContext()).load(imageUrl).into(imageView);
    }

    /**
     * The cast throws ClassCastException unless source is an AdsNativeVO. The ad-choice icon is
     * always set to a fixed URL rather than taken from the data.
     */
    public void copyValueFromAdsVO(AdsVO source) {
        AdsNativeVO nativeVO = (AdsNativeVO) source;
        this.setRate(nativeVO.nativeData.rate);
        this.setButtonStr(nativeVO.nativeData.buttonStr);
        this.setDesc(nativeVO.nativeData.desc);
        this.setImageUrl(nativeVO.nativeData.imageUrl);
        this.setTitle(nativeVO.nativeData.title);
        this.setIconUrl(nativeVO.nativeData.iconUrl);
        this.setOfferType(nativeVO.nativeData.offerType);
        this.setAdChoiceLinkUrl(nativeVO.nativeData.choicesLinkUrl);
        this.setAdChoiceIconUrl("http://cdn.image.adsdk.example/default/icon/20/20/corner/icon.png");
    }

    public void setNativeVO(AdsNativeVO nativeVO){
        // Takes a fresh id from the shared counter so this request's id differs from those of
        // other requests.
        int requestId= CTService.requestIdCounter.getAndIncrement();
        this.setRequestId(requestId);
        CTRequest ctRequest = new CTRequest();
        ctRequest.requestId = requestId;
        // Describes a single-ad, non-multi native request for the globally configured slot, with
        // notifyAdsVo off.
        ctRequest.isNative = true;
        ctRequest.adNum = 1;
        ctRequest.slotId= SdkSettings.getSlotId();
        ctRequest.adType = AdType.NATIVE;
        ctRequest.renderType= CreativeFormat.html;
        ctRequest.notifyAdsVo=false;
        ctRequest.isMultiReq=false;
        this.setCTRequest(ctRequest);
        // The holder links the id, the request and this view, and carries nativeVO into the
        // AdRequestHandler. Nothing here keeps a reference to the handler.
        RequestHolder holder= new RequestHolder(requestId, ctRequest, this);
        holder.setAdsVO(nativeVO);
        new AdRequestHandler(holder);
    }

    public void addADLayoutToADContainer(View customAD) {
        // Resolves to CTNative.addView, which empties the content container first, so only one
        // custom layout is shown at a time.
        this.addView(customAD);
        // Setting the flag before registering makes registeADClickArea skip check2Impression,
        // because this view's own attach to a window triggers the impression.
        adAddedToContainer = true;
        registeADClickArea(customAD);
    }

    public void registeADClickArea(View area) {
        if (area == null) {
            return;
        }

        // Only an area not placed inside this view needs its own attach check.
        if (!adAddedToContainer) {
            check2Impression(area, this);
        }

        // unregistor old
        if (clickArea != null) {
            List<View> views = Utils.getAllChildViews(clickArea);
            for (View view : views) {
                view.setOnClickListener(null);
            }
        }

        // Every view returned by Utils.getAllChildViews gets this listener, replacing any click
        // listener the host had set on it.
        List<View> views = Utils.getAllChildViews(area);
        for (View view : views) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifySdkAdClicked();
                }
            });
        }

        clickArea = area;
        // The same area is also registered with the FbNativeAdLoader when one has been set.
        if (fbNativeAdLoader != null) {
            fbNativeAdLoader.registerViewForInteraction(area);
        }
    }

    /**
     * Clears only the stored reference. The click listeners on the old area's children remain
     * until another registration clears them.
     */
    public void unRegisterAdClickArea() {
        clickArea = null;
        if (fbNativeAdLoader != null) {
            fbNativeAdLoader.unregisterView();
        }
    }

    private void check2Impression(final View area, CTAdvanceNative nativeAD) {
        YeLog.d("check2Impression ->");

        // A non-null window token means the area is already attached, so the impression is sent at
        // once. Otherwise a listener waits for the attachment.
        if (area.getWindowToken() != null) {
            YeLog.d("CTAdvanceNative should to impression");
            nativeAD.notifySdkAdShowed();
        } else {
            YeLog.d("CTAdvanceNative addOnAttachStateChangeListener");
            // Replaces the stored listener. An earlier one stays on its view until that view
            // detaches.
            nativeAD.attachListener = new AttachStateListener();
            area.addOnAttachStateChangeListener(attachListener);
        }
    }

    final class AttachStateListener implements OnAttachStateChangeListener {

        @Override
        public void onViewAttachedToWindow(View v) {
            // The token check repeats the attachment test before reporting, so the impression is
            // sent only with a window present.
            if (v.getWindowToken() != null) {
                YeLog.d("CTAdvanceNative::onViewAttachedToWindow: ->");
                CTAdvanceNative.this.notifySdkAdShowed();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            YeLog.d("CTAdvanceNative::onViewDetachedFromWindow: -> ");
            // Each listener removes itself, so one that a later registration replaced goes too.
            try {
                v.removeOnAttachStateChangeListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (CTAdvanceNative.this.attachListener == this) {
                CTAdvanceNative.this.attachListener = null;
            }
        }
    }

    /**
     * Dereferences holder directly, so setHolder or getHolder must have filled it before any
     * click.
     */
    public void notifySdkAdClicked() {
        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICKED);
    }
}
