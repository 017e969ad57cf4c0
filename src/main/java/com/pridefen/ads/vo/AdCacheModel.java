/*
 * Holds one cached ad entry: its data, the cached VAST XML, the video path, play counters and an
 * absolute expiry time, which isValid checks together.
 */
package com.pridefen.ads.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class AdCacheModel implements Serializable {
	
	public AdsVO adsVO;
	// 缓存完毕的vastXml
	public String vastCacheXml;
	// 缓存完毕的videoPath
	public String videoCachePath;
	public String modelFilePath;
	public int frequency;
	private long timeOutDate;
	public int playNum;

	/**
	 * True only when the ad data is valid, both cache strings are non-empty, frequency is below
	 * playNum and the expiry has not passed; adsVO must be set first.
	 */
	public boolean isValid() {
		if (adsVO.isDataValid() && !TextUtils.isEmpty(vastCacheXml)
				&& !TextUtils.isEmpty(videoCachePath) && frequency < playNum
				&& !isTimeOut()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isTimeOut() {
		long now = System.currentTimeMillis();
		return timeOutDate < now;
	}

	public void setTimeOutDate(long timeOutSec) {
		if (timeOutSec == -1) {
			// A value of -1 selects the default of three days, 259200 seconds.
			timeOutSec = 3 * 24 * 60 * 60;
		}
		// Converts the seconds to an epoch-millisecond deadline; 60 gives now plus 60000.
		this.timeOutDate = System.currentTimeMillis() + timeOutSec * 1000;
	}

	@Override
	public String toString() {
		return "AdCacheModel{" + "adsVO=" + adsVO + ", vastCacheXml='"
				+ vastCacheXml + '\'' + ", videoCachePath='" + videoCachePath
				+ '\'' + ", frequency=" + frequency + ", timeOutDate="
				+ timeOutDate + ", playNum=" + playNum + '}';
	}
}
