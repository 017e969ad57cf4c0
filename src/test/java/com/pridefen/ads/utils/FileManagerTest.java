package com.pridefen.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import com.pridefen.ads.core.CTService;
import com.pridefen.ads.enums.TrackType;
import com.pridefen.ads.vo.AdCacheModel;
import com.pridefen.ads.vo.AdsVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Before
    public void setUp() {
        CTService.initForPromote(RuntimeEnvironment.getApplication());
    }

    private static AdCacheModel model(int frequency, int playNum, String video) throws Exception {
        AdCacheModel model = new AdCacheModel();
        model.adsVO = new AdsVO();
        model.adsVO.adid = "1";
        model.adsVO.clickUrl = "http://c";
        model.adsVO.landingType = AdsVO.LANDING_TYPE.OUT_BROWSER_OPEN;
        model.adsVO.trackUrls.put(TrackType.BAK_IMP_TRACK, new ArrayList<String>(Collections.singletonList("http://t")));
        model.vastCacheXml = "<VAST/>";
        File videoFile = new File(FileManager.getAdVideoPath(), video);
        videoFile.createNewFile();
        model.videoCachePath = videoFile.getPath();
        model.frequency = frequency;
        model.playNum = playNum;
        model.setTimeOutDate(-1);
        return model;
    }

    @Test
    public void putGetAndCountWithPurge() throws Exception {
        assertNull(FileManager.getModelBean());
        AdCacheModel often = model(3, 5, "a.mp4");
        FileManager.putBean(often);
        Thread.sleep(2);
        FileManager.putBean(model(1, 5, "b.mp4"));
        assertEquals(1, FileManager.getModelBean().frequency);
        assertEquals(2, FileManager.getVideoCacheSize());

        // played out: frequency reaches playNum, so the next count drops it and its video
        often.frequency = 5;
        FileManager.putBean(often);
        assertEquals(1, FileManager.getVideoCacheSize());
        assertFalse(new File(often.modelFilePath).exists());
        assertFalse(new File(often.videoCachePath).exists());
        assertEquals(1, FileManager.getModelBean().frequency);
    }

    @Test
    public void expiredModelIsPurgedAndUnreadableFilesNotCounted() throws Exception {
        AdCacheModel expired = model(0, 5, "c.mp4");
        expired.setTimeOutDate(-10);
        FileManager.putBean(expired);
        new File(FileManager.getModelPath(), "junk.model").createNewFile();
        assertEquals(0, FileManager.getVideoCacheSize());
        assertFalse(new File(expired.modelFilePath).exists());
    }

    @Test
    public void vastSavedAndRead() {
        FileManager.saveVastCache("<VAST version=\"3.0\">é</VAST>");
        File[] files = new File(FileManager.getVastPath()).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".vast"));
        assertEquals("<VAST version=\"3.0\">é</VAST>", FileManager.getVastCache(files[0].getPath()));
        assertEquals("", FileManager.getVastCache(files[0].getPath() + ".missing"));
    }
}
