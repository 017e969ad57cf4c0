/*
 * Drives two banner requests through the SDK under Robolectric against a local stub ad server and
 * prints what each one produced. run starts the server, sets the HTTPS switch off, starts the SDK
 * with the test application, then calls show for each slot in turn before stopping the server.
 * show builds a request, its CTNative view and its RequestHolder, and starts the request handler.
 * It then pumps the main looper until a listener callback writes into the shared buffer or ten
 * seconds pass.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.pridefen.ads.config.AppSwitches;
import com.pridefen.ads.core.AdRequestHandler;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTRequest;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.EmptyCTAdEventListener;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.AdSize;
import com.pridefen.ads.enums.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.StubAdServer;

/**
 * A host app's part of a banner request, run under Robolectric against the ad server stand-in:
 * mvn -q test -Dtest=BannerExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

    /**
     * Shared by both listener callbacks and the wait loop in show. An empty buffer means no
     * callback has fired yet.
     */
    private final StringBuilder done = new StringBuilder();

    @Test
    public void run() throws Exception {
        StubAdServer server = StubAdServer.start();
        // A static switch, so it stays false for every later request in this process.
        AppSwitches.useHttps = false;
        Application app = RuntimeEnvironment.getApplication();
        // Must run before show, because AdServerApi and HttpRequester read the context through
        // ContextHolder.getContext, which this call fills.
        CTService.initForPromote(app);

        show("banner_active", app);
        show("banner_inactive", app);
        server.stop();
    }

    private void show(final String slot, Application app) throws Exception {
        CTRequest request = new CTRequest();
        // Each request takes the next id from the shared counter, which starts at 1, so the two
        // slots get different ids.
        request.requestId = CTService.requestIdCounter.getAndIncrement();
        request.slotId = slot;
        request.adType = AdType.PAGE_BANNER;
        request.adSize = AdSize.AD_SIZE_320X50;
        request.setClientEventListener(new EmptyCTAdEventListener() {
            @Override
            public void onAdviewGotAdSucceed(CTNative ad) {
                done.append("onAdviewGotAdSucceed ").append(slot);
            }

            @Override
            public void onAdviewGotAdFail(CTNative ad) {
                done.append("onAdviewGotAdFail ").append(slot);
            }
        });
        CTNative ad = new CTNative(app, request.requestId, request);
        RequestHolder holder = new RequestHolder(request.requestId, request, ad);
        new AdRequestHandler(holder).sendAdMsg(CTMsgEnum.MSG_ID_START);

        // Reset so the loop waits for this slot's callback and not the text the previous slot left
        // behind.
        done.setLength(0);
        // The deadline is 10 000 ms from now. The loop also ends as soon as any callback has
        // appended text.
        long end = System.currentTimeMillis() + 10000;
        boolean pageFinished = false;
        while (done.length() == 0 && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper so far, so messages posted there are
            // handled on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric's WebView renders nothing: play the page-finished callback a device sends
            if (!pageFinished && holder.getAdView() instanceof WebView) {
                WebView view = (WebView) holder.getAdView();
                shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
                // The flag makes the callback play only once per request, even though the loop
                // keeps running.
                pageFinished = true;
            }
            // The short sleep leaves time for the pool threads that do the HTTP fetch.
            Thread.sleep(10);
        }
        // On a timeout the buffer is empty, so only the view and the holder's error list show what
        // happened.
        System.out.println(done + ", ad view: " + holder.getAdView() + ", errors: " + ad.getErrorsMsg());
    }
}
