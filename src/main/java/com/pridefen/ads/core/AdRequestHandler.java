/*
 * Runs each ad request's state machine on the main thread. Every step is a CTMsgEnum message,
 * keyed by its ordinal, posted to the handler bound to one RequestHolder. The load path is: START,
 * then the template config, then a new AdLoaderByConfig, then a chosen source (for ct: the
 * advertising ID, then the server), then data success, then render or image download, then
 * client-listener callbacks. Data, network and render failures call loadNext, so the next
 * configured source is tried. The click path can wait on a deep-link pre-parse started when the
 * data arrived.
 */
package com.pridefen.ads.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.pridefen.ads.adserver.AdImageRequestListener;
import com.pridefen.ads.adserver.AdServerApi;
import com.pridefen.ads.manager.AdTemplateManager;
import com.pridefen.ads.manager.LandingManager;
import com.pridefen.ads.manager.TrackManager;
import com.pridefen.ads.tp.TrackUtil;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.utils.gp.GpsHelper;
import com.pridefen.ads.view.InterstitialActivity;
import com.pridefen.ads.view.ViewRenderHelper;
import com.pridefen.ads.enums.TrackType;
import com.google.android.gms.ads.AdView;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK 的消息处理器
 *
 */
public class AdRequestHandler extends Handler {

    RequestHolder holder ;
    /**
     * Set when a click arrives while the pre-parse is still running. It tells the retry to reuse
     * the pre-parse result.
     */
    private boolean waitingPreClickFinished = false;

	/**
	 * Registers itself on the holder so other code can post through the holder. The main looper
	 * keeps view changes on the UI thread.
	 */
	public AdRequestHandler(RequestHolder holder) {
		//在主线程处理消息
		super(Looper.getMainLooper());
		this.holder = holder;
		holder.setRequestHandler(this);
	}

	@Override
	public void handleMessage(Message inputMessage){
		// Any exception from one message is logged to both logcat and YeLog, and then dropped, so
		// the main thread keeps running.
		try {
			handleMessageInternal(inputMessage);
		} catch (Exception ex) {
			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));
			Log.e(AdRequestHandler.class.getSimpleName(), errors.toString());
			YeLog.e("AdRequestHandler::handleMessage::exception="+errors.toString());
		}
	}

	public void handleMessageInternal(final Message inputMessage){

		// what must be a CTMsgEnum ordinal, as produced by the sendAdMsg methods. Reordering the
		// enum changes which case each queued number hits.
		CTMsgEnum msgId = CTMsgEnum.values()[inputMessage.what];

		YeLog.d(AdRequestHandler.class.getSimpleName(),"adType=" + holder.getAdType() + ":handleMessage::RequestId=" + holder.getRequestId() + "::MsgID=" + msgId.toString());

		switch (msgId) {

			case MSG_ID_START:
				start();
				break;

				//根据服务器端返回的广告源配置顺序，来决定下一步要请求的广告源
			case MSG_ID_START_LOAD_AD:
				holder.getAdLoaderByConfig().loadNext();
                break;

            case MSG_ID_START_LOAD_GAID:
				GpsHelper.startLoadGaid(this);
				break;

			case MSG_ID_GAID_GOT_FINISHED:
				checkGaidIsAvailable();
				break;

			case MSG_ID_GAID_FAILED:
				holder.addError(CTError.ERR_GET_GAID);
		    	// A failed advertising ID becomes a data failure, so the loader falls through to
		    	// the next source.
		    	sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"Google play ID FAIL");
				break;

			case MSG_ID_GAID_SUCCESSFUL:
				AdServerApi.loadAd(holder);
				break;

			case MSG_ID_AD_DATA_SUCCESSFUL:
				holder.getCTNative().setLoaded();
				if (null!=holder.getAdsVO() ){
					// With preClick set, deep-link pre-parsing starts as soon as data arrives,
					// before any click, so that a later click can reuse its result.
					if (holder.getAdsVO().preClick){
						sendAdMsg(CTMsgEnum.MSG_ID_DEEP_PRE_PARSE_STARTED);
					}
					TrackManager.track(holder.getAdsVO(), TrackType.BAK_IMP_TRACK);
				}

				if (holder.isNative()) {
					AdImageRequestListener.downloadAdvanceNativeImage(holder);
				} else{
					// For non-native ads, the sender must put the AdSourceType in obj.
					AdTemplateConfig.AdSourceType adSourceType = (AdTemplateConfig.AdSourceType) inputMessage.obj;
					holder.setAdSourceType(adSourceType);
					renderAdViewWithData();
				}

				break;

			case MSG_ID_AD_NETWORK_ERR:
				holder.addError(CTError.ERR_INVALID_DATA,"Network Error");
				sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "Network Error");
				break;

			case MSG_ID_AD_DATA_FAIL:
				//如果广告源请求失败，需要请求下一个广告源
				holder.addError(CTError.ERR_INVALID_DATA, inputMessage.obj == null ? "" : inputMessage.obj.toString());
				holder.getAdLoaderByConfig().loadNext();
				break;

			case MSG_ID_RENDER_SUCCESSFUL:
				addRenderViewToCTNative();

				getClientListener().onAdviewGotAdSucceed(holder.getCTNative());

				//Check if need fire interstitial
				if (holder.isInterstitial()) {
					getClientListener().onInterstitialLoadSucceed(holder.getCTNative());
				}
				break;
			case MSG_ID_RENDER_FAIL:
				holder.addError(CTError.ERR_LANDING_URL);
				// As a data failure, a render failure moves on to the next source.
				holder.getAdLoaderByConfig().loadNext();
				break;


			case MSG_ID_LANDING_PAGE_SHOW:
				getClientListener().onAdviewIntoLandpage(holder.getCTNative());
				break;

			case MSG_ID_LANDING_DEEP_FAIL:
				TrackManager.track(holder.getAdsVO(), TrackType.DEEPLINK_FAIL_TRACK);
				holder.addError(CTError.ERR_LANDING_URL);
				break;

			case MSG_ID_LANDING_DEEP_SUCCESSFUL:
				TrackManager.track(holder.getAdsVO(), TrackType.DEEPLINK_SUCC_TRACK);
				break;

			case MSG_ID_DEEP_PARSE_STARTED:
				// If the pre-parse is unfinished, the message re-posts itself every 200 ms. For
				// example, a click at 0 ms with a pre-parse ending at 300 ms retries at 200 (still
				// pending) and at 400, and then only checks the deep link. Without a wait, it
				// parses in click mode. The progress bar is shown on every pass.
				if (holder.isPreParseFinished()) {
					if (waitingPreClickFinished) {
						waitingPreClickFinished = false;
						LandingManager.checkDeepLink(holder);
					} else {
						LandingManager.checkAndParseDeepLink(holder, false);
					}
				} else {
					// 预解析尚未结束，稍后重试
					waitingPreClickFinished = true;
					sendAdMsgDelayed(CTMsgEnum.MSG_ID_DEEP_PARSE_STARTED, 200);
				}
				holder.getCTNative().showProgressbar();
				break;
			case MSG_ID_DEEP_PARSE_FAILED:
				holder.getCTNative().hideProgressbar();
				holder.addError(CTError.ERR_LANDING_URL);
				break;
			case MSG_ID_DEEP_PARSE_SUCCESSFUL:
				//解析链接成功，处理最终链接并进入着陆页
				holder.getCTNative().hideProgressbar();
				TrackUtil.getInstance().handleFinalUrl(holder);
				LandingManager.startLanding(holder);
				break;
			case MSG_ID_DEEP_PRE_PARSE_STARTED: {
				//执行预解析
				holder.setPreParseFinished(false);
				LandingManager.checkAndParseDeepLink(holder, true);
				break;
			}
			// Failure also marks the pre-parse finished; otherwise a waiting click would retry
			// forever.
			case MSG_ID_DEEP_PRE_PARSE_FAILED: {
				holder.addError(CTError.ERR_LANDING_URL);
				holder.setPreParseFinished(true);
				break;
			}
			case MSG_ID_DEEP_PRE_PARSE_SUCCESSFUL: {
				holder.setPreParseFinished(true);

				TrackUtil.getInstance().handleFinalUrl(holder);
				break;
			}
			case MSG_ID_AD_CLICKED:
				LandingManager.startLanding(holder);
				TrackManager.trackClickEvent(holder, holder.getAdsVO(), TrackType.BAK_CLK_TRACK);
				getClientListener().onAdviewClicked(holder.getCTNative());
				break;
            case MSG_ID_INTERSTITIAL_AD_ON_OPEN:
                holder.setAdOpened(true);
                break;

			// Closes the interstitial activity opened for this request id before notifying the
			// client.
			case MSG_ID_AD_CLICK_CLOSED:
				InterstitialActivity.closeMeByRequestId(holder.getRequestId());
				getClientListener().onAdviewClosed(holder.getCTNative());
		        break;

			case MSG_ID_TMP_CONFIG_SUCCESSFUL:
				//判断该广告位是否有效
				AdTemplateConfig.OneTemplate oneTemplate = holder.getAdTemplateConfig().template.get(holder.getSlotId());
				if (null != oneTemplate && oneTemplate.isActive){
					YeLog.always("AdRequestHandler:::start_load_ad");
					// A fresh loader for each config success starts the source order again from
					// index zero.
					holder.setAdLoaderByConfig(new AdLoaderByConfig(holder.getRequestId(), holder.getAdTemplateConfig()));
					sendAdMsg(CTMsgEnum.MSG_ID_START_LOAD_AD);
				}else{
					holder.addError(CTError.ERR_SLOT_CLOSED);
					getClientListener().onAdviewGotAdFail(holder.getCTNative());
				}

				break;

			case MSG_ID_TMP_CONFIG_FAIL:
				holder.addError(CTError.ERR_GET_AD_CONFIG);
	    		getClientListener().onAdviewGotAdFail(holder.getCTNative());
				break;

			case MSG_ID_ALL_ADSOURCE_FAIL:
				holder.addError(CTError.ERR_INVALID_DATA);
				getClientListener().onAdviewGotAdFail(holder.getCTNative());
                break;

			case MSG_ID_ADVANCE_NATIVE_DOWNLOAD_FINISHED: {
				//advanceNative图片下载完成才回调给媒体
				if (holder.isNative()) {
					CTAdvanceNative advanceNative = (CTAdvanceNative) holder.getCTNative();
					// The callback fires only once both the icon and the image are done. Removing
					// queued duplicates keeps later finish messages from firing it again.
					if (advanceNative.isIconDownloadFinished() && advanceNative.isImageDownloadFinished()) {
						getClientListener().onAdviewGotAdSucceed(holder.getCTNative());
						removeMessages(CTMsgEnum.MSG_ID_ADVANCE_NATIVE_DOWNLOAD_FINISHED.ordinal());
					}
				}
				break;
            }
			default:
				break;
		}
	}

    /**
     * Fills the container with the ad view, binds clicks, and then applies the holder's
     * close-button flag.
     */
    private void addRenderViewToCTNative() {

		CTNative container = holder.getCTNative();

		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		container.addView(holder.getAdView(), fParams);
        bindLandingUrlWithView();

		container.showCloseButton(holder.getIsShowCloseButton()) ;// update close button
	}

    private void bindLandingUrlWithView() {

        View adView = holder.getAdView();

        // An AdMob AdView with a unit id gets no listener here. Every other view posts
        // MSG_ID_AD_CLICKED when tapped.
        if (!Utils.isNullOrEmpty(holder.getAdMobUnitId()) && adView instanceof AdView){
            //here is admob case
        }else{
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICKED);
                }
            });
        }
    }

    private void checkGaidIsAvailable() {
		String gaid = GpsHelper.getAdvertisingId(ContextHolder.getContext());
		// An empty or missing ID sends GAID_FAILED, which the handler turns into a data failure.
		if (Utils.isNotEmpty(gaid)) {
			sendAdMsg(CTMsgEnum.MSG_ID_GAID_SUCCESSFUL);
		} else {
			sendAdMsg(CTMsgEnum.MSG_ID_GAID_FAILED);
		}
	}

    private void start() {
        AdTemplateManager.loadAdTemplateConfig(holder);
    }

    private void renderAdViewWithData() {

        ViewRenderHelper.renderWithAdData(holder);

    }

    /**
     * Encodes the enum as its ordinal, which handleMessageInternal maps back. The delayed variant
     * carries no obj.
     */
    public boolean sendAdMsg(CTMsgEnum what) {
		return super.sendEmptyMessage(what.ordinal());
	}

	public boolean sendAdMsg(CTMsgEnum what,Object msg) {
		Message message = obtainMessage(what.ordinal());
		message.obj = msg;
		return super.sendMessage(message);
	}

    public boolean sendAdMsgDelayed(CTMsgEnum what, long time) {
        Message message = obtainMessage(what.ordinal());
        return super.sendMessageDelayed(message,time);
    }

    private CTAdEventListener getClientListener (){
        return holder.getClientEventListener();
    }

}
