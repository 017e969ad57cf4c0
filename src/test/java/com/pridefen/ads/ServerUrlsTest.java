package com.pridefen.ads;

import static org.junit.Assert.assertEquals;

import com.pridefen.ads.config.AppSwitches;
import com.pridefen.ads.config.ServerUrls;

import org.junit.After;
import org.junit.Test;

public class ServerUrlsTest {

    @After
    public void restore() {
        ServerUrls.domain = "adsdk.example";
        AppSwitches.useHttps = true;
    }

    @Test
    public void urlsFollowDomainAndSchemeAtCallTime() {
        assertEquals("https://api.adsdk.example/api/v3/template/get", ServerUrls.getTemplateUrl());
        assertEquals("https://logger.adsdk.example/android/v2/click_redirect", ServerUrls.getClickRedirectUrl());
        assertEquals("https://v.adsdk.example/video/v4/ad/get", ServerUrls.getVideoAdUrl());

        ServerUrls.domain = "other.example";
        AppSwitches.useHttps = false;
        assertEquals("http://api.other.example/api/v3/ad/get", ServerUrls.getAdUrl());
        assertEquals("http://api.other.example/api/v3/native/get", ServerUrls.getNativeUrl());
        assertEquals("http://logger.other.example/debug/v2/android", ServerUrls.getDebugUrl());
    }
}
