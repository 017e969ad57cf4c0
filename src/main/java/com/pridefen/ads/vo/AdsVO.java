/*
 * Plain data for one ad, plus two helpers: getTrackUrls never returns null, and isDataValid
 * requires an id, a click URL and a landing type.
 */
package com.pridefen.ads.vo;

import com.pridefen.ads.enums.TrackType;
import com.pridefen.ads.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One ad as the ad server sends it; the JSON keys are the field names.
 */
public class AdsVO implements Serializable {

    public enum LANDING_TYPE {
        GOOGLE_PLAY, OUT_BROWSER_OPEN, INNER_WEBVIEW_OPEN, DEEP_LINK
    }

    public String adid;
    public String impid;
    public String bak_html;
    public String clickUrl;
    public String final_url;
    public String impTBK;
    public boolean preClick;
    public LANDING_TYPE landingType;
    /**
     * The tracking URLs of each TrackType.
     */
    public HashMap<TrackType, ArrayList<String>> trackUrls = new HashMap<TrackType, ArrayList<String>>();

    public List<String> getTrackUrls(TrackType type) {
        List<String> urls = trackUrls.get(type);
        // A type with no URLs gives a fresh empty list; adding to that list does not store it in
        // the map.
        return urls == null ? new ArrayList<String>() : urls;
    }

    public boolean isDataValid() {
        // isNotEmpty rejects both null and "".
        return Utils.isNotEmpty(adid) && Utils.isNotEmpty(clickUrl) && landingType != null;
    }

    @Override
    public String toString() {
        // Only the id, the impression id and the landing type are printed; URLs and HTML are left
        // out.
        return "AdsVO{adid='" + adid + "', impid='" + impid + "', landingType=" + landingType + '}';
    }
}
