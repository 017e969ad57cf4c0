/*
 * Defines a catalogue of SDK error values, each pairing a three-digit string code with a readable
 * message. Callers pass around the shared static instances and read the code, the message, or the
 * combined toString form. Two codes are each shared by a pair of instances. The class also fills
 * BaseVO's extended-data slot, which holds nothing here.
 */
package com.pridefen.ads.core;

import android.support.annotation.Keep;

import com.pridefen.ads.vo.BaseVO;

@Keep
public class CTError implements BaseVO {

    /**
     * Codes are zero-padded to three digits so they print at a fixed width; 999 is reserved as the
     * catch-all.
     */
    private static final String ERR_CODE_TRACK = "000";
    private static final String ERR_CODE_INVALID_INPUT = "001";
    private static final String ERR_CODE_NETWORK = "002";
    private static final String ERR_CODE_REAL_API = "003";
    private static final String ERR_CODE_INVALID_DATA = "004";
    private static final String ERR_CODE_RENDER_FAIL = "005";
    private static final String ERR_CODE_LANDING_URL = "006";
    private static final String ERR_CODE_TO_DEFAULT_MARKET = "007";
    private static final String ERR_CODE_DL_URL = "008";
    private static final String ERR_CODE_DL_URL_JUMP = "009";
    private static final String ERR_CODE_APK_DOWNLOAD_URL = "010";
    private static final String ERR_CODE_APK_INSTALL = "011";
    private static final String ERR_CODE_VIDEO_LOAD = "012";
    private static final String ERR_CODE_PAGE_LOAD = "013";
    private static final String ERR_CODE_JAR_UPDATE_VERSION = "014";
    private static final String ERR_CODE_GET_GAID = "015";
    private static final String ERR_CODE_GET_AD_CONFIG = "016";
    private static final String ERR_CODE_INTERSTITIAL_SHOW_NO_AD = "017";
    private static final String ERR_CODE_SLOT_CLOSED = "018";
    private static final String ERR_CODE_SLOT_TP_NULL = "019";
    private static final String ERR_CODE_FB_SDK = "020";
    private static final String ERR_CODE_ADMOB_SDK = "021";
    /**
     * Only these two codes are public, so outside code can build its own CTError carrying a
     * matching code.
     */
    public static final String ERR_CODE_VIDEO = "022";
    public static final String ERR_CODE_AD_SIZE = "023";
    private static final String ERR_CODE_INIT = "024";
    private static final String ERR_CODE_OTHEHR = "999";

    public static final CTError ERR_TRACK = new CTError(ERR_CODE_TRACK, "Track Exception");
    public static final CTError ERR_INVALID_INPUT = new CTError(ERR_CODE_INVALID_INPUT, "Invalid Parameter");
    public static final CTError ERR_NETWORK = new CTError(ERR_CODE_NETWORK, "Nerwork Error");
    public static final CTError ERR_REAL_API = new CTError(ERR_CODE_REAL_API, "AdServer Error");
    public static final CTError ERR_INVALID_DATA = new CTError(ERR_CODE_INVALID_DATA, "Invalid Data");
    public static final CTError ERR_RENDER_FAIL = new CTError(ERR_CODE_RENDER_FAIL, "AdRender Failed");
    public static final CTError ERR_LANDING_URL = new CTError(ERR_CODE_LANDING_URL, "Landing Failed");
    public static final CTError ERR_TO_DEFAULT_MARKET = new CTError(ERR_CODE_TO_DEFAULT_MARKET, "Implicitly Landing Failed");
    public static final CTError ERR_DL_URL = new CTError(ERR_CODE_DL_URL, "Deep-Link Exception");
    public static final CTError ERR_DL_URL_JUMP = new CTError(ERR_CODE_DL_URL_JUMP, "Deep-Link Jump Exception");
    public static final CTError ERR_APK_DOWNLOAD_URL = new CTError(ERR_CODE_APK_DOWNLOAD_URL, "DDL Download Exception");
    public static final CTError ERR_APK_INSTALL = new CTError(ERR_CODE_APK_INSTALL, "Package Add Failed");
    public static final CTError ERR_VIDEO_LOAD = new CTError(ERR_CODE_VIDEO_LOAD, "Load Video Exception");
    public static final CTError ERR_PAGE_LOAD = new CTError(ERR_CODE_PAGE_LOAD, "Load Page Exception");
    public static final CTError ERR_JAR_UPDATE_VERSION = new CTError(ERR_CODE_JAR_UPDATE_VERSION, "Update Jar Exception");
    public static final CTError ERR_GET_GAID = new CTError(ERR_CODE_GET_GAID, "No Google Play Service）");
    public static final CTError ERR_GET_AD_CONFIG = new CTError(ERR_CODE_GET_AD_CONFIG, "Obtain Config Failed");
    public static final CTError ERR_INTERSTITIAL_SHOW_NO_AD = new CTError(ERR_CODE_INTERSTITIAL_SHOW_NO_AD, "Unavailable Interstitial Ad");
    public static final CTError ERR_SLOT_CLOSED = new CTError(ERR_CODE_SLOT_CLOSED, "SlotID Closed");
    public static final CTError ERR_SLOT_TP_NULL = new CTError(ERR_CODE_SLOT_TP_NULL, "No Corresponding Template");
    public static final CTError ERR_NO_FB_SDK = new CTError(ERR_CODE_FB_SDK, "Lack Facebook SDK");
    public static final CTError ERR_NO_ADMOB_SDK = new CTError(ERR_CODE_ADMOB_SDK, "Lack Admob SDK");
    /**
     * This reuses code 020 and the next line reuses 021, so the code alone does not tell a missing
     * SDK from a missing placement or unit ID; compare the instance or the message instead.
     */
    public static final CTError ERR_NO_FB_PID = new CTError(ERR_CODE_FB_SDK, "Lack Facebook PlacementID");
    public static final CTError ERR_NO_ADMOB_UID = new CTError(ERR_CODE_ADMOB_SDK, "Lack Admob UnitID");
    public static final CTError ERR_OTHEHR = new CTError(ERR_CODE_OTHEHR, "Unknown Error");
    public static final CTError ERR_BANNER_AD_SIZE = new CTError(ERR_CODE_AD_SIZE, "Ad Size not support, container's size must be larger than banner's size");
    /**
     * The two literals are joined at compile time into a single constant message.
     */
    public static final CTError ERR_INIT = new CTError(ERR_CODE_INIT, "No initialization" +
            ", please call the init function.");

    /**
     * No setters exist, so code and msg are fixed once the constructor runs, which keeps the
     * shared static instances unchanged.
     */
    private String code;
    private String msg;

    /**
     * Inputs are not checked; a null code or message is stored as is and prints as "null" in
     * toString.
     */
    public CTError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // For example, ERR_TRACK yields "ERR_000_Track Exception".
        return "ERR_" + code + "_" + msg;
    }

    @Override
    public Object getExtendedData() {
        // Always returns null, because error values carry no extra payload.
        return null;
    }

    @Override
    public void setExtendedData(Object obj) {

    }

}
