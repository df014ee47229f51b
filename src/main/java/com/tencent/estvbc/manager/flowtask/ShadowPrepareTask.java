/*
 * Does one-time process setup: it gives WebView a per-process data directory suffix and installs
 * an Android-log logger factory, then advances the flow. A static flag makes later runs in the
 * same process go straight to next().
 */
package com.tencent.estvbc.manager.flowtask;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.tencent.estv.shadow.core.common.LoggerFactory;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.utils.AndroidLogLoggerFactory;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.L;

public class ShadowPrepareTask extends FlowTask<InitData> {
    /**
     * Static, so it is shared by every instance in the process and set only after the logger
     * factory is installed.
     */
    private static boolean initialized = false;

    private Context mContext;

    public ShadowPrepareTask(Context context) {
        mContext = context;
    }

    @Override
    public void process(InitData data, FlowTaskDispatcher<InitData> dispatcher) {
        if (initialized) {
            dispatcher.next();
            return;
        }

        try {
            setWebViewDataDirectorySuffix();
            LoggerFactory.setILoggerFactory(new AndroidLogLoggerFactory());
            initialized = true;
            dispatcher.next();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // 设置WebView suffix失败时仍继续初始化
            L.e(ShadowPrepareTask.class.getSimpleName(),
                    "webview suffix set error : " + e.getMessage());
            LoggerFactory.setILoggerFactory(new AndroidLogLoggerFactory());
            initialized = true;
            dispatcher.next();
        } catch (Exception e) {
            e.printStackTrace();
            dispatcher.error("ShadowInitTask error");
        }
    }

    private static void setWebViewDataDirectorySuffix() {
        // WebView.setDataDirectorySuffix and Application.getProcessName both exist only from API
        // 28, so older releases skip the call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WebView.setDataDirectorySuffix(Application.getProcessName());
    }
}
