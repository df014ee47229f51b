/*
 * Names the server config keys and gathers them into one shared JSON array. A static block fills
 * the array once, in declaration order, and AuthRequest sends it as config_key.
 */
package com.tencent.estvbc.manager.bean;

import org.json.JSONArray;

public class ConfigKey {
    public static final String BOX_SWITCH = "box_switch";
    public static final String COMMUNITY_HIPPY_CONFIG = "community_hippy_config_android";
    public static final String PLUGIN_UPDATE_CFG = "android_plugin_update_cfg";
    public static final String BROADCASTING_PLUGIN_UPDATE_CFG = "android_broadcasting_plugin_update_cfg";
    public static final String SKIN_UPDATE_CFG = "android_skin_update_cfg";
    public static final String ANTI_ADDICTION_SWITCH = "anti_addiction_switch";
    public static final String ANTI_ADDICTION_WATCH_TIME = "anti_addiction_watch_time";
    public static final String BROADCASTING_SWTICH = "kaibo_switch";
    /**
     * Public and mutable: anything added later is sent with every following auth request.
     */
    public static JSONArray collection = new JSONArray();

    static {
        collection.put(BOX_SWITCH);
        collection.put(COMMUNITY_HIPPY_CONFIG);
        collection.put(PLUGIN_UPDATE_CFG);
        collection.put(BROADCASTING_PLUGIN_UPDATE_CFG);
        collection.put(SKIN_UPDATE_CFG);
        collection.put(ANTI_ADDICTION_SWITCH);
        collection.put(ANTI_ADDICTION_WATCH_TIME);
        collection.put(BROADCASTING_SWTICH);
    }
}
