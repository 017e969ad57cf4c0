/*
 * Interstitial tests: load from the "interstitial" slot, build the activity the SDK started, and
 * check that the close button, closeAdsInterstitial and back all finish it, and that showing again
 * after a close starts nothing.
 */
package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.view.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends AdTestSupport {

    private InterstitialActivity open(CTNative ad) {
        ad.showAdsInterstitial();
        // Robolectric only records the started intent; buildActivity(...).setup() then runs the
        // activity through create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
    }

    @Test
    public void showCloseAndSecondShow() throws Exception {
        Events events = new Events();
        final CTNative ad = loaded("interstitial", AdType.PAGE_INTERSTITIAL, events, "interstitial");
        // A loaded interstitial also reports the general success event.
        assertTrue(events.names.contains("succeed"));

        InterstitialActivity activity = open(ad);
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The frame that InterstitialActivity built; the order of its addView calls puts the ad
        // view at child 0 and the close button at child 1.
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        assertSame(ad.getHolder().getAdView(), frame.getChildAt(0));
        View closeButton = frame.getChildAt(1);
        // Waits until the open message has been handled.
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ad.getHolder().getAdOpened();
            }
        });

        closeButton.performClick();
        waitUntil(got(events, "closed"));
        assertTrue(activity.isFinishing());

        ad.showAdsInterstitial();
        // A null intent means no activity was started for the closed ad.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void closeAdsInterstitialFinishesTheActivity() throws Exception {
        Events events = new Events();
        CTNative ad = loaded("interstitial", AdType.PAGE_INTERSTITIAL, events, "interstitial");

        InterstitialActivity activity = open(ad);
        ad.closeAdsInterstitial();
        // Checked right away, with no looper pumping, so the finish happens within the call.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesLikeTheCloseButton() throws Exception {
        Events events = new Events();
        InterstitialActivity activity = open(loaded("interstitial", AdType.PAGE_INTERSTITIAL, events, "interstitial"));
        // Both key down and key up are sent, because the back key is handled as a full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one close event, so a single back press is reported only once.
        assertEquals(1, Collections.frequency(events.names, "closed"));
        assertTrue(activity.isFinishing());
    }
}
