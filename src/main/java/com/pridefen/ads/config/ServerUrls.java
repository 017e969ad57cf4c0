/*
 * Assembles the SDK's endpoint URLs from one mutable domain. Each public getter joins three
 * pieces: a scheme chosen from AppSwitches.useHttps, one of three host prefixes (api., logger. or
 * v.) and a fixed path. The domain and the switch are read on every call, so changing either
 * affects every URL built afterwards but none already handed out.
 */
package com.pridefen.ads.config;

/**
 * The Base Urls for sdk request, log
 */
public final class ServerUrls {
    public static String domain = "adsdk.example";

    //build base url(eg. api.xxx.example/api/)
    private static String buildApiBase() {
        return "api." + domain + "/api/";
    }

    //build logger base url
    private static String buildLoggerBase() {
        return "logger." + domain + "/";
    }

    private static String buildVideoBase() {
        return "v." + domain + "/";
    }

    public static String getTemplateUrl() {
        return getScheme() + buildApiBase() + "v3/template/get";
    }

    public static String getAdUrl() {
        return getScheme() + buildApiBase() + "v3/ad/get";
    }

    public static String getNativeUrl() {
        return getScheme() + buildApiBase() + "v3/native/get";
    }

    public static String getAppWallUrl() {
        return getScheme() + buildApiBase() + "v3/appwall/get";
    }

    public static String getCacheUrl() {
        return getScheme() + buildApiBase() + "v3/cache/get";
    }

    public static String getPageAdUrl() {
        return getScheme() + buildApiBase() + "v3/pagead/get";
    }


    /**
     * Click redirect, debug and agreement upload use the logger host, whose base has no /api/
     * segment.
     */
    public static String getClickRedirectUrl() {
        return getScheme() + buildLoggerBase()
                + "android/v2/click_redirect";
    }

    public static String getDebugUrl() {
        return getScheme() + buildLoggerBase()
                + "debug/v2/android";
    }

    public static String getAgreementUploadUrl() {
        return getScheme() + buildLoggerBase()
                + "agreement/v1/upload";
    }

    public static String getSearchUrl() {
        return getScheme() + buildApiBase()
                + "v3/search/get";
    }

    /**
     * The three video getters use the v. host with v4 paths, unlike the v3 API endpoints.
     */
    public static String getVideoCreativeUrl() {
        return getScheme() + buildVideoBase()
                + "video/v4/creative/get";
    }

    public static String getVideoAdUrl() {
        return getScheme() + buildVideoBase()
                + "video/v4/ad/get";
    }

    public static String getVideoNativeUrl() {
        return getScheme() + buildVideoBase()
                + "video/v4/native/get";
    }

    /**
     * Evaluated on each call, so flipping AppSwitches.useHttps at runtime changes the scheme of
     * every later URL.
     */
    private static String getScheme() {
        if (AppSwitches.useHttps) {
            return "https://";
        } else {
            return "http://";
        }
    }
}
