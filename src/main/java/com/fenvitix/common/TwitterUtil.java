/*
 * Reports the INTLTwitter plugin with empty channel and version fields, but only when INTLSDK
 * holds an activity; otherwise it logs a warning. getSDKVersion returns the version name of the
 * running app's own package.
 */
package com.fenvitix.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

public class TwitterUtil {
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    public static final String TWITTER_CHANNEL = "INTLTwitter";
    public static final String TWITTER_Pugin = "INTLTwitter";

    public static void initialize(String moduleName) {
        if (INTLSDK.getActivity() != null) {
            IT.reportPlugin(TWITTER_Pugin, "1.29.01.152", "", "",moduleName);
        }else{
            INTLLog.w("[ "+ moduleName + "] must execute INTLSDK.initialize() first !!!");
        }
    }

    public static String getSDKVersion(String moduleName) {
        String sdkVersion = "";
        PackageInfo pInfo;
        try {
            // Looks up the running app's own package by name, so the result is the host app's
            // versionName. If NameNotFoundException is thrown, the empty default is returned.
            pInfo = INTLSDK.getActivity().getPackageManager().getPackageInfo(INTLSDK.getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            sdkVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        INTLLog.e("[ " + moduleName + " ] sdkVersion : sdkVersion" + sdkVersion);
        return sdkVersion;
    }

}
