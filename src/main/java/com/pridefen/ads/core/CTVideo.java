package com.pridefen.ads.core;

import com.pridefen.ads.vo.BaseVO;

/**
 * A video ad's handle; this version loads no video ads.
 */
public class CTVideo implements BaseVO {
    private RequestHolder holder;
    private Object extendedData;

    public void setHolder(RequestHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object getExtendedData() {
        return extendedData;
    }

    @Override
    public void setExtendedData(Object object) {
        this.extendedData = object;
    }
}
