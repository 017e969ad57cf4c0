/*
 * Base for Robolectric tests. Before each test it starts the stub ad server, switches the SDK to
 * plain HTTP, clears the cached template manager and ad source, and starts the SDK; after each
 * test it stops the server. Tests build a CTRequest by hand, wrap it in a RequestHolder, start it
 * with MSG_ID_START, and then pump the main looper with waitUntil until an event recorded by
 * Events or a request seen by the server appears. finishRender fires the page-finished callback
 * that Robolectric's WebView never fires on its own.
 */
package com.pridefen.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.pridefen.ads.config.AppSwitches;
import com.pridefen.ads.core.AdRequestHandler;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTRequest;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.EmptyCTAdEventListener;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.AdSize;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.manager.AdTemplateManager;
import com.pridefen.ads.vo.AdsNativeVO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.StubAdServer;

/**
 * Starts the ad server stand-in and does a host app's part of a request.
 */
public abstract class AdTestSupport {
    protected StubAdServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StubAdServer.start();
        AppSwitches.useHttps = false;
        // These statics would otherwise carry over from the previous test in the same JVM;
        // clearing them makes each test begin like a new process.
        AdTemplateManager.ins = null;
        CTService.adSourceType = null;
        app = RuntimeEnvironment.getApplication();
        // Called last, so a subclass override of start runs with the server already up.
        start();
    }

    /**
     * Starts the SDK as a host app does.
     */
    protected void start() {
        CTService.initForPromote(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Records the listener's events by name.
     */
    public static class Events extends EmptyCTAdEventListener {
        /**
         * A synchronized list, because waitUntil reads it while listener callbacks add to it.
         */
        public final List<String> names = Collections.synchronizedList(new ArrayList<String>());
        public AdsNativeVO adsVO;

        @Override
        public void onAdviewGotAdSucceed(CTNative ad) {
            names.add("succeed");
        }

        @Override
        public void onAdsVoGotAdSucceed(AdsNativeVO ad) {
            adsVO = ad;
            names.add("adsVo");
        }

        @Override
        public void onInterstitialLoadSucceed(CTNative ad) {
            names.add("interstitial");
        }

        @Override
        public void onAdviewGotAdFail(CTNative ad) {
            names.add("fail");
        }

        @Override
        public void onAdviewIntoLandpage(CTNative ad) {
            names.add("landpage");
        }

        @Override
        public void onAdviewDismissedLandpage(CTNative ad) {
            names.add("dismissed");
        }

        @Override
        public void onAdviewClicked(CTNative ad) {
            names.add("clicked");
        }

        @Override
        public void onAdviewClosed(CTNative ad) {
            names.add("closed");
        }
    }

    protected CTNative request(String slot, AdType type, Events events) {
        return request(slot, type, false, events);
    }

    protected CTNative request(String slot, AdType type, boolean isNative, Events events) {
        CTRequest request = new CTRequest();
        // Taking the id from the SDK's own counter keeps it from clashing with ids the SDK hands
        // out.
        request.requestId = CTService.requestIdCounter.getAndIncrement();
        request.slotId = slot;
        request.adType = type;
        request.isNative = isNative;
        request.adSize = AdSize.AD_SIZE_320X50;
        request.setClientEventListener(events);
        // A native request needs the CTAdvanceNative subclass.
        CTNative ad = isNative ? new CTAdvanceNative(app, request.requestId, request)
                : new CTNative(app, request.requestId, request);
        RequestHolder holder = new RequestHolder(request.requestId, request, ad);
        // Returns at once; the request runs through the handler's messages and reports through
        // events.
        new AdRequestHandler(holder).sendAdMsg(CTMsgEnum.MSG_ID_START);
        return ad;
    }

    /**
     * Requests an ad, plays its render and waits for the listener's event.
     */
    protected CTNative loaded(String slot, AdType type, Events events, String event) throws Exception {
        CTNative ad = request(slot, type, events);
        finishRender(ad);
        waitUntil(got(events, event));
        return ad;
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 10000 ms deadline; once it has passed, the assert fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Running queued main-looper tasks delivers posted messages and callbacks; the short
            // sleep gives pool threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Waits for the ad's view. Robolectric's WebView renders nothing: for a CTAdView, play its
     * page-finished callback as a device would.
     */
    protected static void finishRender(final CTNative ad) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ad view is set on the holder when rendering begins.
                return ad.getHolder().getAdView() != null;
            }
        });
        if (ad.getHolder().getAdView() instanceof CTAdView) {
            WebView view = (WebView) ad.getHolder().getAdView();
            // The SDK's own WebViewClient receives the call, so whatever it does when a page
            // finishes runs here.
            shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        }
    }

    protected static Callable<Boolean> got(final Events events, final String name) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A contains check, so neither order nor repeats matter.
                return events.names.contains(name);
            }
        };
    }

    protected Callable<Boolean> asked(final String urlPrefix) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches any request the server has seen since it started whose URL begins with
                // the prefix.
                return !server.requestsStartingWith(urlPrefix).isEmpty();
            }
        };
    }
}
