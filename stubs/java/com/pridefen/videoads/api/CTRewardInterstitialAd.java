package com.pridefen.videoads.api;

import android.content.Context;

import com.pridefen.ads.core.CTAdEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the video add-on that AdCacheManager looks for by name: preload keeps the slot
 * ids it was asked for.
 */
public class CTRewardInterstitialAd {
    public static final List<String> preloadedSlots = Collections.synchronizedList(new ArrayList<String>());

    public static void preload(String slotId, Context context, boolean autoShow, CTAdEventListener listener) {
        preloadedSlots.add(slotId);
    }
}
