package com.pridefen.ads.enums;

/**
 * The kinds of tracking URLs an ad carries.
 */
public enum TrackType {
    BAK_IMP_TRACK, PRECLICK_BAK_IMP_TRACK, BAK_CLK_TRACK, DEEPLINK_SUCC_TRACK, DEEPLINK_FAIL_TRACK
}
