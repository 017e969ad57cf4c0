/*
 * Declares callbacks for ad events: load success, interstitial load, failure, landing page entry,
 * start failure and dismissal, click, close and destroy. Most receive a CTNative; one receives an
 * AdsNativeVO.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.vo.AdsNativeVO;

public interface CTAdEventListener {
    void onAdviewGotAdSucceed(CTNative ad);
    void onAdsVoGotAdSucceed(AdsNativeVO ad);

    void onInterstitialLoadSucceed(CTNative ad);

    void onAdviewGotAdFail(CTNative ad);

    void onAdviewIntoLandpage(CTNative ad);

    void onStartLandingPageFail(CTNative ad);

    void onAdviewDismissedLandpage(CTNative ad);


    void onAdviewClicked(CTNative ad);

    void onAdviewClosed(CTNative ad);

    void onAdviewDestroyed(CTNative ad);

}
