/*
 * Keeps the state of one ad request: it links a CTRequest to the native or video ad object it
 * fills, and carries the loaded AdsVO, template config, source type, ad view, click URL, child
 * holders and collected errors. Most getters read through to the CTRequest (slot id, ad type,
 * native flag, listeners), which the constructor requires. Messages go to an AdRequestHandler that
 * must be set through setRequestHandler before any sendAdMsg call. Each of the two impression
 * trackings fires at most once per holder.
 */
package com.pridefen.ads.core;

import android.text.TextUtils;
import android.view.View;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.TrackType;
import com.pridefen.ads.vo.VideoLoadType;
import com.pridefen.ads.manager.TrackManager;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.vo.AdsNativeVO;
import com.pridefen.ads.vo.AdsVO;
import com.pridefen.ads.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

public class RequestHolder {

    private int requestId;
    /**
     * Set once in the constructor; a null request fails there, because the constructor writes its
     * requestHolder field.
     */
    private CTRequest ctRequest;
    private CTNative ctNative;
    private CTVideo ctVideo;
    private AdTemplateConfig adTemplateConfig;
    /**
     * Chooses where getH5String reads HTML from: the ct source uses the AdsVO, any other value
     * uses h5String.
     */
    private AdTemplateConfig.AdSourceType adSourceType;

    private AdRequestHandler requestHandler;
    private AdLoaderByConfig adLoaderByConfig;

    private AdsVO adsVO;

    private View adView;
    private String parseClickUrl;
    private String h5String;
    private boolean realClick = false;
    /**
     * Starts true, so a holder counts as finished until something marks a pre-parse as running.
     */
    private boolean preParseFinished = true;
    private boolean adOpened = false;
    public boolean interstitialAdIsFullScreen = false;
    private List<RequestHolder> children;
    /**
     * Errors are kept in the order added; getVideoError reports the first one.
     */
    private List<CTError> ctErrorList = new ArrayList<CTError>();

    /**
     * Wires the holder both ways: the native or video object and the request point back to it. If
     * baseVO is neither type, both stay null and getBaseVO returns null. It joins
     * RequestCache only after its fields are set.
     */
    public RequestHolder(int requestId, CTRequest ctRequest, BaseVO baseVO) {
        if (baseVO instanceof CTNative) {
            this.ctNative = (CTNative) baseVO;
            this.ctNative.setHolder(this);
        } else if (baseVO instanceof CTVideo) {
            this.ctVideo = (CTVideo) baseVO;
            this.ctVideo.setHolder(this);
        }
        this.requestId = requestId;
        this.ctRequest = ctRequest;
        this.ctRequest.requestHolder = this;
        RequestCache.add(this);
    }

    public int getRequestId() {
        return requestId;
    }

    public CTRequest getCtRequest() {
        return ctRequest;
    }

    public CTNative getCTNative() {
        return ctNative;
    }

    public CTVideo getCTVideo() {
        return ctVideo;
    }

    public void setCTVideo(CTVideo ctVideo) {
        this.ctVideo = ctVideo;
    }

    public BaseVO getBaseVO() {
        // If both objects are set, for example after setCTVideo on a native holder, the native one
        // wins.
        return ctNative != null ? ctNative : ctVideo;
    }

    public VideoLoadType getVideoLoadType(){
        return ctRequest.videoLoadType;
    }

    public AdsVO getAdsVO() {
        return adsVO;
    }

    public AdsNativeVO getAdsNativeVO() {
        // Throws ClassCastException when adsVO is a plain AdsVO; a null adsVO comes back as null.
        return (AdsNativeVO) adsVO;
    }

    public void setAdsVO(AdsVO adsVO) {
        this.adsVO = adsVO;
        // For native requests the native object must be a CTAdvanceNative, or this cast throws; a
        // null adsVO skips the copy.
        if (adsVO != null && isNative()) {
            ((CTAdvanceNative) getCTNative()).copyValueFromAdsVO(adsVO);
        }
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public String getParseClickUrl() {
        return parseClickUrl;
    }

    public void setParseClickUrl(String parseClickUrl) {
        this.parseClickUrl = parseClickUrl;
    }

    public String getH5String() {
        // The ct source reads bak_html from the AdsVO, so setAdsVO must have run first, and any
        // h5String set is ignored.
        if (adSourceType == AdTemplateConfig.AdSourceType.ct) {
            return getAdsVO().bak_html;
        }
        return h5String;
    }

    public void setH5String(String h5String) {
        this.h5String = h5String;
    }

    public AdTemplateConfig getAdTemplateConfig() {
        return adTemplateConfig;
    }

    public void setAdTemplateConfig(AdTemplateConfig adTemplateConfig) {
        this.adTemplateConfig = adTemplateConfig;
    }

    public AdTemplateConfig.AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(AdTemplateConfig.AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

    public AdRequestHandler getRequestHandler() {
        return requestHandler;
    }

    public void setRequestHandler(AdRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    public AdLoaderByConfig getAdLoaderByConfig() {
        return adLoaderByConfig;
    }

    public void setAdLoaderByConfig(AdLoaderByConfig adLoaderByConfig) {
        this.adLoaderByConfig = adLoaderByConfig;
    }

    /**
     * The slot's Facebook placement id in its AdTemplateConfig, null without one.
     */
    public String getFbId() {
        AdTemplateConfig.OneTemplate slot = getSlotTemplate();
        return slot == null ? null : slot.fbId;
    }

    /**
     * The slot's AdMob unit id in its AdTemplateConfig, null without one.
     */
    public String getAdMobUnitId() {
        AdTemplateConfig.OneTemplate slot = getSlotTemplate();
        return slot == null ? null : slot.admobId;
    }

    private AdTemplateConfig.OneTemplate getSlotTemplate() {
        // The template map is keyed by slot id, so a slot missing from it also yields null.
        return adTemplateConfig == null ? null : adTemplateConfig.template.get(getSlotId());
    }

    public boolean isPreParseFinished() {
        return preParseFinished;
    }

    public void setPreParseFinished(boolean preParseFinished) {
        this.preParseFinished = preParseFinished;
    }

    public boolean isRealClick() {
        return realClick;
    }

    public void setRealClick(boolean realClick) {
        this.realClick = realClick;
    }

    public boolean getAdOpened() {
        return adOpened;
    }

    // always marks the ad as opened; the argument is ignored
    public void setAdOpened(boolean adOpened) {
        this.adOpened = true;
    }

    public String getSlotId() {
        return ctRequest.slotId;
    }

    public AdType getAdType() {
        return ctRequest.adType;
    }

    public boolean getIsShowCloseButton() {
        return ctRequest.isShowCloseButton();
    }

    public boolean isNative() {
        return ctRequest.isNative;
    }

    public CTAdEventListener getClientEventListener() {
        return ctRequest.dispatcher;
    }

    public CTAdEventListener getOriginalClientEventListener() {
        return ctRequest.getClientEventListener();
    }

    public boolean isInterstitial() {
        // Only valid for native holders; for a video-only holder ctNative is null and this throws.
        return ctNative.isInterstitial();
    }

    public AdsVO.LANDING_TYPE getLandingType() {
        return adsVO.landingType;
    }

    public String getGPLandingUrl() {
        // Only whether each URL is non-empty is logged, not the URL itself.
        YeLog.d("getGPLandingUrl::parseClickUrl::" + Utils.isNotEmpty(parseClickUrl));
        YeLog.d("getGPLandingUrl::finalUrl::" + Utils.isNotEmpty(adsVO.final_url));
        // A parsed click URL takes precedence; if it is null or empty, for example before parsing
        // finishes, the AdsVO's final_url is returned.
        return TextUtils.isEmpty(parseClickUrl) ? adsVO.final_url : parseClickUrl;
    }

    public boolean hasFinalUrl() {
        return adsVO != null && Utils.isNotEmpty(adsVO.final_url);
    }

    public List<RequestHolder> getChildren() {
        return children;
    }

    public void setChildren(List<RequestHolder> children) {
        this.children = children;
    }

    public List<CTError> getCtErrorList() {
        return ctErrorList;
    }

    public CTError getVideoError() {
        // With no errors recorded, a generic error is returned, so callers always get a non-null
        // value.
        return ctErrorList.size() > 0 ? ctErrorList.get(0) : CTError.ERR_OTHEHR;
    }

    public void addError(CTError ctError) {
        addError(ctError, null);
    }

    public void addError(CTError ctError, String log) {
        if (Utils.isNotEmpty(log)) {
            // Keeps the code of the given error but attaches the log text as a new CTError; an
            // empty or null log stores the given instance unchanged.
            ctErrorList.add(new CTError(ctError.getCode(), log));
        } else {
            ctErrorList.add(ctError);
        }
    }

    public void sendAdMsg(CTMsgEnum msg) {
        // requestHandler must already be set; a holder without one throws here and in the two
        // methods below.
        requestHandler.sendAdMsg(msg);
    }

    public void sendAdMsg(CTMsgEnum msg, Object obj) {
        requestHandler.sendAdMsg(msg, obj);
    }

    public void sendAdMsgDelayed(CTMsgEnum msg, long delay) {
        requestHandler.sendAdMsgDelayed(msg, delay);
    }

    /**
     * Guards sendImpTrackLog so the impression URL and the BAK_IMP_TRACK event go out once per
     * holder.
     */
    private boolean impTrackLogSent = false;

    public void sendImpTrackLog() {
        if (!impTrackLogSent) {
            // The impTBK URL and the tracking event are sent separately, so a missing impTBK still
            // lets the event fire.
            if (adsVO != null && !TextUtils.isEmpty(adsVO.impTBK)) {
                Utils.sendUrl(adsVO.impTBK);
            }
            if(getAdsVO()!=null) {
                TrackManager.track(getAdsVO(),TrackType.BAK_IMP_TRACK);
                YeLog.d("really sendImpTrackLog");
            }
            // The flag is set even when adsVO was null and nothing was sent, so a later call after
            // setAdsVO sends nothing.
            impTrackLogSent = true;
        }
    }

    /**
     * Independent of impTrackLogSent, so the pre-click impression and the real impression are each
     * sent once.
     */
    private boolean preImpTrackLogSent = false;

    public void sendPreImpTrackLog() {
        if (!preImpTrackLogSent) {
            if(getAdsVO()!=null) {
                TrackManager.track(getAdsVO(),TrackType.PRECLICK_BAK_IMP_TRACK);
                YeLog.d("really sendPreImpTrackLog");
            }
            // As above, a call made before the AdsVO is set uses up the single send.
            preImpTrackLogSent = true;
        }
    }

    public VideoAdLoadListener getVideoAdLoadListener(){
        return ctRequest.videoListener;
    }
}
