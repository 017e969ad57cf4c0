/*
 * Fetches one ad for the holder's slot and turns the JSON answer into an AdsVO. loadAd builds the
 * URL on the calling thread and does the GET on the pool. It reports every outcome to the holder
 * as a message: a network error when no body comes back, a data failure for unparseable or invalid
 * data, and otherwise the parsed ad, handed over on the request handler's thread. parseAd maps the
 * top-level fields, the tracking URLs grouped by type and, for native requests, the nativeData
 * block.
 */
package com.pridefen.ads.adserver;

import android.net.Uri;

import com.pridefen.ads.config.ServerUrls;
import com.pridefen.ads.core.AdTemplateConfig;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.TrackType;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.HttpRequester;
import com.pridefen.ads.utils.ThreadPoolProxy;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.gp.GpsHelper;
import com.pridefen.ads.vo.AdsNativeVO;
import com.pridefen.ads.vo.AdsVO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Asks the ad server for one ad of the holder's slot.
 */
public class AdServerApi {

    public static void loadAd(final RequestHolder holder) {
        // Native holders use the native URL and all others use the ad URL. For slot banner_active
        // the query gets slot_id=banner_active plus the advertising id as gaid.
        final String url = Uri.parse(holder.isNative() ? ServerUrls.getNativeUrl() : ServerUrls.getAdUrl())
                .buildUpon()
                .appendQueryParameter("slot_id", holder.getSlotId())
                .appendQueryParameter("gaid", GpsHelper.getAdvertisingId(ContextHolder.getContext()))
                .build().toString();
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Caching is off. A null covers both a non-200 answer and any exception inside
                // HttpRequester.
                byte[] data = HttpRequester.getSyncData(ContextHolder.getContext(), url, false);
                if (data == null) {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_NETWORK_ERR);
                    return;
                }
                final AdsVO vo;
                try {
                    // Any parse failure, such as malformed JSON, a tracking value that is not an
                    // array or an unknown enum name, ends in the catch and carries its message
                    // into the error.
                    vo = parseAd(new JSONObject(new String(data, "UTF-8")), holder.isNative());
                } catch (Exception e) {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "Bad ad response: " + e.getMessage());
                    return;
                }
                // A response that parses but fails the VO's own validity check is reported as a
                // data failure too.
                if (!vo.isDataValid()) {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "No valid ad");
                    return;
                }
                // Posted so that holder state and the client listener are touched on the handler's
                // thread, not the pool thread.
                holder.getRequestHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Native requests with notifyAdsVo skip setAdsVO and the success message.
                        // The cast holds because parseAd builds an AdsNativeVO whenever isNative
                        // is true.
                        if (holder.isNative() && holder.getCtRequest().notifyAdsVo) {
                            holder.getClientEventListener().onAdsVoGotAdSucceed((AdsNativeVO) vo);
                        } else {
                            holder.setAdsVO(vo);
                            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_SUCCESSFUL, AdTemplateConfig.AdSourceType.ct);
                        }
                    }
                });
            }
        });
    }

    private static AdsVO parseAd(JSONObject json, boolean isNative) throws Exception {
        AdsVO vo = isNative ? new AdsNativeVO() : new AdsVO();
        // optString gives an empty string for a missing key, and optBoolean gives false, so absent
        // fields never become null.
        vo.adid = json.optString("adid");
        vo.impid = json.optString("impid");
        vo.bak_html = json.optString("bak_html");
        vo.clickUrl = json.optString("clickUrl");
        vo.final_url = json.optString("final_url");
        vo.impTBK = json.optString("impTBK");
        vo.preClick = json.optBoolean("preClick");
        String landingType = json.optString("landingType");
        if (Utils.isNotEmpty(landingType)) {
            // valueOf throws IllegalArgumentException for a name that is not a constant, which
            // fails the whole parse.
            vo.landingType = AdsVO.LANDING_TYPE.valueOf(landingType);
        }
        JSONObject tracks = json.optJSONObject("trackUrls");
        if (tracks != null) {
            Iterator<String> keys = tracks.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray urls = tracks.getJSONArray(key);
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < urls.length(); i++) {
                    list.add(urls.getString(i));
                }
                vo.trackUrls.put(TrackType.valueOf(key), list);
            }
        }
        JSONObject nativeJson = json.optJSONObject("nativeData");
        // Non-native requests ignore nativeData. A native answer without it leaves the VO's
        // nativeData unset.
        if (isNative && nativeJson != null) {
            AdsNativeVO.NativeData nativeData = new AdsNativeVO.NativeData();
            nativeData.title = nativeJson.optString("title");
            nativeData.desc = nativeJson.optString("desc");
            nativeData.iconUrl = nativeJson.optString("iconUrl");
            nativeData.imageUrl = nativeJson.optString("imageUrl");
            nativeData.buttonStr = nativeJson.optString("buttonStr");
            nativeData.rate = nativeJson.optString("rate");
            nativeData.offerType = nativeJson.optInt("offerType");
            nativeData.choicesLinkUrl = nativeJson.optString("choicesLinkUrl");
            ((AdsNativeVO) vo).nativeData = nativeData;
        }
        return vo;
    }
}
