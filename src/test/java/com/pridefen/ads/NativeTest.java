package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.view.InnerWebLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NativeTest extends AdTestSupport {

    private CTAdvanceNative loadNative(Events events) throws Exception {
        CTAdvanceNative ad = (CTAdvanceNative) request("native", AdType.NATIVE, true, events);
        waitUntil(got(events, "succeed"));
        return ad;
    }

    @Test
    public void nativeFieldsAndImages() throws Exception {
        CTAdvanceNative ad = loadNative(new Events());
        assertTrue(ad.isIconDownloadFinished() && ad.isImageDownloadFinished());
        assertFalse(server.requestsStartingWith("http://api.adsdk.example/api/v3/native/get?slot_id=native").isEmpty());
        assertFalse(server.requestsStartingWith("http://img.adsdk.example/icon.png").isEmpty());
        assertFalse(server.requestsStartingWith("http://img.adsdk.example/image.png").isEmpty());
        assertEquals("Native title", ad.getTitle());
        assertEquals("Native description", ad.getDesc());
        assertEquals("Install", ad.getButtonStr());
        assertEquals("4", ad.getRate());
        assertEquals(1, ad.getOfferType());
        assertEquals("http://adsdk.example/choices", ad.getAdChoiceLinkUrl());

        final ImageView icon = new ImageView(app);
        final ImageView image = new ImageView(app);
        ad.setIconImage(icon);
        ad.setLargeImage(image);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.getDrawable() != null && image.getDrawable() != null;
            }
        });
    }

    @Test
    public void clickOnLayoutAndSingleImpression() throws Exception {
        Events events = new Events();
        CTAdvanceNative ad = loadNative(events);
        FrameLayout layout = new FrameLayout(app);
        Button install = new Button(app);
        layout.addView(install);
        ad.addADLayoutToADContainer(layout);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(ad);
        host.setContentView(new FrameLayout(host));
        host.setContentView(ad);
        waitUntil(asked("http://track.adsdk.example/tbk?ad=104"));

        install.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.names.contains("clicked"));
        waitUntil(asked("http://track.adsdk.example/clk?ad=104"));
        assertEquals(1, server.requestsStartingWith("http://track.adsdk.example/tbk?ad=104").size());
    }

    @Test
    public void adsVoThenSetNativeVO() throws Exception {
        server.ads.get("native").put("landingType", "INNER_WEBVIEW_OPEN");
        Events events = new Events();
        CTAdvanceNative ad = (CTAdvanceNative) request("native", AdType.NATIVE, true, events);
        ad.getHolder().getCtRequest().notifyAdsVo = true;
        waitUntil(got(events, "adsVo"));
        assertFalse(events.names.contains("succeed"));

        CTAdvanceNative own = new CTAdvanceNative(app);
        own.setNativeVO(events.adsVO);
        assertEquals("Native title", own.getTitle());
        Button area = new Button(app);
        own.registeADClickArea(area);
        area.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(InnerWebLandingActivity.class.getName(), landing.getComponent().getClassName());
        waitUntil(asked("http://track.adsdk.example/clk?ad=104"));
    }
}
