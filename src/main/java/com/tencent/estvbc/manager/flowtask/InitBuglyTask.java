/*
 * Flow step that starts a crash reporting SDK found at run time, using the app config JSON that
 * ParseSkinConfigTask put in InitData. The report id comes from the game or tiyan entry whose
 * bundle id equals this app's package name. A non-empty crashSightUrl selects CrashSight,
 * otherwise Bugly. Classes and methods are reached by reflection, so the SDK may be absent;
 * failures are only logged before next() lets the flow continue.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.StringUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 根据appconfig初始化Bugly/CrashSight任务
 *
 */
public class InitBuglyTask extends FlowTask<InitData> {

    private static final String TAG = "bcsdk_InitBugly";
    private Context mContext;

    public InitBuglyTask(Context context) {
        mContext = context;
    }

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        try {
            // A null or malformed appConfig throws here; the catch below swallows it and no SDK is
            // started.
            JSONObject jsonObject = new JSONObject(data.appConfig);
            String buglyId = null;

            // optString yields an empty string for a missing key, so an absent bundle id cannot
            // match the package name.
            String targetGameBundleId = jsonObject.optString("game_bundle_id");
            String targetTiyanBundleId = jsonObject.optString("tiyan_bundle_id");
            String packName = mContext.getPackageName();
            // The game entry wins when both bundle ids equal the package name; with no match
            // buglyId stays null and nothing is initialised.
            if(TextUtils.equals(packName,targetGameBundleId)){
                buglyId =  jsonObject.optString("game_bugly_id");
            }else if(TextUtils.equals(packName,targetTiyanBundleId)){
                buglyId =  jsonObject.optString("tiyan_bugly_id");
            }
           String crashSightUrl = jsonObject.optString("crashSightUrl");
            if (StringUtils.isNotEmpty(buglyId)) {
                // Debug mode is on only when isDebug is exactly the string 1.
                initSDK(buglyId,crashSightUrl, TextUtils.equals(data.initParamBean.isDebug, "1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called on every path through process, so crash reporting never stops the flow.
        dispatcher.next();
    }

    private void initSDK(String buglyId, String crashSightUrl,boolean isDebug) {
        L.d(TAG, "initSDK: buglyId = " + buglyId+",crashSightUrl = "+crashSightUrl);
        if (StringUtils.isNotEmpty(crashSightUrl)) {
            invokeCrashSightSDK(buglyId, crashSightUrl,isDebug);
        } else {
            invokeBuglySDK(buglyId,isDebug);
        }
    }

    private void invokeBuglySDK(String buglyId,boolean isDebug) {
        try {
            // Passing false skips the CrashSight class, so only the two Bugly classes are tried.
            Class<?> crClass = getCrashReport(false);
            if (crClass != null) {
                L.d(TAG, "CrashReport is :" + crClass);
                Method init = crClass.getDeclaredMethod("initCrashReport",
                        Context.class, String.class, boolean.class);
                // The null receiver requires initCrashReport to be a static method taking
                // (Context, String, boolean).
                init.invoke(null, mContext, buglyId, isDebug);
                L.d(TAG, "invokeBuglySDK初始化成功");
            }
        } catch (Exception e) {
            L.d(TAG, "invokeBuglySDK初始化失败:" + e.getMessage());
        }
    }

    private void invokeCrashSightSDK(String buglyId, String crashSightUrl,boolean isDebug) {
        try {
            Class<?> crClass = getCrashReport(true);
            if (crClass != null) {
                L.d(TAG, "CrashReport is :" + crClass);
                // getCrashReport may return a Bugly class when CrashSight is absent; if that class
                // declares no setServerUrl, the lookup throws and initCrashReport is never
                // reached, so the URL is always set before init.
                Method setServerUrlMethod = crClass.getDeclaredMethod("setServerUrl",
                        String.class);
                setServerUrlMethod.invoke(null, crashSightUrl);

                Method init = crClass.getDeclaredMethod("initCrashReport",
                        Context.class, String.class, boolean.class);
                init.invoke(null, mContext, buglyId, isDebug);
                L.d(TAG, "invokeCrashSightSDK初始化成功");
            }
        } catch (Exception e) {
            L.d(TAG, "invokeCrashSightSDK初始化失败:" + e.getMessage());
        }
    }

    /**
     * Tries up to three classes in order: CrashSight only when asked, then Bugly, then the MSDK
     * Bugly variant; the first that loads is returned, or null.
     */
    private Class getCrashReport(boolean crashSight) {
        Class crClass = null;
        if (crashSight) {
            crClass = classForName("com.uqm.crashsight.crashreport.CrashReport");
        }
        if (crClass == null) {
            crClass = classForName("com.tencent.bugly.crashreport.CrashReport");
        }
        if (crClass == null) {
            crClass = classForName("com.tencent.bugly.msdk.crashreport.CrashReport");
        }
        return crClass;
    }

    /**
     * Turns ClassNotFoundException into a null result so getCrashReport can fall through to the
     * next name.
     */
    private Class classForName(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            L.d(TAG, className + " not found");
        }
        return clazz;
    }
}
