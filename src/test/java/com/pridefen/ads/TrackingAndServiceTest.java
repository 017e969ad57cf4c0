package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.pridefen.ads.core.AdGuardService;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.db.CTDbHelper;
import com.pridefen.ads.enums.TrackType;
import com.pridefen.ads.manager.AdCacheManager;
import com.pridefen.ads.manager.TrackManager;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.ServiceConfig;
import com.pridefen.ads.vo.AdsVO;
import com.pridefen.ads.vo.TrackVO;
import com.pridefen.videoads.api.CTRewardInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TrackingAndServiceTest extends AdTestSupport {
    private static final String URL = "http://track.adsdk.example/imp?ad=9";
    private CTDbHelper db;

    /**
     * Only the context: each test starts its own retry, with no other running beside it.
     */
    @Override
    protected void start() {
        ContextHolder.setGlobalAppContext(app);
    }

    @Before
    public void freshDatabase() throws Exception {
        Field instance = CTDbHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = CTDbHelper.getInstance(app);
    }

    private Callable<Boolean> triedTimes(final int times) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TrackVO row = db.findTrackUrl(URL);
                return times == 0 ? row == null : row != null && row.getTriedTimes() == times;
            }
        };
    }

    private static TrackVO row(String url, long createAt) {
        TrackVO row = new TrackVO();
        row.setTrackUrl(url);
        row.setTriedTimes(1);
        row.setCreateAt(createAt);
        return row;
    }

    @Test
    public void failedUrlIsStoredAndDroppedAfterItsTries() throws Exception {
        server.stop();
        AdsVO vo = new AdsVO();
        vo.trackUrls.put(TrackType.BAK_IMP_TRACK, new ArrayList<String>(Collections.singletonList(URL)));
        TrackManager.track(vo, TrackType.BAK_IMP_TRACK);
        waitUntil(triedTimes(1));
        TrackManager.track(vo, TrackType.BAK_IMP_TRACK);
        waitUntil(triedTimes(2));
        TrackManager.track(vo, TrackType.BAK_IMP_TRACK);
        waitUntil(triedTimes(0));
    }

    @Test
    public void initForPromoteRetriesStoredUrlsAndDropsExpiredOnes() throws Exception {
        String expired = "http://track.adsdk.example/imp?ad=old";
        db.addTrackUrl(row(expired, System.currentTimeMillis() - 25L * 60 * 60 * 1000));
        db.addTrackUrl(row(URL, System.currentTimeMillis()));
        CTService.initForPromote(app);
        waitUntil(asked(URL));
        waitUntil(triedTimes(0));
        assertNull(db.findTrackUrl(expired));
        assertTrue(server.requestsStartingWith(expired).isEmpty());
    }

    @Test
    public void guardServiceSchedulesTheJobAndInitsOnce() throws Exception {
        AdGuardService service = Robolectric.buildService(AdGuardService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        ServiceConfig.stickyEnabled = false;
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 2));
        ServiceConfig.stickyEnabled = true;
        final JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scheduler.getPendingJob(1) != null;
            }
        });
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals(10000, job.getMaxExecutionDelayMillis());
        assertEquals(AdGuardService.class.getName(), job.getService().getClassName());

        final Context other = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        ContextHolder.setGlobalAppContext(other);
        service.onStartJob(null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContextHolder.getContext() != other;
            }
        });
        ContextHolder.setGlobalAppContext(other);
        service.onStartJob(null);
        Thread.sleep(300);
        assertSame(other, ContextHolder.getContext());
    }

    @Test
    public void videoAddOnPreloadedOnce() {
        AdCacheManager.init(app, "video_slot");
        AdCacheManager.init(app, "other_slot");
        assertEquals(Collections.singletonList("video_slot"), CTRewardInterstitialAd.preloadedSlots);
    }
}
