package com.pridefen.ads.config;

public class Const {
    /**
     * Password of the config's "tbk" field.
     */
    public static final String commonPwd = "pridefen-ads-tbk";
    /**
     * How long a click URL may take to reach a deep link, in ms.
     */
    public static final long DEEP_LINK_PARSE_TIMEOUT = 10 * 1000;
}
