/*
 * Throttles Facebook ad requests after a no-fill or load-too-frequently error, using static state
 * shared by every caller under the class lock. Other error codes are ignored, so they never clear
 * a pending throttle.
 */
package com.pridefen.ads.external;

public class FbAdFrenquencyController {

    public static final int NO_FILL_ERROR_CODE = 1001;

    public static final int LOAD_TOO_FREQUENTLY_ERROR_CODE = 1002;

    //40 minutes
    public static final long MINUTES_40 = 40 * 60 * 1000;

    public static int lastErrorCode = 0;

    public static long lastErrorTime = 0;

    public static synchronized void setupLastError(int errorCode) {
        if (errorCode == NO_FILL_ERROR_CODE || errorCode == LOAD_TOO_FREQUENTLY_ERROR_CODE) {
            lastErrorCode = errorCode;
            lastErrorTime = System.currentTimeMillis();
        }
    }

    /**
     * An error at time t gives false at t plus 39 minutes (2,340,000 ms is less than 2,400,000)
     * and true from t plus 40.
     */
    public static synchronized boolean shouldCallFB() {
        boolean result;
        if (lastErrorCode == NO_FILL_ERROR_CODE || lastErrorCode == LOAD_TOO_FREQUENTLY_ERROR_CODE) {
            long timePast = System.currentTimeMillis() - lastErrorTime;
            result = timePast >= MINUTES_40;
        } else {
            result = true;
        }
        return result;
    }

    public static synchronized int getLastErrorCode() {
        return lastErrorCode;
    }

}
