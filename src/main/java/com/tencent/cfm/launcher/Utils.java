/*
 * Gives the Unity side static helpers that read the launch intent's data URI and the phone's
 * network operator. Both paths go through UnityPlayer.currentActivity and return a fallback ("" or
 * "unknown") when it is null. The operator code read by GetNetworkOperator is sorted into a
 * numeric group by GetNetworkOperatorType.
 */
package com.tencent.cfm.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Utils {
    /**
     * Once non-null, this is reused, so a later intent is seen only if something assigns this
     * field.
     */
    static Intent awakeIntent;

    private static String getURLSchemeFromIndent(Intent intent) {
        if (intent == null)
            return "";

        Uri intentUri = intent.getData();
        if (intentUri != null) {
            String paramStr = intentUri.toString().replace("?", "&");
            Log.i("[AppLauncher]", "paramStr:" + paramStr);
            return paramStr;
        }

        return "";
    }

    public static String getLaunchURLScheme() {
        // With no current activity, awakeIntent stays null and the result is "".
        if (awakeIntent == null && UnityPlayer.currentActivity != null)
            awakeIntent = UnityPlayer.currentActivity.getIntent();
        return getURLSchemeFromIndent(awakeIntent);
    }

    public static String GetNetworkOperatorName() {
        // "unknown" is returned when there is no activity or no TelephonyManager.
        String operatorName = "unknown";
        if (UnityPlayer.currentActivity != null) {
            TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                operatorName = telephonyManager.getNetworkOperatorName();
            }
        }
        return operatorName;
    }

    public static String GetNetworkOperator() {
        String operator = "unknown";
        if (UnityPlayer.currentActivity != null) {
            TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                operator = telephonyManager.getNetworkOperator();
            }
        }
        return operator;
    }

    // Maps the MCC+MNC code to an operator group; 1 stands for unknown or other operators.
    public static int GetNetworkOperatorType() {
        int ret = 1;
        // The name is only logged; the group depends on the code alone.
        String name = GetNetworkOperatorName();
        Log.i("NetworkOperator", "NetworkOperatorName:" + name);
        String netOper = GetNetworkOperator();
        // Unreadable codes return 1. Codes in none of the lists also keep 1, e.g. "46099" gives 1
        // while "46001" gives 3.
        if (netOper == null || netOper.equals("unknown") || netOper.isEmpty()) {
            return ret;
        }

        if (netOper.equals("46000") || netOper.equals("46002") || netOper.equals("46004")
                || netOper.equals("46007") || netOper.equals("46008") || netOper.equals("46013")) {
            ret = 2;
        } else if (netOper.equals("46001") || netOper.equals("46006") || netOper.equals("46009") || netOper.equals("46010")) {
            ret = 3;
        } else if (netOper.equals("46003") || netOper.equals("46005") || netOper.equals("46011") || netOper.equals("46012")) {
            ret = 4;
        }
        return ret;
    }
}
