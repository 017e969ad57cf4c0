package com.pridefen.ads.vo;

/**
 * A tracking URL kept for retry.
 */
public class TrackVO {
    private String trackUrl;
    private int triedTimes;
    /**
     * Creation time in ms, so that deleteExpiredTrackUrl keeps new rows.
     */
    private long createAt = System.currentTimeMillis();

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public int getTriedTimes() {
        return triedTimes;
    }

    public void setTriedTimes(int triedTimes) {
        this.triedTimes = triedTimes;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
}
