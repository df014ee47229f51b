/*
 * Maps the device's SIM operator code and the active network's APN to a Carrier ordinal.
 * GetCurrentCarrierCode reads the operator code, GetCurrentAPN normalises the APN name to fixed
 * upper-case labels, and the private overload combines both, letting a recognised APN override the
 * SIM carrier when the two disagree.
 */
package com.tencent.tmgp.cf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

class CarrierTool {

    static String TAG = "CarrierTool";
    /**
     * Logs both inputs together with the result before returning the ordinal from the private
     * overload.
     */
    public static int GetCurrentCarrier(Context context)
    {
        String carrierCode = GetCurrentCarrierCode(context);
        String apnName = GetCurrentAPN(context);

        int carrierInt = GetCurrentCarrier(carrierCode,apnName);
        Log.i(TAG,"GetCurrentCarrier with carrierCode: " +carrierCode + " ,apnName: " + apnName + ", result=" +carrierInt);

        return carrierInt;
    }
    /**
     * Returns the SIM operator code only when the SIM is ready; otherwise, or when there is no
     * telephony service, it returns an empty string.
     */
    public static String GetCurrentCarrierCode(Context context)
    {
        String carrierCode = "";
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(manager!=null) {
            if (TelephonyManager.SIM_STATE_READY == manager.getSimState()) {
                carrierCode = manager.getSimOperator();
            }
        }

        return  carrierCode;
    }

    /**
     * 根据 carrierCode 和 apnName 匹配具体的运营商和 APN 类型
     * @param carrierCode 网络运营商代码
     * @param apnName 当前连接的 APN 名称
     * @return 匹配到的 Carrier 的 ordinal
     */

    private static int GetCurrentCarrier(String carrierCode, String apnName) {
        // Unknown means no operator code matched and None means no APN matched; both fall through
        // to the final return.
        Carrier carrier = Carrier.Unknown;
        // The comparisons below are exact and case-sensitive, so labels other than the eight
        // listed, such as "WAP", "NET" or a Wi-Fi extra info string, leave this at None and the
        // SIM carrier decides.
        Carrier sapnType = Carrier.None;

        // Carrier
        if (carrierCode.equals("46000") || carrierCode.equals("46002") || carrierCode.equals("46007")) {
            carrier = Carrier.ChinaMobile;  // 中国移动
        } else if (carrierCode.equals("46001") || carrierCode.equals("46006")) {
            carrier = Carrier.ChinaUnicom;  // 中国联通
        } else if (carrierCode.equals("46003") || carrierCode.equals("46005")) {
            carrier = Carrier.ChinaTelecom;  // 中国电信
        } else if (carrierCode.equals("46004")) {
            carrier = Carrier.ChinaSpacecom;  // 中国卫通
        }

        // NetworkAPNType
        if (apnName.equals("")) {
            sapnType = Carrier.None;  // 没有找到 APN
        } else if (apnName.equals("CMWAP") || apnName.equals("CMNET")) {
            sapnType = Carrier.ChinaMobile;  // 中国移动的 APN
        } else if (apnName.equals("UNIWAP") || apnName.equals("UNINET") || apnName.equals("3GWAP") || apnName.equals("3GNET")) {
            sapnType = Carrier.ChinaUnicom;  // 中国联通的 APN
        } else if (apnName.equals("CTWAP") || apnName.equals("CTNET")) {
            sapnType = Carrier.ChinaTelecom;  // 中国电信的 APN
        }

        // 优先选择非未知、非无的 APN 类型
        if (!sapnType.equals(Carrier.None) && !sapnType.equals(Carrier.Unknown) && !sapnType.equals(carrier)) {
            // For example, code "46001" with APN "CMNET" gives carrier ChinaUnicom and APN type
            // ChinaMobile; these differ, so ChinaMobile's ordinal is returned.
            return sapnType.ordinal();
        }

        // The result is an ordinal, so it depends on the declaration order of the Carrier
        // constants; reordering them changes the numbers callers receive.
        return carrier.ordinal();
    }



    /**
     * Empty when there is no connectivity service or no connected network, or when the network is
     * neither Wi-Fi nor mobile. For Wi-Fi the extra info is returned without normalising, or empty
     * when there is none.
     */
    public static String GetCurrentAPN(Context context) {
        String resultApn = "";
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return resultApn;
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected active network is inspected; any network type other than Wi-Fi or
        // mobile yields the empty string.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                if (activeNetInfo.getExtraInfo() != null) {
                    resultApn = activeNetInfo.getExtraInfo();
                }
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                String apnName = activeNetInfo.getExtraInfo();
                if (apnName == null) {

                    Log.e(TAG, "ConnectivityManager getExtraInfo is null");
                    return resultApn;
                }

                // Lower-casing makes the prefix checks case-insensitive, so an extra info of
                // "CTNET" or "ctnet" maps to "CTNET" either way.
                apnName = apnName.toLowerCase();
                if (apnName.startsWith("cmwap")) {
                    resultApn = "CMWAP";
                } else if (apnName.startsWith("cmnet") || apnName.startsWith("epc.tmobile.com")) {
                    resultApn = "CMNET";
                } else if (apnName.startsWith("uniwap")) {
                    resultApn = "UNIWAP";
                } else if (apnName.startsWith("uninet")) {
                    resultApn = "UNINET";
                } else if (apnName.startsWith("wap")) {
                    resultApn = "WAP";
                } else if (apnName.startsWith("net")) {
                    resultApn = "NET";
                } else if (apnName.startsWith("ctwap")) {
                    resultApn = "CTWAP";
                } else if (apnName.startsWith("ctnet")) {
                    resultApn = "CTNET";
                } else if (apnName.startsWith("3gwap")) {
                    resultApn = "3GWAP";
                } else if (apnName.startsWith("3gnet")) {
                    resultApn = "3GNET";
                } else {
                    // Unmatched names are returned upper-cased, so "internet" becomes "INTERNET".
                    resultApn = apnName.toUpperCase();
                }
            }
        }
        return  resultApn;
    }
}
