/*
 * Groups the SDK's fixed values as nested interfaces of implicitly public static final constants:
 * the log prefix, switch states, engine and resource-mode codes, server paths, an activity class
 * name, common request parameters and content URIs.
 */
package com.tencent.estvbc;

public interface BcConstants {
    String LOG_PREFIX = "bcsdk_";
    interface SWITCH_STATUS {
        int CLOSE = 0;
        int OPEN = 1;
    }
    interface GAME_ENGINE {
        int UNITY = 1;
        int UE4 = 2;
        int ANDROID = 3;
        int COCOS = 4;
        int COCOS_CREATOR = 5;
    }
    interface ResourceMode {
        int FROM_REMOTE = 0;
        int FROM_ASSETS = 1;
        int FROM_GAME = 2;
    }
    interface HTTP {
        String PATH_AUTH = "/v1/core/auth";
        String PATH_GET_TAB_LIST = "/v1/tvservice/get_tab_list";
    }
    interface Config {
        String LIVE_SDK_VERSION = "1900631005";
    }
    interface INTENT {
        String BROADCAST_ENTRY_ACTIVITY = "com.tencent.estv.broadcasting.biz.entry.BroadcastingEntryActivity";
    }
    interface COMMON_PARAM {
        int CLIENT_TYPE = 1;
        int APP_TYPE = 4;
    }
    interface Uri {
        /**
         * These URIs use one fixed provider authority; initUnityDemoSetting builds the same three
         * paths for another package, but writes them into SettingConstants instead.
         */
        String PLUGIN = "content://com.tencent.estvbc.demo.fileprovider/plugin/estvbc-plugin.zip";
        String SKIN = "content://com.tencent.estvbc.demo.fileprovider/plugin/estvbc.skin";
        String CFG = "content://com.tencent.estvbc.demo.fileprovider/cfg/estvbc-cfg.txt";
    }
}
