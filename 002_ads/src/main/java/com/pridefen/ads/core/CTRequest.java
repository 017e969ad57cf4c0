package com.pridefen.ads.core;

/**
 * Per-request settings supplied by the caller, identified by requestId.
 */
public class CTRequest {

	private CTAdEventListener clientEventListener;
	/**
	 * A single no-op listener shared by all requests, used when none is set.
	 */
	private static CTAdEventListener defaultClientEventListener = new EmptyCTAdEventListener();
	private int requestId;
	private String slotId;
	private boolean isTest;
	private AdType adType;
	private boolean isShowCloseButton = false;
	private CTImageType imageType;
	//是否启用AdMob Express模板
    private boolean isUseAdmobExpress;

    public boolean isUseAdmobExpress() {
        return isUseAdmobExpress;
    }

    public void setUseAdmobExpress(boolean useAdmobExpress) {
        isUseAdmobExpress = useAdmobExpress;
    }

    private boolean isNative = false;

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(" requestId = ").append(requestId);
		sb.append(" slotId = ").append(slotId);
		sb.append(" isTest = ").append(isTest);
		sb.append(" adType = ").append(adType);
		sb.append(" isShowCloseButton = ").append(isShowCloseButton);
		sb.append(" imageType = ").append(imageType);
		return sb.toString();
	}

    private AdTemplateConfig.AdSourceType adSourceType ;

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * Never returns null, so callbacks can be invoked without a null check even if no listener was
	 * set.
	 */
	public CTAdEventListener getClientEventListener(){
		if(clientEventListener == null) {
			return defaultClientEventListener;
		}
		return clientEventListener;
	}

	public void setClientEventListener(CTAdEventListener clientEventListener) {
		this.clientEventListener = clientEventListener;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public AdType getAdType() {
		return adType;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public boolean isShowCloseButton() {
		return isShowCloseButton;
	}

	public void setShowCloseButton(boolean showCloseButton) {
		this.isShowCloseButton = showCloseButton;
	}

    public AdTemplateConfig.AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(AdTemplateConfig.AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

	public boolean isNative() {
		return isNative;
	}

	public void setNative(boolean aNative) {
		isNative = aNative;
	}

	public CTImageType getImageType() {
		return imageType;
	}

	public void setImageType(CTImageType imageType) {
		this.imageType = imageType;
	}
}
