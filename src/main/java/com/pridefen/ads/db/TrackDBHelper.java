/*
 * Keeps a bounded retry record for tracking URLs in the SQLite table that CTDbHelper manages. A
 * success deletes the URL's row, and a failure inserts it with a count of one, raises the count,
 * or drops the row once the count has reached the limit. Every method is static and reaches the
 * CTDbHelper singleton through ContextHolder, so that context must be available before any call.
 */
package com.pridefen.ads.db;

import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.vo.TrackVO;

import java.util.List;

public class TrackDBHelper {

    private static final int RETRY_TIMES_LIMIT = 2;
    //24 hours in milliseconds
    private static final int RETRY_EXPIRE_TIME_LIMIT = 24 * 60 * 60 * 1000;

    public static void trackSuccessful(String trackUrl) {
        CTDbHelper ctDbHelper = CTDbHelper.getInstance(ContextHolder.getContext());
        ctDbHelper.deleteTrackUrl(trackUrl);

    }

    /**
     * With the limit of 2, the first failure inserts the row at 1 and the second raises it to 2.
     * The third finds 2 not below the limit and deletes the row.
     */
    public static void trackFailed(String trackUrl) {
        CTDbHelper ctDbHelper = CTDbHelper.getInstance(ContextHolder.getContext());
        TrackVO trackVO = ctDbHelper.findTrackUrl(trackUrl);
        if(null==trackVO){

            trackVO = new TrackVO();
            trackVO.setTrackUrl(trackUrl);
            trackVO.setTriedTimes(1);

            ctDbHelper.addTrackUrl(trackVO);
        }else{
            if(trackVO.getTriedTimes()<RETRY_TIMES_LIMIT) {
                trackVO.setTriedTimes(trackVO.getTriedTimes()+1);
                ctDbHelper.updateTrackUrl(trackVO);
            }else{
                ctDbHelper.deleteTrackUrl(trackUrl);
            }
        }

    }

    public static void deleteExpiredTrackUrl(){
        CTDbHelper ctDbHelper = CTDbHelper.getInstance(ContextHolder.getContext());
        ctDbHelper.deleteExpiredTrackUrl(RETRY_EXPIRE_TIME_LIMIT);
    }

    /**
     * Returns the URL of whichever row the unordered query yields first, or null when the table is
     * empty.
     */
    public static String getNextTrackUrlInDB(){
        CTDbHelper ctDbHelper = CTDbHelper.getInstance(ContextHolder.getContext());
        List<TrackVO> trackVOs = ctDbHelper.findAllTrack();
        if(trackVOs.size()>0) {
            return trackVOs.get(0).getTrackUrl();
        }
        return null;
    }
}
