/*
 * Banner request tests against the stub server: a successful load with its view and impression
 * tracking, a closed slot, failure when every ad source fails, failure when the config server is
 * down, and how the template config is kept in preferences under "tmplate", reused on the next
 * start and replaced by a fresh fetch. Each test relies on the new server and cleared statics from
 * AdTestSupport.
 */
package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.manager.AdTemplateManager;
import com.pridefen.ads.utils.PreferenceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

/**
 * Robolectric supplies the Android classes, the main looper the tests pump and the shadows used to
 * inspect views.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends AdTestSupport {

    /** Requests a banner and waits for its failure. */
    private CTNative failed(String slot, Events events) throws Exception {
        // No render is played; callers expect the failure event.
        CTNative ad = request(slot, AdType.PAGE_BANNER, events);
        waitUntil(got(events, "fail"));
        return ad;
    }

    @Test
    public void bannerFromAdServer() throws Exception {
        Events events = new Events();
        CTNative banner = loaded("banner_active", AdType.PAGE_BANNER, events, "succeed");

        ViewGroup content = (ViewGroup) banner.getInteractionView();
        assertTrue(content.getChildAt(0) instanceof CTAdView);
        assertSame(banner.getHolder().getAdView(), content.getChildAt(0));
        // The 50 dp height matches the AD_SIZE_320X50 set in request; going through dp2px keeps
        // the check independent of screen density.
        assertEquals(com.pridefen.ads.utils.Utils.dp2px(50), content.getLayoutParams().height);
        assertTrue(banner.isLoaded());
        // "[]" means no errors were collected.
        assertEquals("[]", banner.getErrorsMsg());
        assertFalse(server.requestsStartingWith("http://api.adsdk.example/api/v3/template/get?slot_id=banner_active").isEmpty());
        // This is waited for rather than asserted, because the tracking call may arrive after the
        // success event.
        waitUntil(asked("http://track.adsdk.example/imp?ad=101"));
    }

    @Test
    public void inactiveSlotFailsWithSlotClosed() throws Exception {
        CTNative ad = failed("banner_inactive", new Events());
        assertEquals("[ERR_018_SlotID Closed]", ad.getErrorsMsg());
        // A closed slot stops the request before any ad is fetched.
        assertTrue(server.requestsStartingWith("http://api.adsdk.example/api/v3/ad/get").isEmpty());
    }

    @Test
    public void everySourceFailingEndsWithInvalidData() throws Exception {
        // With the advertising id client unavailable, the GAID step fails; its two errors come
        // first in the list.
        AdvertisingIdClient.available = false;
        try {
            CTNative ad = failed("banner_active", new Events());
            // Errors are joined in order with ", " inside brackets.
            assertTrue(ad.getErrorsMsg().startsWith("[ERR_015_No Google Play Service）, ERR_004_Google play ID FAIL, "));
            assertTrue(ad.getErrorsMsg().endsWith(", ERR_004_Invalid Data]"));
        } finally {
            AdvertisingIdClient.available = true;
        }
        // an ad whose HTML is empty fails its render, and the next sources are tried
        server.ads.get("banner_active").put("bak_html", "");
        // Requested again with the same slot, now serving an ad whose HTML is empty.
        CTNative blank = failed("banner_active", new Events());
        assertTrue(blank.getErrorsMsg().endsWith(", ERR_004_Invalid Data]"));

        // With no ad for the slot, the server returns none, and the first error is "No valid ad".
        server.ads.remove("banner_active");
        Events noAd = new Events();
        CTNative ad = failed("banner_active", noAd);
        assertTrue(ad.getErrorsMsg().startsWith("[ERR_004_No valid ad, "));
        // A failed load never reports success.
        assertFalse(noAd.names.contains("succeed"));
    }

    @Test
    public void unreachableConfigFailsWithConfigError() throws Exception {
        // The server is stopped before the request, so the config fetch cannot connect.
        server.stop();
        CTNative ad = failed("banner_active", new Events());
        assertEquals("[ERR_016_Obtain Config Failed]", ad.getErrorsMsg());
    }

    @Test
    public void keptConfigIsServedAtOnceOnTheNextStart() throws Exception {
        Events first = new Events();
        loaded("banner_active", AdType.PAGE_BANNER, first, "succeed");
        // A successful load leaves the fetched config stored under "tmplate".
        assertTrue(PreferenceTools.getString("tmplate").contains("banner_active"));

        // next start: the server is gone, the kept config still answers
        AdTemplateManager.ins = null;
        server.stop();
        // The server is stopped, so the closed-slot answer can only come from the kept config.
        CTNative ad = failed("banner_inactive", new Events());
        assertEquals("[ERR_018_SlotID Closed]", ad.getErrorsMsg());
    }

    @Test
    public void freshConfigReplacesTheKeptOneInThisRun() throws Exception {
        // Seeds the kept config, then changes the server's copy so the first slot differs from the
        // kept one.
        PreferenceTools.persistString("tmplate", server.template.toString());
        server.template.getJSONArray("slot").getJSONObject(0).put("active", "2");
        // the fetch runs at once, so it has ended before the second request
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // The first request starts the config fetch while the kept config answers.
        request("banner_active", AdType.PAGE_BANNER, new Events());
        // Delivers the fetch result on the main thread before the second request.
        shadowOf(Looper.getMainLooper()).idle();
        // The second request sees the fresh config, so the slot is now closed.
        CTNative ad = failed("banner_active", new Events());
        assertEquals("[ERR_018_SlotID Closed]", ad.getErrorsMsg());
    }

    @Test
    public void configWithOtherStatusIsNotKept() throws Exception {
        for (String status : new String[]{"1", "2"}) {
            // A new manager each round forces a new fetch.
            AdTemplateManager.ins = null;
            server.template.put("status", status);
            CTNative ad = failed("banner_active", new Events());
            // A config answer with either status is not used, so the request fails with a config
            // error and nothing is stored.
            assertEquals("[ERR_016_Obtain Config Failed]", ad.getErrorsMsg());
            assertEquals(null, PreferenceTools.getString("tmplate"));
        }
        // No template fetch was sent with a null slot id.
        assertTrue(server.requestsStartingWith("http://api.adsdk.example/api/v3/template/get?slot_id=null").isEmpty());
    }
}
