package com.pridefen.ads.vo;

/**
 * Common type of the objects a RequestHolder serves (CTNative, CTVideo, CTError).
 */
public interface BaseVO {
    Object getExtendedData();

    void setExtendedData(Object object);
}
