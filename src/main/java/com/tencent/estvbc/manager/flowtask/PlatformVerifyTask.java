/*
 * Checks that the device can run the rest of the init flow: it tests the API level, then the
 * primary CPU ABI, then whether the process runs 64-bit. Each failure logs, reports an error to
 * the dispatcher and returns, so the later checks and next() are skipped. Only when all three pass
 * does it call next().
 */
package com.tencent.estvbc.manager.flowtask;

import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.manager.InitData;

import java.util.ArrayList;
import java.util.List;

public class PlatformVerifyTask extends FlowTask<InitData> {
    private static final String TAG = "bcsdk_PlatformTask";
    /**
     * 平台检测
     *
     * Android版本检测
     * CPU支持架构检测，暂时只支持arm64-v8a
     *
     */
    @Override
    public void process(InitData data, FlowTaskDispatcher<InitData> remainingFlow) {

        if(Build.VERSION.SDK_INT <= 21){
            Log.e(TAG, "Android版本过低，需要5.0以上");
            remainingFlow.error("sdk version is too low: " + Build.VERSION.SDK_INT);
            return;
        }

        List<String> abiList = new ArrayList<>();
        abiList.add("arm64-v8a");               // 不支持32位

        // The list holds only "arm64-v8a", so a device whose primary ABI is "armeabi-v7a" or
        // "x86_64" fails here.
        if(!abiList.contains(Build.CPU_ABI)){
            Log.e(TAG, "CPU支持架构不匹配，需要arm64-v8a");
            remainingFlow.error("abi is not supported: " + Build.CPU_ABI);
            return;
        }

        // Process.is64Bit exists only from API 23. Older devices fall back to the os.arch system
        // property, where a value containing "64" such as "aarch64" passes, and a null or "armv8l"
        // fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Process.is64Bit()) {
                Log.e(TAG, "目前开播只支持64位");
                remainingFlow.error("32bit is not supported: " + Process.is64Bit());
                return;
            }
        } else {
            // get system architecture
            String systemArchitecture = System.getProperty("os.arch");
            if ((systemArchitecture == null) || !systemArchitecture.contains("64")) {
                Log.e(TAG, "目前开播只支持64位");
                remainingFlow.error("32bit is not supported" );
                return;
            } else {
                Log.d(TAG, "64 bit check succ from system");
            }
        }

        Log.d(TAG, "PlatformVerify成功: Android版本:" + Build.VERSION.SDK_INT + " ,CPU架构:" + Build.CPU_ABI);

        remainingFlow.next();
    }
}
