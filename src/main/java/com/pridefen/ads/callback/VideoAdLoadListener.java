package com.pridefen.ads.callback;

/**
 * Listener type for video ads, which this version does not load.
 */
public interface VideoAdLoadListener {
}
