/*
 * Delivers messages to a named game object and method through the static UnitySendMessage, which
 * is found by reflection on com.unity3d.player.UnityPlayer at each call. Messages whose JSON
 * "type" reads as "99" are intercepted instead, and their "data" is written to a debug config file
 * under FilePath.DIR_ROOT. Reflection and JSON errors are printed or logged and never leave call.
 */
package com.tencent.estvbc.manager.gamecaller;

import android.text.TextUtils;

import com.tencent.estvbc.shadow.common.IGameCaller;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.SPUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class UnityGameCaller implements IGameCaller {

    /**
     * The target object name and method name passed as the first two UnitySendMessage arguments,
     * fixed for the caller's lifetime.
     */
    private final String gameCallObjName;
    private final String gameCallObjMethod;

    public UnityGameCaller(String gameCallObjName, String gameCallObjMethod) {
        this.gameCallObjName = gameCallObjName;
        this.gameCallObjMethod = gameCallObjMethod;
    }

    /**
     * 通过反射调用 UnitySendMessage 接口
     */
    @Override
    public void call(String json) {
        try {
            if (shouldInterruptCallback(json)) {
                operateCallback(json);
                return;
            }
            // The class is looked up by name on every call, so this compiles without the player
            // class. When the class is absent, ClassNotFoundException is printed and the message
            // is dropped.
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method unitySendMessage = unityPlayerClass.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            // The receiver is null because UnitySendMessage is static; the JSON string is passed
            // through unchanged as the third argument.
            unitySendMessage.invoke(null, gameCallObjName, gameCallObjMethod, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void operateCallback(String paramsStr) {
        try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            String msgType = jsonObject.optString("type");
            // The type is checked again because this method parses the string itself. A numeric 99
            // also matches, since optString renders it as "99".
            if (TextUtils.equals(msgType, "99")) {
                String data = jsonObject.optString("data");
                boolean succ = FileUtils.writeFileFromString(new File(FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME), data, false);
                if (succ) {
                    L.d("UnityGameCaller", "operateCallback succ: " + paramsStr);
                } else {
                    L.e("UnityGameCaller", "operateCallback failed: " + paramsStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-JSON input is logged and treated as a normal message, so it still goes to
     * UnitySendMessage.
     */
    private boolean shouldInterruptCallback(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msgType = jsonObject.optString("type");
            if (TextUtils.equals(msgType, "99")) {
                return true;
            }
        } catch (Exception e) {
            L.e("UnityGameCaller", "shouldInterruptCallback error : " + e.getMessage());
        }
        return false;
    }
}
