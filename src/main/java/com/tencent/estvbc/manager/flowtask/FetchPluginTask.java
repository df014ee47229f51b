/*
 * Flow step that sets InitData.pluginZipFile and pluginVersion. In a debug build with local plugin
 * update on, it copies a zip from a content URI into the cache directory and uses it; if that
 * yields no file or throws, it falls through to the normal path. The normal path runs
 * PluginFileFetcher, seeding from assets when needed. On failure it still accepts an existing
 * FILE_PLUGIN, ending the flow with error() only when none exists.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.tencent.estvbc.SettingConstants;
import com.tencent.estvbc.host.flowTaskLib.FlowRecord;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.manager.download.FileFetcher;
import com.tencent.estvbc.manager.download.PluginFileFetcher;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.io.InputStream;

/**
 * 拉取插件文件任务
 * <p>
 * 1、判断是否使用本地加载功能
 * 2、否则检查并下载更新，本地没有文件时使用assets文件
 * 3、下载失败时使用本地已有文件
 * <p>
 *
 */
public class FetchPluginTask extends FlowTask<InitData> implements FlowRecord {

    private static final String TAG = "bcsdk_FetchPluginTask";
    /**
     * Used for the settings activity, the content resolver, the cache directory and the asset copy
     * inside the fetcher.
     */
    private final Context mContext;

    public FetchPluginTask(Context context) {
        mContext = context;
    }

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "FetchPluginTask start...");
        if (data.localSwitch.Debug &&
                data.localSwitch.isPluginLocalUpdate) {
            L.d(TAG, "localSwitch.isPluginLocalUpdate: true");

            Uri uri;
            // An empty SettingConstants.PLUGIN falls back to a fixed URI on the demo app's file
            // provider; otherwise the constant itself is parsed as the URI.
            if (SettingConstants.PLUGIN.isEmpty()) {
                String demoAuthority = "com.tencent.estvbc.demo.fileprovider";
                uri = Uri.parse("content://" + demoAuthority + "/plugin/estvbc-plugin.zip");
            } else {
                uri = Uri.parse(SettingConstants.PLUGIN);
            }
            InputStream inputStream = null;
            try {
                // On Android 11 and later without all-files access, this opens the settings screen
                // and ends the flow with error().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        !Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    dispatcher.error("no all files access permission");
                    return;
                }

                inputStream = mContext.getContentResolver().openInputStream(uri);
                // Written to a fixed cache file rather than FILE_PLUGIN, so local testing leaves
                // the fetched plugin untouched.
                File pluginFilePath = new File(mContext.getCacheDir(), "estvbc-plugin-local.zip");
                FileUtils.writeFileFromIS(pluginFilePath, inputStream, false);
                // If the write left no file, control drops out of the try and the normal fetch
                // path runs instead.
                if (pluginFilePath.exists()) {
                    data.pluginVersion = ESTUtil.getPluginVersion(pluginFilePath);
                    data.pluginZipFile = pluginFilePath;
                    L.d(TAG, "local plugin file exists, pluginVersion = " + data.pluginVersion);
                    dispatcher.next();
                    return;
                }
            } catch (Exception e) {
                L.e(TAG, "加载本地插件失败:" + e.getMessage());
            } finally {
                // Runs on every exit from the try, including the returns after error() and next().
                FileUtils.closeIO(inputStream);
            }
        }

        FileFetcher pluginFileFetcher = new PluginFileFetcher();
        pluginFileFetcher.setCallback(new FileFetcher.Callback() {
            @Override
            public void onSuccess(File destFile, long version) {
                L.d(TAG, "PluginFile download success, version = " + version);
                data.pluginVersion = version;
                data.pluginZipFile = destFile;
                dispatcher.next();
            }

            @Override
            public void onFail(String error) {
                L.d(TAG, "PluginFile download fail, error = " + error);
                // A failed download or hash check does not touch this file, so an earlier plugin
                // or the seeded asset can still be used with its own version.
                File pluginFilePath = FilePath.FILE_PLUGIN;
                if (pluginFilePath.exists()) {
                    L.d(TAG, "PluginFile download fail, use local: " + pluginFilePath.getPath());
                    data.pluginVersion = ESTUtil.getPluginVersion(pluginFilePath);
                    data.pluginZipFile = pluginFilePath;
                    dispatcher.next();
                    return;
                }
                // Reached only when no plugin file exists at all.
                dispatcher.error(error);
            }
        });
        // 1: 本地没有文件时使用assets文件
        pluginFileFetcher.start(mContext,1);
    }
}
