package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.view.InnerWebLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LandingTest.LastLoadedWebView.class)
public class LandingTest extends AdTestSupport {

    /**
     * Remembers the WebView that loaded a URL last, so a test can play its navigation.
     */
    @Implements(WebView.class)
    public static class LastLoadedWebView extends ShadowWebView {
        static WebView last;
        @RealObject
        WebView realView;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            last = realView;
            super.loadUrl(url);
        }
    }

    private static void navigate(String url) {
        WebView view = LastLoadedWebView.last;
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /**
     * Taps the view as a finger does: ACTION_DOWN, then ACTION_UP.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CTNative loadAndClick(String slot, Events events) throws Exception {
        CTNative ad = loaded(slot, AdType.PAGE_BANNER, events, "succeed");
        tap(ad.getHolder().getAdView());
        return ad;
    }

    @Test
    public void browserOpensOnlyWhenOneResolves() throws Exception {
        Events events = new Events();
        CTNative ad = loadAndClick("land_browser", events);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, Collections.frequency(events.names, "clicked"));
        assertFalse(events.names.contains("landpage"));
        waitUntil(asked("http://track.adsdk.example/clk?ad=105"));
        assertTrue(ad.getHolder().isRealClick());

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://click.adsdk.example/c?ad=105"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        tap(ad.getHolder().getAdView());
        assertEquals("http://click.adsdk.example/c?ad=105", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(events.names.contains("landpage"));
    }

    @Test
    public void innerWebViewAndItsDismissal() throws Exception {
        Events events = new Events();
        loadAndClick("land_inner", events);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<InnerWebLandingActivity> landing =
                Robolectric.buildActivity(InnerWebLandingActivity.class, intent).setup();
        assertEquals("http://click.adsdk.example/c?ad=106", shadowOf(LastLoadedWebView.last).getLastLoadedUrl());
        assertTrue(events.names.contains("landpage"));
        landing.pause().stop().destroy();
        assertTrue(events.names.contains("dismissed"));
    }

    @Test
    public void googlePlayOpensFinalUrlFirstElseParsedClickUrl() throws Exception {
        Events events = new Events();
        loadAndClick("land_gp", events);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", play.getPackage());
        assertEquals("market://details?id=com.example.final", play.getDataString());
        waitUntil(asked("http://track.adsdk.example/dl_ok?ad=107"));

        server.ads.get("land_gp").remove("final_url");
        loadAndClick("land_gp", new Events());
        play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", play.getPackage());
        assertEquals("market://details?id=com.example.game", play.getDataString());
        waitUntil(asked("http://logger.adsdk.example/android/v2/click_redirect"));
    }

    @Test
    public void deepLinkParsedInWebViewThenOpened() throws Exception {
        Events events = new Events();
        loadAndClick("land_deeplink", events);
        assertEquals("http://click.adsdk.example/redirect?ad=108", shadowOf(LastLoadedWebView.last).getLastLoadedUrl());
        navigate("http://click.adsdk.example/hop");
        navigate("game://open?ad=108");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("game://open?ad=108", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(events.names.contains("landpage"));
        waitUntil(asked("http://track.adsdk.example/dl_ok?ad=108"));
        waitUntil(asked("http://logger.adsdk.example/debug/v2/android?result=success"));
    }

    @Test
    public void deepLinkParseTimesOut() throws Exception {
        Events events = new Events();
        CTNative ad = loadAndClick("land_deeplink", events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("[ERR_006_Landing Failed]", ad.getErrorsMsg());
        assertNull(shadowOf(app).getNextStartedActivity());
        waitUntil(asked("http://logger.adsdk.example/debug/v2/android?result=timeout"));
    }

    @Test
    public void preClickAdParsesOnLoad() throws Exception {
        Events events = new Events();
        CTNative ad = loaded("land_preclick", AdType.PAGE_BANNER, events, "succeed");
        assertEquals("http://click.adsdk.example/redirect?ad=109", shadowOf(LastLoadedWebView.last).getLastLoadedUrl());
        navigate("game://open?ad=109");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.getHolder().isPreParseFinished());

        tap(ad.getHolder().getAdView());
        assertEquals("game://open?ad=109", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
