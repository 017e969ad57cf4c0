package com.pridefen.ads.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridefen.ads.CTAdView;
import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.enums.AdSize;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.view.InterstitialActivity;
import com.pridefen.ads.vo.BaseVO;

import java.util.Collections;
import java.util.List;

/**
 * 验证广告状态、返回数据。展示activity、广告实体组件的容器
 */
@Keep
public class CTNative extends FrameLayout implements BaseVO{

    /**
     * Wraps one ad view in a horizontally centred inner container and exposes the state of its
     * request.
     */
    private int requestId;
    public RequestHolder holder;

    private FrameLayout adContainer;
    private boolean isLoaded = false;  // 表明广告是否已经加载完成
    private c ctRequest;

    public CTNative(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initLayout(context);
    }

    public CTNative(Context context, int requestId, c request) {
        super(context);
        // requestId and ctRequest must be set before initLayout, because initLayout reads
        // ctRequest to size a banner. With the one-argument constructor the request is null, so
        // the container fills its parent.
        this.requestId = requestId;
        this.ctRequest = request;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initLayout(context);
    }

    public String getSlotId() {
        return holder.getSlotId();
    }

    public String getAdType() {
        // Any type other than banner or interstitial yields an empty string.
        String adType = "";
        switch (holder.getAdType()) {
            case PAGE_BANNER:
                adType = "banner";
                break;
            case PAGE_INTERSTITIAL:
                adType = "interstitial";
                break;
        }
        return adType;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded() {
        this.isLoaded = true;
    }

    public void setCTRequest(c request) {
        this.ctRequest = request;
    }

    public void setHolder(RequestHolder holder) {
        this.holder = holder;
    }

    public RequestHolder getHolder() {
        // Looks up the holder by requestId on first use. The result can still be null, and callers
        // below check for that.
        if (holder == null) {
            holder = d.a(requestId);
        }
        return holder;
    }

    public boolean isInterstitial() {
        if (holder.getAdType() == AdType.PAGE_INTERSTITIAL) {
            return true;
        }
        return false;
    }

    //初始化水平居中的广告容器，banner使用广告尺寸
    private void initLayout(Context context) {
        adContainer = new FrameLayout(context);

        int width;
        int height;

        if(ctRequest == null){
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            AdSize adSize = ctRequest.s;
            if(ctRequest.c == AdType.PAGE_BANNER && adSize != null){
                width = Utils.dp2px(adSize.getWidth());
                height = Utils.dp2px(adSize.getHeight());
            }else{
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        LayoutParams containerparams  = new FrameLayout.LayoutParams(width,height);
        containerparams.gravity = Gravity.CENTER_HORIZONTAL;

        // This must be super.addView. The overrides below put children into adContainer, so
        // calling them here would add adContainer to itself.
        super.addView(adContainer, containerparams);
    }

    @Override
    public void addView(View child) {
        // Only one ad view is kept: any earlier one is replaced. The child is detached from its
        // old parent first, since an Android View can have only one parent.
        adContainer.removeAllViews();
        Utils.removeFromParent(child);
        adContainer.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // A null child is ignored and leaves the current ad in place.
        if (child != null) {
            adContainer.removeAllViews();
            adContainer.addView(child, params);
        }
    }

    public String getErrorsMsg(){
        // Prints the list form, for example "[ERR_001_Invalid Parameter]", or "[]" when there are
        // no errors or no holder.
        return getErrors().toString();
    }

    private List<CTError> getErrors() {
        List<CTError> errors = Collections.emptyList();
        RequestHolder holder = getHolder();
        if (holder != null) {
            errors = holder.getCtErrorList();
        }
        return errors;
    }

    /**
     * open ads interstitial
     */
    public void showAdsInterstitial() {
        RequestHolder holder = getHolder();
        if (holder == null) {
            Log.e(CTService.TAG, "showAsInterstitial failed: Ad is damaged.");
            return;
        }
        // An ad that has already been opened is never shown a second time.
        if (holder.getAdOpened()) {
            Log.e(CTService.TAG, "showAsInterstitial failed: No available ad.");
            return;
        }

        // Only a CTAdView can be launched as an interstitial. Any other view is silently skipped.
        if (holder.getAdView() != null && holder.getAdView() instanceof CTAdView) {
            InterstitialActivity.a((CTAdView)holder.getAdView());
        }

    }

    /*
    * 请求内部关闭插屏
    * */
    public void closeAdsInterstitial() {
        if (holder.getAdView() != null && holder.getAdView() instanceof CTAdView) {
            ((CTAdView) holder.getAdView()).closeInterstitial();
        }
    }

    /*
    * 视图附加到窗口之后回调
    * */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        YeLog.d("CTNative::onAttachedToWindow: -> check2Impression");
        // Runs on every attach, so detaching and reattaching the view calls the impression check
        // again.
        notifySdkAdShowed();
    }

    /**
     * 由业务方通知sdk此自渲染广告已经开始展示
     */
    public void notifySdkAdShowed() {
        // Reads the field directly rather than getHolder, so nothing is sent until a holder has
        // been set or looked up.
        if (holder == null) {
            return;
        }
        // Only self-rendered types send the impression here. Banner and interstitial return
        // without logging.
        if (holder.getAdType() == AdType.PAGE_BANNER || holder.getAdType() == AdType.PAGE_INTERSTITIAL) {
            return;
        }
        holder.sendImpTrackLog();
    }

    public void setSecondAdEventListener(CTAdEventListener listener){
        // ctRequest must already be set, either through the three-argument constructor or
        // setCTRequest.
        ctRequest.q = listener;
    }


    @Override
    public Object getExtendedData() {
        return null;
    }

    @Override
    public void setExtendedData(Object obj) {

    }
}
