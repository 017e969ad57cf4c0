/*
 * Parses the server's JSON configuration string into an AdTemplateConfig. The result holds
 * template content by id, per-slot settings, rewarded-video settings, a serialized video block and
 * the priority order of ad sources. parseFromString is the only entry point. It reads templates
 * before slots so each slot can look up its content by tpl_id. It builds the source order from
 * conf, or from a copy of the enum-ordinal default, then drops the sources that active_conf
 * disables. A status of "2" or any exception during parsing returns null, so callers get either a
 * fully parsed object or nothing.
 */
package com.pridefen.ads.core;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.pridefen.ads.config.AppSwitches;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.utils.crypto.CipherUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTemplateConfig {

    /**
     * server Ad Source Type
     */
    public enum AdSourceType {
        /**
         * Constant names must match the keys of conf and active_conf exactly, since parsing uses
         * valueOf and toString on them. By ordinal the default order is fb=0, ad_c=1, ct=2,
         * ad_d=3.
         */
        fb, ad_c, ct, ad_d
    }

    /**
     * Settings of one ad slot. tl holds the resolved template content and is null when the slot's
     * tpl_id matched no template.
     */
    public static class OneTemplate {
        public String tl; // template content
        /**
         * True for active states "1" and "3", while isNoSenseActive is true only for "1".
         */
        public boolean isActive;
        public String id;
        public String fbId;
        public String admobId;
        public boolean isNoSenseActive;

        public OneTemplate(String tl, boolean isActive, String id,
                           String fbId, String admobId, boolean isNoSenseActive) {
            this.tl = tl;
            this.isActive = isActive;
            this.id = id;
            this.fbId = fbId;
            this.admobId = admobId;
            this.isNoSenseActive = isNoSenseActive;
        }
    }

    /**
     * Value of the update key, or -1 when it is absent.
     */
    public long updateTimeTag;

    public String status;

    public String error;

    public String admob_imp;
    public String fb_imp;
    /**
     * Stays true unless a video object is present whose is_preload is something other than 1.
     */
    public boolean is_Preload = true;
    public boolean ngp_switch = false;
    public boolean subs_switch = false;

    /**
     * Keyed by slot id. Entries with an empty id are skipped, and a later entry with the same id
     * replaces an earlier one.
     */
    public Map<String, OneTemplate> template = new HashMap<String, OneTemplate>();
    /**
     * Maps template id to content, already Base64-decoded when AppSwitches.base64Template is set.
     */
    public Map<String, String> tplMap = new HashMap<String, String>();
    @Keep
    public Map<String, CloudmobiReward> rewardMap = new HashMap<String, CloudmobiReward>();
    /**
     * JSON text combining the raw rewarded_video array, the video_integration object and the
     * third_imp_monitor string.
     */
    public String videoIntegrationConfig;


    @Keep
    public static class CloudmobiReward {
        public String slotId;
        public String rewardName;
        public String rewardAmount;
        public int vOrient;
        /**
         * These field defaults are always overwritten, because the constructor assigns every
         * field. Parsing supplies click_time 20 and colour #1adfa3 when those keys are absent.
         */
        public int clickTime = 5;
        public boolean is_mute = false;
        public String buttonColor = "#1adfa3";
        public String ppUrl;

        public CloudmobiReward(String slotId, String rewardName, String rewardAmount,
                               int vOrient, int clickTime, boolean is_mute, String buttonColor, String ppUrl) {
            this.slotId = slotId;
            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
            this.vOrient = vOrient;
            this.clickTime = clickTime;
            this.is_mute = is_mute;
            this.buttonColor = buttonColor;
            this.ppUrl = ppUrl;
        }

        public String getSlotId() {
            return slotId;
        }

        public String getRewardName() {
            return rewardName;
        }

        public String getRewardAmount() {
            return rewardAmount;
        }

        @Override
        public String toString() {
            return "CloudmobiReward{" +
                    "slotId='" + slotId + '\'' +
                    ", rewardName='" + rewardName + '\'' +
                    ", rewardAmount='" + rewardAmount + '\'' +
                    ", vOrient=" + vOrient +
                    ", clickTime=" + clickTime +
                    ", is_mute=" + is_mute +
                    ", buttonColor='" + buttonColor + '\'' +
                    ", ppUrl='" + ppUrl + '\'' +
                    '}';
        }
    }

    /**
     * Ad Source Order, default to sourceTypesByOrdinal
     */
    public Map<Integer, AdSourceType> adSourceOrder = new HashMap<Integer, AdSourceType>();

    /**
     * Shared default order keyed by ordinal. It is only ever copied into a result, never handed
     * out itself.
     */
    private static Map<Integer, AdSourceType> sourceTypesByOrdinal = new HashMap<Integer, AdSourceType>();

    static {
        for (AdSourceType type : AdSourceType.values()) {
            sourceTypesByOrdinal.put(type.ordinal(), type);
        }
    }


    /**
     * Returns null for malformed JSON, for status "2", or for any exception thrown while parsing,
     * such as invalid Base64 in a template.
     */
    public static AdTemplateConfig parseFromString(String configString) {
        AdTemplateConfig ret = null;
        try {
            JSONObject json = new JSONObject(configString);
            ret = new AdTemplateConfig();
            ret.updateTimeTag = json.optLong("update", -1l);
            ret.status = optStringHelper(json, "status");

            // Status "2" ends parsing before anything else is read.
            if ("2".equals(ret.status)) {
                return null;
            }

            ret.error = optStringHelper(json, "error");

            ret.admob_imp = optStringHelper(json, "monitor", "admob_imp");
            ret.fb_imp = optStringHelper(json, "monitor", "fb_imp");

            // Each switch is on only when its value is exactly 1. A missing key gives -1, so the
            // switch stays off.
            ret.ngp_switch = (1 == json.optInt("ng_switch", -1));
            ret.subs_switch = (1 == json.optInt("subs", -1));

            JSONObject videoObj = json.optJSONObject("video");
            if (videoObj != null) {
                // A video object without is_preload defaults to 1, so preload stays on.
                ret.is_Preload = (1 == videoObj.optInt("is_preload", 1));
            }

            // Templates are parsed before slots because each slot resolves its content from
            // tplMap.
            JSONArray tpl = json.optJSONArray("template");
            if (tpl != null) {
                for (int ti = 0; ti < tpl.length(); ti++) {
                    JSONObject node = tpl.optJSONObject(ti);
                    if (node != null) {
                        String id = optStringHelper(node, "id");
                        String tl = optStringHelper(node, "tpl");
                        if (AppSwitches.base64Template) {
                            byte[] data = Base64.decode(tl, Base64.DEFAULT);
                            // new String(data) decodes the bytes with the platform default
                            // charset.
                            tl = new String(data);
                        }
                        if (Utils.isNotEmpty(id)) {
                            ret.tplMap.put(id, tl);
                        }
                    }

                }
            }

            JSONArray nodes = json.optJSONArray("slot");
            if (nodes != null) {
                for (int i = 0; i < nodes.length(); i++) {
                    JSONObject node = nodes.optJSONObject(i);
                    if (node != null) {
                        String id = optStringHelper(node, "id");
                        String fb_id = optStringHelper(node, "fb_id");
                        String admob_id = optStringHelper(node, "admob_id");
                        String tpl_id = optStringHelper(node, "tpl_id");
                        // A missing or unknown tpl_id yields null content, but the slot is still
                        // stored.
                        String tl = ret.tplMap.get(tpl_id);
                        String active_state = optStringHelper(node, "active");
                        // For example, active "3" gives isActive true and isNoSenseActive false.
                        // "1" sets both, and any other value sets neither.
                        boolean isActive = "1".equals(active_state)
                                || "3".equals(active_state);
                        boolean isNoSenseActive = "1".equals(active_state);

                        if (Utils.isNotEmpty(id)) {
                            ret.template.put(id, new OneTemplate(tl, isActive, id,
                                    fb_id, admob_id, isNoSenseActive));
                        }
                    }
                }
            }


            /** parse CloudmobiReward configs */
            JSONArray rewarded_video = json.optJSONArray("rewarded_video");
            if (rewarded_video != null) {
                for (int i = 0; i < rewarded_video.length(); i++) {
                    JSONObject node = rewarded_video.optJSONObject(i);
                    if (node != null) {
                        String slot = optStringHelper(node, "slot");
                        String name = optStringHelper(node, "name");
                        String amount = optStringHelper(node, "value");
                        // v_orient defaults to 0 and click_time to 20 when absent.
                        int vOrient = node.optInt("v_orient");
                        int clickTime = node.optInt("click_time", 20);
                        int mute_state = node.optInt("is_mute", 1);
                        // Only is_mute 2 mutes; the default 1 and any other value leave sound on.
                        boolean is_mute = mute_state == 2;
                        String buttonColor = node.optString("button_color", "#1adfa3");
                        String ppUrl = node.optString("pp_url");

                        if (Utils.isNotEmpty(slot)) {
                            ret.rewardMap.put(slot, new CloudmobiReward(
                                    slot, name, amount, vOrient, clickTime, is_mute, buttonColor, ppUrl));
                        }
                    }
                }
            }

            JSONObject video_integration = json.optJSONObject("video_integration");
            String third_imp_monitor = json.optString("third_imp_monitor");
            // JSONObject.put with a null value removes the key, so an absent rewarded_video or
            // video_integration is simply left out of the string. third_imp_monitor is always
            // present, as optString gives an empty string when the key is missing.
            JSONObject videoIntegrationConfig = new JSONObject();
            videoIntegrationConfig.put("rewarded_video", rewarded_video);
            videoIntegrationConfig.put("video_integration", video_integration);
            videoIntegrationConfig.put("third_imp_monitor", third_imp_monitor);

            ret.videoIntegrationConfig = videoIntegrationConfig.toString();

            // parse Ad Source Order
            JSONObject adSourceOrderObj = json.optJSONObject("conf");
            if (adSourceOrderObj == null) {
                // copy, so that removals below don't change the shared default
                ret.adSourceOrder = new HashMap<Integer, AdSourceType>(sourceTypesByOrdinal);
            } else {
                Iterator<String> keys = adSourceOrderObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The value is the priority position, and a non-numeric value gives -1. Two
                    // sources with the same position leave only the one read later. When conf is
                    // present, any source it omits is left out of the order entirely.
                    int adOrder = adSourceOrderObj.optInt(key, -1);
                    try {
                        // valueOf throws for names outside the enum. Such keys are logged and
                        // skipped rather than failing the whole parse.
                        ret.adSourceOrder.put(adOrder, AdSourceType.valueOf(key));
                    } catch (IllegalArgumentException e) {
                        YeLog.i("IllegalArgumentException for key = " + key);
                    }
                }
            }

            //parse active
            JSONObject activeConfig = json.optJSONObject("active_conf");
            if (activeConfig != null) {
                Iterator<String> keys = activeConfig.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    int value = activeConfig.optInt(key, -1);
                    // A value of 2 disables that source by removing its entry from the order; any
                    // other value leaves it in place.
                    if (value == 2) {
                        removeSourceByName(ret.adSourceOrder, key);
                    }
                }
            }

            // The tbk field is decrypted with Const.commonPwd and passed to Utils.applyTbkConfig
            // only when the result is non-empty.
            String tbkPassword = optStringHelper(json, "tbk");
            tbkPassword = CipherUtils.decrypt(tbkPassword, Const.commonPwd);
            if (!TextUtils.isEmpty(tbkPassword)) {
                Utils.applyTbkConfig(tbkPassword);
            }

        } catch (JSONException e) {
            YeLog.d("AdTemplateConfig::parseFromString failed with JSONException=="
                    + Log.getStackTraceString(e));
            ret = null;
        } catch (IllegalArgumentException e) {
            YeLog.d("AdTemplateConfig::parseFromString IllegalArgumentException=="
                    + Log.getStackTraceString(e));
            ret = null;
        } catch (Exception e) {
            YeLog.d("AdTemplateConfig::parseFromString Exception=="
                    + Log.getStackTraceString(e));
            ret = null;
        }
        return ret;
    }

    /**
     * Removes at most the first entry whose enum name equals name. The break right after the
     * removal ends the loop before the key-set iterator advances again, which avoids a
     * ConcurrentModificationException.
     */
    private static void removeSourceByName(Map<Integer, AdSourceType> sourceOrderMap, String name) {
        if (sourceOrderMap == null) {
            return;
        }
        Set<Integer> keys = sourceOrderMap.keySet();
        for (int key : keys) {
            AdSourceType source = sourceOrderMap.get(key);
            if (source != null && source.toString().equals(name)) {
                sourceOrderMap.remove(key);
                break;
            }
        }
    }

    /**
     * Passes the key path unchanged to Utils.optStringHelper. The parser calls it with one key or,
     * for the monitor fields, with two.
     */
    public static String optStringHelper(JSONObject jobj, String... paths) {
        return Utils.optStringHelper(jobj, paths);
    }

}
