/*
 * Steps through the ad sources one per loadNext call, in the order the template config gives. Each
 * step either hands the request to a loader or posts a message to the request's handler. Failures
 * come back through the handler, which calls loadNext again, so one instance per request carries
 * the position across the whole fallback chain. When null entries run out the bound, all sources
 * are reported as failed.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.external.AdMobLoader;
import com.pridefen.ads.external.FbNativeAdLoader;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;

/**
 * AdLoaderByConfig 根据 AdTemplateConfig 中 adSourceOrder 设定，
 * 来安排广告的被请求优先级
 */
public class AdLoaderByConfig{

    private int requestId;
    private AdTemplateConfig adTemplateConfig;
    /**
     * Index of the next adSourceOrder entry to try. It starts at zero and only grows.
     */
    private int currentOrder = 0;

    public AdLoaderByConfig(int requestId, AdTemplateConfig tmpConfig) {
        this.requestId = requestId;
        this.adTemplateConfig = tmpConfig;
    }

    public void loadNext(){
        // The post-increment means currentOrder already points at the following slot, both for the
        // bound check and for the next call.
        AdTemplateConfig.AdSourceType adSourceType = adTemplateConfig.adSourceOrder.get(currentOrder++);

        if (adSourceType == null) {
            // A null entry is skipped by recursing. The bound is the number of AdSourceType
            // constants, not the size of the order. For example, with four constants, a null at
            // index 3 leaves currentOrder at 4, so ALL_ADSOURCE_FAIL is posted.
            if (currentOrder < AdTemplateConfig.AdSourceType.values().length) {
                loadNext();
            }else{
                RequestCache.get(requestId).sendAdMsg(CTMsgEnum.MSG_ID_ALL_ADSOURCE_FAIL);
            }
        }else{
            loadByAdSourceType(adSourceType);
        }
    }

    private void loadByAdSourceType(AdTemplateConfig.AdSourceType adSourceType) {
        YeLog.d("loadByAdSourceType" + adSourceType);
        RequestHolder holder = RequestCache.get(requestId);
        // When CTService.adSourceType is set, it replaces the configured source on every step.
        // valueOf throws IllegalArgumentException if the string names no constant.
        if (CTService.adSourceType!=null) {
            adSourceType = AdTemplateConfig.AdSourceType.valueOf(CTService.adSourceType);
        }
        switch (adSourceType) {
            // The ct source first fetches the advertising ID. The handler then continues to the
            // ad-server request.
            case ct:
                holder.sendAdMsg(CTMsgEnum.MSG_ID_START_LOAD_GAID);
                break;
            // A missing fb or AdMob id is reported as a data failure, which makes the handler move
            // on to the next source. ad_c and ad_d take the same AdMob path.
            case fb:
                if (!Utils.isNullOrEmpty(holder.getFbId())) {
                    new FbNativeAdLoader().loadAd(holder, adTemplateConfig);
                } else {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL);
                }
                break;
            case ad_c:
                if (!Utils.isNullOrEmpty(holder.getAdMobUnitId())){
                    new AdMobLoader().loadAd(holder, adTemplateConfig);
                }else {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL);
                }
                break;
            case ad_d:
                if (!Utils.isNullOrEmpty(holder.getAdMobUnitId())){
                    new AdMobLoader().loadAd(holder, adTemplateConfig);
                }else {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL);
                }
                break;
            default:
                break;
        }
    }


}
