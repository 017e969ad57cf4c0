/*
 * An ad that also carries native display fields; it is valid only when the base ad checks pass and
 * those fields are present.
 */
package com.pridefen.ads.vo;

import java.io.Serializable;

public class AdsNativeVO extends AdsVO {

    /**
     * Serializable so it can be serialized together with the enclosing ad object.
     */
    public static class NativeData implements Serializable {
        public String title;
        public String desc;
        public String iconUrl;
        public String imageUrl;
        public String buttonStr;
        public String rate;
        public int offerType;
        public String choicesLinkUrl;
    }

    public NativeData nativeData;

    @Override
    public boolean isDataValid() {
        return super.isDataValid() && nativeData != null;
    }
}
