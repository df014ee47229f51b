/*
 * Binds FileFetcher to the skin file: FilePath.FILE_SKIN locally, seeded from asset est.skin or
 * the game's skinPath, updated via the skin key in the auth config and versioned by
 * ESTUtil.getSkinVersion.
 */
package com.tencent.estvbc.manager.download;

import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;

import java.io.File;

public class SkinFileFetcher extends FileFetcher {
    @Override
    File localFile() {
        return FilePath.FILE_SKIN;
    }

    @Override
    String fileName() {
        return "est.skin";
    }

    @Override
    String fromGameFilePath() {
        return InitData.getInstance().initParamBean.skinPath;
    }

    @Override
    String updateCfg() {
        return ESTUtil.getCfg(InitData.getInstance().authInfo,
                "android_skin_update_cfg");
    }

    @Override
    long getFileVersion(File localFile) {
        return ESTUtil.getSkinVersion(localFile);
    }

}
