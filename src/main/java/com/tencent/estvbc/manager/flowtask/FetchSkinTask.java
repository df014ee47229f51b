/*
 * Flow step that sets InitData.skinFilePath and skinVersion, which ParseSkinConfigTask then reads.
 * A debug build with local skin update on first tries a skin from a content URI, copied into the
 * cache directory; no file or an exception sends it on to the normal route. That route runs
 * SkinFileFetcher with asset seeding. When it fails it still accepts an existing FILE_SKIN,
 * calling error() only if there is none.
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
import com.tencent.estvbc.manager.download.SkinFileFetcher;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.io.InputStream;

/**
 * 拉取皮肤文件任务
 * <p>
 * 1、判断是否使用本地加载功能
 * 2、否则检查并下载更新，本地没有文件时使用assets文件
 * 3、下载失败时使用本地已有文件
 * <p>
 *
 */
public class FetchSkinTask extends FlowTask<InitData> implements FlowRecord {

    private static final String TAG = "bcsdk_FetchSkinTask";
    private final Context mContext;

    public FetchSkinTask(Context context) {
        mContext = context;
    }

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "FetchSkinTask start...");
        if (data.localSwitch.Debug &&
                data.localSwitch.isSkinLocalUpdate) {
            L.d(TAG, "localSwitch.isSkinLocalUpdate: true");

            Uri uri;
            // With SettingConstants.SKIN empty, the URI resolves to /plugin/estvbc.skin on the
            // demo app's file provider; otherwise the constant is parsed as given.
            if (SettingConstants.SKIN.isEmpty()) {
                String demoAuthority = "com.tencent.estvbc.demo.fileprovider";
                uri = Uri.parse("content://" + demoAuthority + "/plugin/estvbc.skin");
            } else {
                uri = Uri.parse(SettingConstants.SKIN);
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
                // Kept in the cache directory under its own name, apart from FILE_SKIN, so a local
                // test does not replace the fetched skin.
                File pluginFilePath = new File(mContext.getCacheDir(), "est-local.skin");
                FileUtils.writeFileFromIS(pluginFilePath, inputStream, false);
                // Only an existing file ends the step here; otherwise execution leaves the try and
                // continues with the fetcher.
                if (pluginFilePath.exists()) {
                    data.skinFilePath = pluginFilePath;
                    data.skinVersion = ESTUtil.getSkinVersion(pluginFilePath);
                    L.d(TAG, "local skin file exists, skinVersion = " + data.skinVersion);
                    dispatcher.next();
                    return;
                }
            } catch (Exception e) {
                L.e(TAG, "加载本地皮肤失败:" + e.getMessage());
            } finally {
                // Closes the stream on each way out of the try, the early returns included.
                FileUtils.closeIO(inputStream);
            }
        }

        FileFetcher skinFileFetcher = new SkinFileFetcher();
        skinFileFetcher.setCallback(new FileFetcher.Callback() {
            @Override
            public void onSuccess(File destFile, long version) {
                L.d(TAG, "SkinFile download success, version = " + version);
                data.skinVersion = version;
                data.skinFilePath = destFile;
                dispatcher.next();
            }

            @Override
            public void onFail(String error) {
                L.d(TAG, "SkinFile download fail, error = " + error);
                // Falls back to the file the fetcher manages itself; a rejected download leaves it
                // as it was, so an older skin still lets the flow go on.
                File skinFilePath = FilePath.FILE_SKIN;
                if (skinFilePath.exists()) {
                    L.d(TAG, "SkinFile download fail, use local: " + skinFilePath.getPath());
                    data.skinVersion = ESTUtil.getSkinVersion(skinFilePath);
                    data.skinFilePath = skinFilePath;
                    dispatcher.next();
                    return;
                }
                // Only a missing skin file turns the fetch failure into a flow error.
                dispatcher.error(error);
            }
        });
        // 1: 本地没有文件时使用assets文件
        skinFileFetcher.start(mContext,1);
    }
}
