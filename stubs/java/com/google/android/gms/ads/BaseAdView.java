package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob SDK's base of its ad views: it loads only units registered in StubFill.
 */
public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StubFill.answer(adUnitId, adListener);
    }
}
