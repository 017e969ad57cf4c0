/*
 * Holds the settings a caller gives for one ad request: slot, ad type, size, native flag, ad
 * count, render format, video options and listeners. Most fields are public and can be written
 * directly or through the matching setters, which touch the same field. Callbacks go through
 * dispatcher, which asks getClientEventListener for the client listener on every event, so a null
 * client listener falls back to the shared no-op one.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.enums.AdSize;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.CreativeFormat;
import com.pridefen.ads.vo.AdsNativeVO;
import com.pridefen.ads.vo.VideoLoadType;

/**
 * Per-request settings supplied by the caller, identified by requestId.
 */
public class CTRequest {

	/**
	 * May stay null for the life of the request; getClientEventListener covers that case.
	 */
	private CTAdEventListener clientEventListener;
	/**
	 * A single no-op listener shared by all requests, used when none is set.
	 */
	private static CTAdEventListener defaultClientEventListener = new EmptyCTAdEventListener();
	public int requestId;
	public String slotId;
	private boolean isTest;
	public AdType adType;
	private boolean isShowCloseButton = false;
	private CTImageRatioType imageType;
	//是否启用AdMob Express模板
    private boolean isUseAdmobExpress;

    /**
     * Defaults to false until setUseAdmobExpress is called.
     */
    public boolean isUseAdmobExpress() {
        return isUseAdmobExpress;
    }

    public void setUseAdmobExpress(boolean useAdmobExpress) {
        isUseAdmobExpress = useAdmobExpress;
    }

    public boolean isNative = false;

	public AdSize adSize;
	public CTAdEventListener secondaryListener;
	public RequestHolder requestHolder;
	/**
	 * Defaults to one ad per request unless the caller writes this field.
	 */
	public int adNum = 1;
	public CreativeFormat renderType;
	public boolean notifyAdsVo;
	public boolean isMultiReq;
	public VideoLoadType videoLoadType;
	public VideoAdLoadListener videoListener;

	/**
	 * Hands each event to the client listener, then to the secondary listener when one is set.
	 */
	public final CTAdEventListener dispatcher = new CTAdEventListener() {
		// Builds a new array on each event and reads secondaryListener and the client listener at
		// that moment, so listeners set after construction still get later callbacks. The client
		// listener always comes first. If it throws, the exception leaves the loop and the
		// secondary listener is not called for that event.
		private CTAdEventListener[] targets() {
			return secondaryListener == null ? new CTAdEventListener[]{getClientEventListener()}
					: new CTAdEventListener[]{getClientEventListener(), secondaryListener};
		}

		@Override
		public void onAdviewGotAdSucceed(CTNative ad) {
			// Example: with secondaryListener null, targets() has one entry and only the client
			// listener runs. With it set, there are two calls in order, client then secondary.
			for (CTAdEventListener l : targets()) l.onAdviewGotAdSucceed(ad);
		}

		@Override
		public void onAdsVoGotAdSucceed(AdsNativeVO ad) {
			for (CTAdEventListener l : targets()) l.onAdsVoGotAdSucceed(ad);
		}

		@Override
		public void onInterstitialLoadSucceed(CTNative ad) {
			for (CTAdEventListener l : targets()) l.onInterstitialLoadSucceed(ad);
		}

		@Override
		public void onAdviewGotAdFail(CTNative ad) {
			for (CTAdEventListener l : targets()) l.onAdviewGotAdFail(ad);
		}

		@Override
		public void onAdviewIntoLandpage(CTNative ad) {
			for (CTAdEventListener l : targets()) l.onAdviewIntoLandpage(ad);
		}

		@Override
		public void onStartLandingPageFail(CTNative ad) {
			for (CTAdEventListener l : targets()) l.onStartLandingPageFail(ad);
		}

		@Override
		public void onAdviewDismissedLandpage(CTNative ad) {
			for (CTAdEventListener l : targets()) l.onAdviewDismissedLandpage(ad);
		}

		@Override
		public void onAdviewClicked(CTNative ad) {
			for (CTAdEventListener l : targets()) l.onAdviewClicked(ad);
		}

		@Override
		public void onAdviewClosed(CTNative ad) {
			for (CTAdEventListener l : targets()) l.onAdviewClosed(ad);
		}

		@Override
		public void onAdviewDestroyed(CTNative ad) {
			for (CTAdEventListener l : targets()) l.onAdviewDestroyed(ad);
		}
	};

	/**
	 * Covers only six settings; listeners, size, adNum, render format and video options are left
	 * out. A null slotId or adType prints as the text null.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(" requestId = ").append(requestId);
		sb.append(" slotId = ").append(slotId);
		sb.append(" isTest = ").append(isTest);
		sb.append(" adType = ").append(adType);
		sb.append(" isShowCloseButton = ").append(isShowCloseButton);
		sb.append(" imageType = ").append(imageType);
		return sb.toString();
	}

    /**
     * Stays null until setAdSourceType is called.
     */
    private AdTemplateConfig.AdSourceType adSourceType ;

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * Never returns null, so callbacks can be invoked without a null check even if no listener was
	 * set.
	 */
	public CTAdEventListener getClientEventListener(){
		// A null listener returns the single static no-op instance instead.
		if(clientEventListener == null) {
			return defaultClientEventListener;
		}
		return clientEventListener;
	}

	public void setClientEventListener(CTAdEventListener clientEventListener) {
		this.clientEventListener = clientEventListener;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public AdType getAdType() {
		return adType;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public boolean isShowCloseButton() {
		return isShowCloseButton;
	}

	public void setShowCloseButton(boolean showCloseButton) {
		this.isShowCloseButton = showCloseButton;
	}

    public AdTemplateConfig.AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(AdTemplateConfig.AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

	public boolean isNative() {
		return isNative;
	}

	public void setNative(boolean aNative) {
		isNative = aNative;
	}

	public CTImageRatioType getImageType() {
		return imageType;
	}

	public void setImageType(CTImageRatioType imageType) {
		this.imageType = imageType;
	}
}
