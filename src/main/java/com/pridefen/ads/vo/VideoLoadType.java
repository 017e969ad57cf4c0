package com.pridefen.ads.vo;

/**
 * 广告视频的加载方式
 */
public enum VideoLoadType {
	// 从视频缓存，优先本地，然后网络
	LOAD_FROM_CACHE,
	// 请求网络
	REQUEST_FROM_NET,
	// 强制请求网络，不走缓存
	REQUEST_ONLY_NET
}
