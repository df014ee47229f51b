/*
 * Binds FileFetcher to the plugin zip: it lives at FilePath.FILE_PLUGIN, is seeded from the asset
 * estvbc-plugin.zip or the game's pluginPath, and updates from the plugin key in the auth config.
 */
package com.tencent.estvbc.manager.download;

import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;

import java.io.File;

public class PluginFileFetcher extends FileFetcher {
    @Override
    File localFile() {
        return FilePath.FILE_PLUGIN;
    }

    String fileName() {
        return "estvbc-plugin.zip";
    }

    String fromGameFilePath() {
        return InitData.getInstance().initParamBean.pluginPath;
    }

    @Override
    String updateCfg() {
        return ESTUtil.getCfg(InitData.getInstance().authInfo,
                "android_broadcasting_plugin_update_cfg");
    }

    @Override
    long getFileVersion(File localFile) {
        return ESTUtil.getPluginVersion(localFile);
    }
}
