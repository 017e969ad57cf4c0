/*
 * Runs a single preload of a reward interstitial ad for the given key, finding the class and its
 * static preload method by reflection so no compile-time reference is needed.
 */
package com.pridefen.ads.manager;

import android.content.Context;
import android.util.Log;

import com.pridefen.ads.core.CTAdEventListener;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.vo.AdCacheModel;

import java.lang.reflect.Method;

public class AdCacheManager {
    public static   AdCacheModel adModelFromNet = null;
    public static   AdCacheModel adModelFromCache = null;
	private static boolean initialized = false;
    public synchronized static void init(final Context context, final String adKey){
		if(initialized){
			return;
		}
		// The flag is set before the reflective call, so a failed preload is not retried by later
		// calls; the method is synchronized, so only one caller can pass the check.
		initialized = true;
	    try {
		    Class<?> rewardInterstitialAdClazz = Class.forName("com.pridefen.videoads.api.CTRewardInterstitialAd");
			Method preLoad = rewardInterstitialAdClazz.getMethod("preload", String.class, Context.class, boolean.class, CTAdEventListener.class);
			// The null receiver works because preload is static; the call passes the key, the
			// context, false and no listener.
			preLoad.invoke(null, adKey, context, false, null);
	    } catch (Throwable ignore) {
		    YeLog.d(AdCacheManager.class.getSimpleName(), Log.getStackTraceString(ignore));
	    }
    }
}
