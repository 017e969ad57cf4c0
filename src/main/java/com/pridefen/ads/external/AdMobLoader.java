/*
 * Requests an AdMob banner, interstitial or full-width express ad for a RequestHolder and reports
 * the outcome through the holder's messages. loadAd validates the holder, stores it and picks a
 * loader by ad type. Banner and express views use this object as their listener, while the
 * interstitial gets its own anonymous listener. The reporting callbacks read the stored holder, so
 * they depend on loadAd having passed its checks first.
 */
package com.pridefen.ads.external;

import android.content.Context;

import com.pridefen.ads.core.AdTemplateConfig;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;

public class AdMobLoader extends AdListener {
	protected static final String TAG = AdMobLoader.class.getSimpleName();
    /**
     * Set only after loadAd's checks pass, and the callbacks that report results dereference it.
     */
    private RequestHolder holder;
    private AdTemplateConfig adTemplateConfig;

    // This is the AdView object that will be used to display the ad.
    private AdView bannerView;
    private NativeExpressAdView nativeExpressAdView;

    //flag that whether already send successful message
    private boolean isAlreadySendSuccessfulMsg = false;

    /**
     * Native holders and holders without an AdMob unit id are refused with a failure message
     * before any state is stored. The three type checks are independent ifs, so any other ad type
     * leaves the loader idle and sends no message.
     */
    public void loadAd(RequestHolder holder, AdTemplateConfig adTemplateConfig){
        if(holder.isNative()){
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"Admob dont support native.");
            return;
        }
        if(Utils.isNullOrEmpty(holder.getAdMobUnitId())){
        	holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"Admoib unit id is null");
            return;
        }

        this.holder = holder;
        this.adTemplateConfig = adTemplateConfig;

        AdType requestAdType = holder.getAdType();
        if(requestAdType == AdType.PAGE_BANNER){
            loadBannerAd(ContextHolder.getContext());
        }

        if(requestAdType == AdType.PAGE_INTERSTITIAL){
            loadInterstitialAd();
        }
        if(requestAdType == AdType.NATIVE) {
            loadExpressAd(ContextHolder.getContext());
        }

    }


    public void loadExpressAd(Context context){
        nativeExpressAdView = new NativeExpressAdView(context);
        nativeExpressAdView.setAdUnitId(holder.getAdMobUnitId());
        // FULL_WIDTH makes the view span the available width, and the height is 300.
        nativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 300));
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeExpressAdView.setAdListener(this);
        nativeExpressAdView.loadAd(adRequest);
    }

    public void loadBannerAd(Context context){
        bannerView = new AdView(context);
        bannerView.setAdUnitId(holder.getAdMobUnitId());
        bannerView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.setAdListener(this);
        bannerView.loadAd(adRequest);
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * Shared by the banner and express views; the interstitial reports its failures through its
     * own listener.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"ADMOB SDK ERROR:::ERRCODE="+errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        YeLog.d("Admob onAdLeftApplication");
    }

    /**
     * Hands the created view to the holder. If both fields are set, the express view is set last
     * and wins.
     */
    @Override
    public void onAdLoaded() {
        if(bannerView != null){
            holder.setAdView(bannerView);
        }
        if(nativeExpressAdView !=null){
            holder.setAdView(nativeExpressAdView);
        }

        // If onAdLoaded fires again on this instance, only the first call sends the render
        // message. The view hand-off and the impression log still repeat each time.
        if(!isAlreadySendSuccessfulMsg) {
            isAlreadySendSuccessfulMsg = true;
            holder.sendAdMsg(CTMsgEnum.MSG_ID_RENDER_SUCCESSFUL);
        }

        sendImpLogToServer(bannerView);
    }

    /**
     * Only banners are logged, because express loads pass a null banner and return early. The log
     * is sent only when the template config has a non-empty admob_imp target.
     */
    private void sendImpLogToServer(AdView bannerView) {

        if(bannerView == null){
            return;
        }
        String admob_imp = holder.getAdTemplateConfig().admob_imp;
        if(Utils.isNotEmpty(admob_imp)){
            String admob_unit_id = bannerView.getAdUnitId();
            HashMap<String,String> logData = new HashMap<>();
            logData.put("admob_unit_id",admob_unit_id);
            Helper.sendExternalImpLog(admob_imp,logData,holder);
        }
    }
    
    public void loadInterstitialAd(){
    	final InterstitialAd interstitialAd = new InterstitialAd(ContextHolder.getContext());
        interstitialAd.setAdUnitId(holder.getAdMobUnitId());
        // Reports the interstitial's lifecycle on its own. A successful load stores the ad on the
        // holder's native object and then sends a data-successful message, not the render message
        // the banner path uses.
        AdListener interstitialAdListener = new AdListener(){
            @Override
            public void onAdClosed() {
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICK_CLOSED);
            }

            @Override
            public void onAdLoaded(){
                holder.getCTNative().setAdMobInterstitialAd(interstitialAd);
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_SUCCESSFUL);

            }

            @Override
            public void onAdOpened() {
                holder.sendAdMsg(CTMsgEnum.MSG_ID_INTERSTITIAL_AD_ON_OPEN);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"ADMOB SDK ERROR:::ERR_CODE="+errorCode);
            }

		};
        interstitialAd.setAdListener(interstitialAdListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
