/*
 * Gives CTAdEventListener a do-nothing implementation: each callback below has an empty body, so
 * an instance can be passed wherever a listener is required, and a subclass need override only the
 * callbacks it cares about.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.vo.AdsNativeVO;

public class EmptyCTAdEventListener implements CTAdEventListener {

	@Override
	public void onAdviewGotAdSucceed(CTNative ctn) {
	}

	@Override
	public void onAdviewGotAdFail(CTNative ctn) {
	}

	@Override
	public void onAdviewIntoLandpage(CTNative ctn) {
	}

	@Override
	public void onAdviewDismissedLandpage(CTNative ctn) {
	}

	@Override
	public void onAdviewClosed(CTNative ctn) {
	}

	@Override
	public void onAdviewClicked(CTNative ctn) {
	}

	@Override
	public void onAdsVoGotAdSucceed(AdsNativeVO adsvo) {
	}

	@Override
	public void onInterstitialLoadSucceed(CTNative ctn) {
	}

	@Override
	public void onStartLandingPageFail(CTNative ctn) {		
	}

	@Override
	public void onAdviewDestroyed(CTNative ctn) {
	}

}
