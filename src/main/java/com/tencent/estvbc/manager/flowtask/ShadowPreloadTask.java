/*
 * Preloads the plugin archive at data.pluginZipFile through Shadow.preload. It advances the flow
 * from the callback rather than on return, so the dispatcher waits until preload reports
 * completion or failure. The load callback stores the reported library directory on the flow data
 * for later tasks.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;

import com.tencent.estvbc.host.Shadow;
import com.tencent.estvbc.host.callback.BaseEnterCallback;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.util.Map;

public class ShadowPreloadTask extends FlowTask<InitData> {

    private static final String TAG = "bcsdk_PreloadTask";

    private final Context context;

    public ShadowPreloadTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "shadow preload start");
        // data.pluginZipFile must already be set; if it is null, this line throws before preload
        // starts.
        final String zipPath = data.pluginZipFile.getAbsolutePath();
        L.d(TAG, "zip file path: " + zipPath);
        Shadow.preload(context, zipPath, new BaseEnterCallback() {
            @Override
            public void onEnterComplete() {
                L.d(TAG, "preload finish");
                dispatcher.next();
            }

            @Override
            public void onEnterError(String errorMsg) {
                L.d(TAG, "preload fail");
                dispatcher.error("preload fail");
            }

            @Override
            public void onLoadComplete(Map<String, Object> params) {
                L.d(TAG, "preload onLoadComplete");
                // The params map must carry a File under "libraryDir"; a missing key leaves
                // libraryDir null, and a value of another type throws ClassCastException inside
                // the callback.
                data.libraryDir = (File) params.get("libraryDir");
            }
        });
    }
}
