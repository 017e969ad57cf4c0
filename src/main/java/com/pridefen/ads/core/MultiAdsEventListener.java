/*
 * Adds to EmptyCTAdEventListener a no-op hook that receives a list of CTAdvanceNative ads.
 */
package com.pridefen.ads.core;

import java.util.List;

public class MultiAdsEventListener extends EmptyCTAdEventListener{

    public  void onMultiNativeAdsSuccessful( List<CTAdvanceNative> nativeAds){

    }
}
