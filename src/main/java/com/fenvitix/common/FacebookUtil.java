/*
 * Sets up the Facebook SDK once INTLSDK holds an activity, and reads the SDK's version. initialize
 * logs a warning and does nothing else while INTLSDK.getActivity() is null, so INTLSDK must be
 * initialized first. The app ID is set and the SDK started only when the SDK is not already
 * initialized. The debug flag, app-event logging and plugin report are reapplied on every call
 * that has an activity.
 */
package com.fenvitix.common;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

public class FacebookUtil {

    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String FACEBOOK_CHANNEL = "Facebook";
    public static final int FACEBOOK_CHANNELID = 4;
    public static final String FACEBOOK_APP_ID = "FACEBOOK_APP_ID";
    public static final String FACEBOOK_PLUGIN = "INTLFacebook";

    public static void initialize(String moduleName) {
        if (INTLSDK.getActivity() != null) {
            if (!FacebookSdk.isInitialized()) {
                // A missing FACEBOOK_APP_ID config gives the empty default, which is passed
                // straight to setApplicationId.
                String FacebookID = INTLConfig.getConfig(FACEBOOK_APP_ID, "");
                INTLLog.i("[ " + moduleName + " ] facebook app id : " + FacebookID);
                // The ID is set before sdkInitialize so the SDK starts with it, and it is started
                // with the application context rather than the activity.
                FacebookSdk.setApplicationId(FacebookID);
                FacebookSdk.sdkInitialize(INTLSDK.getActivity().getApplicationContext());
            } else {
                INTLLog.w("[ " + moduleName + " ] Facebook has init, not need to init again");
            }

            //查看调试模式是否开启
            FacebookSdk.setIsDebugEnabled(IT.getDebugMode(FACEBOOK_CHANNEL,false));
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            IT.reportPlugin(FACEBOOK_PLUGIN, "1.29.01.152", FACEBOOK_CHANNEL, FacebookSdk.getSdkVersion(),moduleName);
        }else{
            INTLLog.w("[ "+ moduleName + "] must execute INTLSDK.initialize() first !!!");
        }
    }

    /**
     * Returns whatever version the loaded Facebook SDK reports, logged with the caller's module
     * name.
     */
    public static String getSDKVersion(String moduleName) {
        String sdkVersion = FacebookSdk.getSdkVersion();
        INTLLog.e("[ " + moduleName + " ] sdkVersion : " + sdkVersion);
        return sdkVersion;
    }
}
