/*
 * Keeps one local file current. start first makes sure a local copy exists, seeding it from
 * bundled assets or a path in the game package. It then reads the copy's version and compares it
 * with the version in a remote update config. A newer remote version triggers an HTTP download
 * whose SHA-256 is checked before it replaces the local file; otherwise the local file is reported
 * as it is. Subclasses supply the location, asset name, game path, config text and version reader,
 * and the outcome reaches the caller only through the Callback set with setCallback before start.
 */
package com.tencent.estvbc.manager.download;

import android.content.Context;

import com.tencent.estvbc.http.HttpClient;
import com.tencent.estvbc.http.HttpFileCallback;
import com.tencent.estvbc.manager.bean.UpdateCfg;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.GsonUtils;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public abstract class FileFetcher {

    public static final String TAG = "bcsdk_FileDownloader";

    /**
     * Optional listener; every report checks it for null, so with none set start and download
     * still run but report nothing.
     */
    private Callback mCallback;

    /**
     * 开始下载更新文件
     * 下载流程：
     * 1.检查本地是否已有本地文件，没有就使用assets中的默认或游戏包内文件
     * 2.检查本地本地文件版本
     * 3.拉取最新的配置文件，检查是否需要升级
     * 4.升级
     *
     */
    public void start(Context context, int resourceMode) {
        // 1.检查本地更新文件
        File localFile = localFile();
        // Seeding happens only when no local file exists: resourceMode 1 copies the asset named by
        // fileName, 2 copies fromGameFilePath, and any other value copies nothing.
        if (!localFile.exists()) {
            L.d(TAG, "resourceMode = " + resourceMode);
            if(resourceMode ==1){
                // 使用assets默认文件
                copyFromAssets(context, fileName(), localFile);
            }else if(resourceMode == 2){
                // 使用游戏包内拷贝文件
                copyFromPath(fromGameFilePath(),localFile);
            }
        }
        // 2.检查本地本地文件版本
        long localVersion = getFileVersion(localFile);

        String cfg = updateCfg();
        if (StringUtils.isNotEmpty(cfg)) {
            // 3.检查更新文件
            UpdateCfg updateCfg = GsonUtils.fromJson(cfg, UpdateCfg.class);
            // Example: local version 3 and config ver 5 start a download and return at once, with
            // the result arriving later through the HTTP callback; config ver 3 or lower falls
            // through and reports the local file with version 3.
            if (updateCfg.ver > localVersion) {
                // 4.升级
                download(updateCfg);
                return;
            } else {
                L.d(TAG, "now version is newest: " + updateCfg.ver);
            }
        } else if(localVersion == ESTUtil.VERSION_UNKNOWN){
            if(mCallback!=null){
                mCallback.onFail("PluginFile not found!");
            }
            return;
        }
        if(mCallback!=null){
            mCallback.onSuccess(localFile,localVersion);
        }

    }

    abstract long getFileVersion(File localFile);

    abstract String updateCfg();

    // 从游戏集成包中获取
    abstract String fromGameFilePath();

    abstract String fileName();

    abstract File localFile();



    private void download(UpdateCfg updateCfg) {
        L.d(TAG, "download:" + updateCfg.toString());
        // A random name in DIR_TMP gives each download its own temporary file, deleted after the
        // check.
        File tmpFile = new File(FilePath.DIR_TMP, UUID.randomUUID().toString());
        HttpClient.getInstance().download(updateCfg.url, new HttpFileCallback() {
            @Override
            public void onSuccess(byte[] response) {
                // 校验文件并保存(复制)
                FileUtils.byteArray2File(response, tmpFile);
                String hashStr = FileUtils.getFileHash256ToString(tmpFile);
                // The stored hash must equal the computed SHA-256 string exactly, so a difference
                // in letter case also counts as a mismatch; only a match overwrites localFile, and
                // a mismatch leaves the previous local file in place.
                if (updateCfg.hash.equals(hashStr)) {
                    FileUtils.copyFile(tmpFile, localFile());
                    if (mCallback != null) {
                        mCallback.onSuccess(localFile(), updateCfg.ver);
                    }
                } else if (mCallback != null) {
                    mCallback.onFail("downloadPlugin，hash wrong:" + hashStr);
                }
                // Runs after both hash outcomes, removing the temporary copy whether or not it was
                // accepted.
                FileUtils.deleteFile(tmpFile);
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                if (mCallback != null) {
                    mCallback.onFail("downloadPlugin， code = " + errorNo + ",errorMsg =" + errorMsg);
                }
            }
        });
    }

    private void copyFromAssets(Context context, String assetsName, File destFile) {
        L.d(TAG, String.format("copyFromAssets: assetsName = %s, destFile = %s",
                assetsName, destFile.getPath()));
        // An IOException is only printed, so start carries on and reads the version of whatever is
        // at the destination.
        try {
            FileUtils.writeFileFromIS(destFile, context.getAssets().open(assetsName), false);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyFromPath(String pluginFilePath, File destFile) {
        L.d(TAG, String.format("copyFromGame: srcFile = %s, destFile = %s",
                pluginFilePath, destFile.getPath()));
        FileUtils.copyFile(new File(pluginFilePath), destFile);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onSuccess(File destFile, long version);

        void onFail(String error);
    }
}
