package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in only (not part of the AdMob SDK): the ad unit ids that the stand-in AdMob network
 * fills. A test or the example registers them; any other unit gets the no-fill error 3.
 */
public class StubFill {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final Set<String> UNIT_IDS = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Answers a load of unitId on the main thread, as the network would.
     */
    static void answer(final String unitId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (unitId != null && UNIT_IDS.contains(unitId)) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
