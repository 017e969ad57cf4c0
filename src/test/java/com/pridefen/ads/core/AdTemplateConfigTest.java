package com.pridefen.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;


import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.AdTemplateConfig.AdSourceType;
import com.pridefen.ads.utils.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AdTemplateConfigTest {

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    @Before
    public void setUp() {
        ContextHolder.setGlobalAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parsesSlotsTemplatesAndSourceOrder() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                MessageDigest.getInstance("MD5").digest(Const.commonPwd.getBytes("UTF-8")), "AES"));
        String tbk = Base64.encodeToString(cipher.doFinal("tbk-secret".getBytes("UTF-8")), Base64.NO_WRAP);
        String json = "{status:'0', update:7, monitor:{fb_imp:'http://l/fb'}, ng_switch:1, tbk:'" + tbk + "',"
                + "template:[{id:'t1', tpl:'" + b64("<b>{$title}</b>") + "'}, {id:'', tpl:'" + b64("x") + "'}],"
                + "slot:[{id:'s1', tpl_id:'t1', active:'1', fb_id:'f1'}, {id:'s3', tpl_id:'t1', active:'3'},"
                + " {id:'s2', tpl_id:'nope', active:'2'}, {id:'', active:'1'}],"
                + "conf:{ad_d:0, ct:1, fb:2, bogus:3}, active_conf:{fb:2, ct:1}}";

        AdTemplateConfig config = AdTemplateConfig.parseFromString(json);

        assertEquals(7, config.updateTimeTag);
        assertEquals("http://l/fb", config.fb_imp);
        assertEquals("", config.admob_imp);
        assertTrue(config.ngp_switch);
        assertFalse(config.subs_switch);
        assertEquals(3, config.template.size());
        AdTemplateConfig.OneTemplate s1 = config.template.get("s1");
        assertEquals("<b>{$title}</b>", s1.tl);
        assertTrue(s1.isActive && s1.isNoSenseActive);
        assertEquals("f1", s1.fbId);
        assertTrue(config.template.get("s3").isActive);
        assertFalse(config.template.get("s3").isNoSenseActive);
        assertFalse(config.template.get("s2").isActive);
        assertNull(config.template.get("s2").tl);
        // fb removed by active_conf 2, unknown names skipped
        assertEquals(2, config.adSourceOrder.size());
        assertEquals(AdSourceType.ad_d, config.adSourceOrder.get(0));
        assertEquals(AdSourceType.ct, config.adSourceOrder.get(1));
        assertEquals("tbk-secret", com.pridefen.ads.utils.PreferenceTools.getString("tbk"));
    }

    @Test
    public void defaultOrderIsACopyThatRemovalDoesNotTouch() {
        AdTemplateConfig removed = AdTemplateConfig.parseFromString("{status:'0', active_conf:{fb:2}}");
        assertEquals(3, removed.adSourceOrder.size());
        assertFalse(removed.adSourceOrder.containsValue(AdSourceType.fb));

        AdTemplateConfig plain = AdTemplateConfig.parseFromString("{status:'0'}");
        assertEquals(4, plain.adSourceOrder.size());
        assertEquals(AdSourceType.fb, plain.adSourceOrder.get(0));
        assertEquals(AdSourceType.ad_d, plain.adSourceOrder.get(3));
        assertEquals(-1, plain.updateTimeTag);
    }

    @Test
    public void statusTwoBadJsonAndBadBase64GiveNull() {
        assertNull(AdTemplateConfig.parseFromString("{status:'2', slot:[{id:'s1', active:'1'}]}"));
        assertNull(AdTemplateConfig.parseFromString("not json"));
        assertNull(AdTemplateConfig.parseFromString("{status:'0', template:[{id:'t', tpl:'A'}]}"));
    }
}
