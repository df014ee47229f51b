/*
 * Passes messages to the native callHost, except messages whose JSON "type" reads as "99". Those
 * are written to a debug config file under FilePath.DIR_ROOT instead of being forwarded. Errors on
 * either path are logged and never leave call.
 */
package com.tencent.estvbc.manager.gamecaller;

import android.text.TextUtils;

import com.tencent.estvbc.shadow.common.IGameCaller;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.SPUtils;

import java.io.File;

import org.json.JSONObject;

public class UE4GameCaller implements IGameCaller {

    private final int clientType;

    public UE4GameCaller(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public void call(String json) {
        try {
            // A message that is not valid JSON makes shouldInterruptCallback log and return false,
            // so it is still forwarded unchanged.
            if (shouldInterruptCallback(json)) {
                operateCallback(json);
                return;
            }
            callHost(clientType, json);
        } catch (Throwable e) {
            L.e("UE4GameCaller", "callHost error : " + e.getMessage());
        }
    }

    private void operateCallback(String paramsStr) {
        try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            String msgType = jsonObject.optString("type");
            // optString turns a numeric type into text, so both "type": "99" and "type": 99 match.
            // A missing type yields "", and nothing is written.
            if (TextUtils.equals(msgType, "99")) {
                String data = jsonObject.optString("data");
                // When "data" is absent, optString gives "", so an empty string is passed to the
                // write.
                boolean succ = FileUtils.writeFileFromString(new File(FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME), data, false);
                if (succ) {
                    L.d("UE4GameCaller", "operateCallback succ: " + paramsStr);
                } else {
                    L.e("UE4GameCaller", "operateCallback failed: " + paramsStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a parseable JSON object whose type reads as "99"; parse errors are
     * logged and count as false.
     */
    private boolean shouldInterruptCallback(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msgType = jsonObject.optString("type");
            if (TextUtils.equals(msgType, "99")) {
                return true;
            }
        } catch (Exception e) {
            L.e("UE4GameCaller", "shouldInterruptCallback error : " + e.getMessage());
        }
        return false;
    }

    public static native void callHost(int messageType, String paramsStr);

}
