// Stand-in for the crash reporting SDK, which is not part of this project and reports nothing.
// It keeps what it is configured with, so that a run can see the set-up that was made.
package com.uqm.crashsight.core.api.crash;

import android.util.Log;

public class UQMCrash {
    private static final String TAG = "CrashSight";
    public static String serverUrl;
    public static String appId;
    public static String appVersion;
    public static boolean debugMode;

    public static void configCrashServerUrlBeforeInit(String url) {
        serverUrl = url;
    }

    public static void configDebugModeBeforeInit(boolean debug) {
        debugMode = debug;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void initWithAppId(String id) {
        appId = id;
        Log.i(TAG, "initWithAppId: " + id + " server " + serverUrl);
    }
}
