/*
 * Loads a Facebook native ad for a RequestHolder and turns it into either field values on a
 * CTAdvanceNative or an HTML template with its placeholders filled. loadAd checks the placement id
 * and the shared frequency throttle, then starts the load with this object as listener. onAdLoaded
 * branches on whether the holder wants native data, reports success through the holder's request
 * handler and sends an impression log. onError records throttling errors and reports failure.
 */
package com.pridefen.ads.external;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.ads.core.AdTemplateConfig;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FbNativeAdLoader implements AdListener {

    protected static final String TAG = FbNativeAdLoader.class.getSimpleName();

    private NativeAd nativeAd;
    private RequestHolder holder;
    private AdTemplateConfig adTemplateConfig;

    /**
     * Both refusals send a failure message without touching the fields, so the callbacks run only
     * after holder and nativeAd are set.
     */
    public void loadAd(final RequestHolder holder, final AdTemplateConfig adTemplateConfig){
        YeLog.d("FbNativeAdLoader:::loadAd");
        if(Utils.isNullOrEmpty(holder.getFbId())){
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"Empty FB id");
            return;
        }

        if(!FbAdFrenquencyController.shouldCallFB()){
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"FB FREQUENCY CONTROLLER:::ERR="+FbAdFrenquencyController.getLastErrorCode());
            return;
        }

        this.holder = holder;
        this.adTemplateConfig = adTemplateConfig;
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(ContextHolder.getContext(),holder.getFbId());
        nativeAd.setAdListener(this);
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * A null error still reports failure but skips the throttle. Only codes 1001 and 1002 start
     * the 40-minute block, and other codes are just passed on in the message.
     */
    @Override
    public void onError(Ad ad, AdError error) {

        if(null == error){
            YeLog.d("FB SDK ERROR:::ERR=NULL");
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"FB SDK ERROR:::ERR=NULL");
            return;
        }

        YeLog.d("FbNativeAdLoader:::onError"+error.getErrorMessage());
        //if it is the errors which need frequency control
        FbAdFrenquencyController.setupLastError(error.getErrorCode());

        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"FB SDK ERROR:::ERR="+error.getErrorCode()+":::MSG="+error.getErrorMessage());
    }

    @Override
    public void onAdClicked(Ad ad) {
        if(null == ad){
            YeLog.d("FB SDK onAdClicked:::ad=NULL");
            return;
        }
        YeLog.d("FbNativeAdLoader:::onAdClicked");
        // Clicks go straight to the client's listener with the holder's native object, and no
        // click message is sent through the holder.
        holder.getClientEventListener().onAdviewClicked(holder.getCTNative());
    }

    @Override
    public void onAdLoaded(Ad ad) {

        YeLog.d("FbNativeAdLoader:::onAdLoaded");
        // A null ad, or one that is not the NativeAd this loader created, is logged and ignored
        // with no message sent to the holder.
        if(null == ad){
            YeLog.d("FB SDK onAdLoaded:::ad=NULL");
            return;
        }

        //nativeAd and ad is same
        if (nativeAd != null && nativeAd == ad) {

            // Unregister last ad
            nativeAd.unregisterView();


            // Add touch listener
            nativeAd.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    }
                    // Returning false leaves the touch unconsumed, so normal touch handling of the
                    // event still runs.
                    return false;
                }
            });

            logNativeAdResult();
            // Native holders get the ad's fields copied, and all others get the slot's HTML
            // template filled in.
            if(holder.isNative()) {
                handleNative();
            }else{
                handleTemplate();
            }
            
            sendImpLogToServer(nativeAd);
        } else	{
            YeLog.d("FbNativeAdLoader:::onAdLoaded:::nativeAd == null");
            return;
        }
    }

    private void sendImpLogToServer(NativeAd nativeAd) {
        String fb_imp = holder.getAdTemplateConfig().fb_imp;
        if(Utils.isNotEmpty(fb_imp)){
            HashMap<String,String> logData = new HashMap<>();
            logData.put("placement_id",holder.getFbId());
            Helper.sendExternalImpLog(fb_imp,logData,holder);
        }
    }


    private void handleNative() {
        //Copy nativeAd object to native
        copyFbAdToNative();
        // Success goes through the request handler with the Facebook source type, unlike the plain
        // holder messages used for failures.
        holder.getRequestHandler().sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_SUCCESSFUL, AdTemplateConfig.AdSourceType.fb);
    }

    /**
     * nativeAd is assigned only after loadAd's checks pass, so calling this or unregisterView
     * earlier throws NullPointerException.
     */
    public void registerViewForInteraction(View v) {
        nativeAd.registerViewForInteraction(v);
    }


    public void unregisterView() {
        nativeAd.unregisterView();
    }

    private void logNativeAdResult() {
        YeLog.d(nativeAd.getAdIcon().getUrl());
        YeLog.d(nativeAd.getAdCoverImage().getUrl());
        YeLog.d(nativeAd.getAdBody());
        YeLog.d(nativeAd.getAdTitle());

    }

    private void copyFbAdToNative() {
        // The cast requires the holder's native object to be a CTAdvanceNative. setRate is called
        // only when the ad has a star rating.
        CTAdvanceNative ctNative = (CTAdvanceNative) holder.getCTNative();
        ctNative.setNativeAdSourceType(AdTemplateConfig.AdSourceType.fb);
        ctNative.setFbNativeAdLoader(this);

        ctNative.setIconUrl(nativeAd.getAdIcon().getUrl());
        ctNative.setImageUrl(nativeAd.getAdCoverImage().getUrl());
        ctNative.setButtonStr(nativeAd.getAdCallToAction());
        ctNative.setAdChoiceLinkUrl(nativeAd.getAdChoicesLinkUrl());
        ctNative.setDesc(nativeAd.getAdBody());
        ctNative.setTitle(nativeAd.getAdTitle());
        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if(rating!=null){
            ctNative.setRate(String.valueOf(rating.getValue()));
        }
    }


    private void handleTemplate() {
        String newH5String = replaceTemplateWithNativeElement();
        // An empty filled string, for example from an empty template, is reported as a failure,
        // and no H5 string is stored on the holder.
        if(TextUtils.isEmpty(newH5String)){
            holder.getRequestHandler().sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "Empty H5 String");
        }else{
            holder.setH5String(newH5String);
            holder.getRequestHandler().sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_SUCCESSFUL, AdTemplateConfig.AdSourceType.fb);
        }
    }

    private String getTemplateString(){
        return adTemplateConfig.template.get(holder.getSlotId()).tl;
    }


    /**
     * Replaces only the first occurrence, matched literally, and Matcher.quoteReplacement keeps
     * any $ or backslash in ad text from acting as a group reference. A null or empty value
     * removes the placeholder. For example, "{$title}|{$title}" with "Shoes" gives
     * "Shoes|{$title}".
     */
    private static String replaceHelper(String str, String oldStr, String newStr) {

        //newStr change to empty string
        if (Utils.isNullOrEmpty(newStr)) {
            newStr = "";
        }
        return str.replaceFirst(Pattern.quote(oldStr), Matcher.quoteReplacement(newStr));

    }

    /**
     * Fills each placeholder once, in a fixed order, and {$rank} stays in the output when the ad
     * has no star rating. A non-empty template also registers the native object's interaction view
     * with the ad, so calling this method has that side effect.
     */
    public String replaceTemplateWithNativeElement(){
        String res = this.getTemplateString();
        if(TextUtils.isEmpty(res)){
            return "";
        }

        res = replaceHelper(res, "{$icon}", nativeAd.getAdIcon().getUrl());
        res = replaceHelper(res, "{$title}", nativeAd.getAdTitle());
        res = replaceHelper(res, "{$img}",nativeAd.getAdCoverImage().getUrl());
        res = replaceHelper(res, "{$desc}",nativeAd.getAdBody());
        res = replaceHelper(res, "{$btntext}",nativeAd.getAdCallToAction());
        res = replaceHelper(res, "{$subtitle}",nativeAd.getAdSubtitle());
        res = replaceHelper(res, "{$aclink}",nativeAd.getAdChoicesLinkUrl());
        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if (rating != null){
            res = replaceHelper(res, "{$rank}",String.valueOf(rating.getValue()));
        }

		/*
			Register view fields
		*/
        nativeAd.registerViewForInteraction(holder.getCTNative().getInteractionView());

        return res;
    }

}
