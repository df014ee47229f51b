/*
 * Flow step that reads app_config.json out of the skin archive chosen by the fetch skin step. The
 * entry is extracted to FilePath.DIR_TMP, read as UTF-8 text and stored in InitData.appConfig for
 * the crash reporting step. A missing skin file, a read failure or empty text ends the flow with
 * error().
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.io.IOException;

/**
 * 解析皮肤文件中的app_config任务
 *
 */
public class ParseSkinConfigTask extends FlowTask<InitData> {

    private static final String TAG = "bcsdk_ParsePlugin";
    private final Context context;

    public ParseSkinConfigTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "ParsePluginInfoTask start...");
        long start = System.currentTimeMillis();
        try {
          // A null skinFilePath throws on exists(); the catch sends it to the error call at the
          // end.
          File skinFile = data.skinFilePath;
            if (skinFile.exists()) {
                String appConfig = loadAppConfig(FilePath.DIR_TMP,skinFile);
                // loadAppConfig returns an empty string on IOException, so an unreadable entry and
                // an empty config both end here.
                if (TextUtils.isEmpty(appConfig)) {
                    dispatcher.error("parse Plugin info error");
                    return;
                }
                L.d(TAG, "ParsePluginInfoTask end, cost = " + (System.currentTimeMillis() - start));
                data.appConfig = appConfig;
                dispatcher.next();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the skin file does not exist or an exception was caught above.
        dispatcher.error("parse Plugin info error");
    }

    private String loadAppConfig(File outFilePath,File skinFilePath) {
        String configPath = "app_config.json";
        String appConfig;
        try {
            // The next line expects the extracted entry at outFilePath/app_config.json, so both
            // must use the same configPath.
            FileUtils.copyFileFormZip(skinFilePath, configPath, outFilePath);
            File file = new File(outFilePath, configPath);
            appConfig = FileUtils.readFile2String(file, "UTF-8");
            L.d(TAG,"appConfig:"+ appConfig);
            return appConfig;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void copyFromAssets(Context context, File destFilePath) throws IOException {
        String skinName = "est.skin";
        boolean resultSaveFile = FileUtils.writeFileFromIS(destFilePath, context.getAssets().
                open(skinName), false);
        if (!resultSaveFile) {
            throw new IOException();
        }
    }
}
