package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener (play-services-ads is not on Maven Central).
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
