/*
 * Handles named calls from the host; only setBroadcastingCallbackActivity is acted on, and other
 * names do nothing. It reads two class names from the JSON parameters. Through reflection it calls
 * setStartActClass(Class) on the first class, passing the second class or null. Errors are logged
 * instead of thrown.
 */
package com.tencent.estvbc.manager;

import android.text.TextUtils;

import com.tencent.estvbc.shadow.common.IHostCaller;
import com.tencent.estvbc.utils.L;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class HostCaller implements IHostCaller {
    private static final String TAG = "bcsdk_HostCaller";

    @Override
    public void callHostMethod(String methodName, String jsonParams, HostCallback callback) {
        if ("setBroadcastingCallbackActivity".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParams);
                String wxEntryActivityPath = jsonObject.optString("wxEntryPath");
                String ttEntryActivityPath = jsonObject.optString("callbackClazz");
                this.setBroadcastingCallbackActivity(wxEntryActivityPath, ttEntryActivityPath);
            } catch (Exception e) {
                L.e(TAG, "callHostMethod error, method = " + methodName + ", error = " + e.getMessage());
            }
        }
    }

    private void setBroadcastingCallbackActivity(String wxEntryActivityPath, String ttEntryActivityPath) {
        L.d(TAG, "set WXEntryActivity : " + wxEntryActivityPath + ", callbackClazz = " + ttEntryActivityPath);
        try {
            // A missing wxEntryPath gives an empty name, so forName fails and the error is logged
            // below.
            final Class<?> wxClass = Class.forName(wxEntryActivityPath);
            // getDeclaredMethod finds only a method declared on that class itself, not an
            // inherited one.
            Method method = wxClass.getDeclaredMethod("setStartActClass", Class.class);
            if (!TextUtils.isEmpty(ttEntryActivityPath)) {
                final Class<?> ttEntryClass = Class.forName(ttEntryActivityPath);
                // A null receiver works only if setStartActClass is static.
                method.invoke(null, ttEntryClass);
            } else {
                // The cast passes null as the single Class argument rather than as a null varargs
                // array.
                method.invoke(null, (Class<?>) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "setCallbackActivity error : " + e.getMessage());
        }
    }
}
