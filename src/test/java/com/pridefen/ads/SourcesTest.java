package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.StubFill;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.external.FbAdFrenquencyController;
import com.pridefen.ads.manager.AdTemplateManager;
import com.pridefen.ads.utils.PreferenceTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourcesTest extends AdTestSupport {

    @Before
    public void resetNetworks() throws Exception {
        FbAdFrenquencyController.lastErrorCode = 0;
        StubFill.UNIT_IDS.clear();
        NativeAd.FILLS.clear();
        server.ads.put("fb_slot", server.ads.get("banner_active"));
        server.ads.put("admob_slot", server.ads.get("banner_active"));
    }

    private void conf(String conf, String activeConf) throws Exception {
        server.template.put("conf", new JSONObject(conf));
        server.template.put("active_conf", new JSONObject(activeConf));
    }

    /** A new start with no kept config. */
    private static void restart() {
        PreferenceTools.persistString("tmplate", "");
        AdTemplateManager.ins = null;
    }

    private static void fill() {
        NativeAd.Fill fill = new NativeAd.Fill();
        fill.title = "FB title";
        fill.body = "FB body";
        fill.callToAction = "Play";
        fill.iconUrl = "http://img.adsdk.example/fb_icon.png";
        fill.coverUrl = "http://img.adsdk.example/fb_cover.png";
        fill.rating = 4.5;
        NativeAd.FILLS.put("fb_placement", fill);
    }

    /** Loads a banner and returns the view inside its CTNative. */
    private View banner(String slot, Events events) throws Exception {
        return banner(slot, AdType.PAGE_BANNER, events);
    }

    private View banner(String slot, AdType type, Events events) throws Exception {
        CTNative ad = loaded(slot, type, events, "succeed");
        return ((ViewGroup) ad.getInteractionView()).getChildAt(0);
    }

    /** As banner, for an ad that renders HTML. */
    private String html(String slot, Events events) throws Exception {
        CTNative ad = loaded(slot, AdType.PAGE_BANNER, events, "succeed");
        return shadowOf((CTAdView) ad.getHolder().getAdView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void facebookFillsTheSlotTemplate() throws Exception {
        conf("{fb:0, ct:1}", "{}");
        fill();
        String page = html("fb_slot", new Events());
        assertTrue(page.contains("<h3>FB title</h3>") && page.contains("FB body") && page.contains("4.5"));
        assertFalse(page.contains("{$"));
        waitUntil(asked("http://logger.adsdk.example/fb_imp?placement_id=fb_placement&slot_id=fb_slot"));
    }

    @Test
    public void facebookNativeCopiesFieldsAndTakesClicks() throws Exception {
        conf("{fb:0, ct:1}", "{}");
        fill();
        Events events = new Events();
        CTAdvanceNative ad = (CTAdvanceNative) request("fb_slot", AdType.NATIVE, true, events);
        waitUntil(got(events, "succeed"));
        assertEquals("FB title", ad.getTitle());
        assertEquals("4.5", ad.getRate());
        assertEquals("http://img.adsdk.example/fb_cover.png", ad.getImageUrl());
        Button area = new Button(app);
        ad.registeADClickArea(area);
        area.performClick();
        assertTrue(events.names.contains("clicked"));
    }

    @Test
    public void facebookNoFillBlocksFacebookAndFallsThrough() throws Exception {
        conf("{fb:0, ct:1}", "{}");
        Events first = new Events();
        html("fb_slot", first);
        Events second = new Events();
        CTNative ad = loaded("fb_slot", AdType.PAGE_BANNER, second, "succeed");
        assertEquals("[ERR_004_FB FREQUENCY CONTROLLER:::ERR=1001]", ad.getErrorsMsg());
    }

    @Test
    public void adMobBannerAndExpressView() throws Exception {
        conf("{ad_c:0, ct:1}", "{}");
        StubFill.UNIT_IDS.add("admob_unit");
        assertTrue(banner("admob_slot", new Events()) instanceof AdView);
        waitUntil(asked("http://logger.adsdk.example/admob_imp?admob_unit_id=admob_unit&slot_id=admob_slot"));

        assertTrue(banner("admob_slot", AdType.NATIVE, new Events()) instanceof NativeExpressAdView);
    }

    @Test
    public void adMobFailuresFallThrough() throws Exception {
        conf("{ad_c:0, ct:1}", "{}");
        // no fill for the unit
        assertTrue(banner("admob_slot", new Events()) instanceof CTAdView);
        // a slot without a unit id
        assertTrue(banner("banner_active", new Events()) instanceof CTAdView);
        // a native request
        StubFill.UNIT_IDS.add("admob_unit");
        Events events = new Events();
        CTAdvanceNative ad = (CTAdvanceNative) request("admob_slot", AdType.NATIVE, true, events);
        server.ads.put("admob_slot", server.ads.get("native"));
        waitUntil(got(events, "succeed"));
        assertEquals("[ERR_004_Admob dont support native.]", ad.getErrorsMsg());
    }

    @Test
    public void orderRules() throws Exception {
        StubFill.UNIT_IDS.add("admob_unit");
        conf("{ad_d:0, ct:1}", "{}");
        assertTrue(banner("admob_slot", new Events()) instanceof AdView);

        restart();
        conf("{ad_d:0, ct:1}", "{ad_d:2}");
        assertTrue(banner("admob_slot", new Events()) instanceof CTAdView);

        restart();
        conf("{ad_d:0, ct:1}", "{}");
        CTService.adSourceType = "ct";
        assertTrue(banner("admob_slot", new Events()) instanceof CTAdView);
    }
}
