/*
 * Builds the plugin's LocalSwitchBean and chooses the HTTP environment from it. readLocalSwitch
 * reads JSON through a content provider and falls back to a default bean that carries the release
 * environment id. readLocalSwitchBeanInFile can then overlay settings from a debug file under
 * FilePath.DIR_ROOT. initHttpEnv turns the bean and the init parameters into an Environment and
 * writes its host into the shared static BaseRequest.HTTP_HOST, so requests built after that call
 * use that host.
 */
package com.tencent.estvbc.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.estvbc.Environment;
import com.tencent.estvbc.SettingConstants;
import com.tencent.estvbc.httprequest.BaseRequest;
import com.tencent.estvbc.shadow.common.InitParamBean;
import com.tencent.estvbc.shadow.common.LocalSwitchBean;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class ESTPluginTool {
    private static final String TAG = "bcsdk_ESTPluginTool";

    /**
     * init local switch
     *
     * @return switch bean
     */
    public static LocalSwitchBean readLocalSwitch(Context context) {
        L.d(TAG, "start initSwitch");
        LocalSwitchBean INTERNAL_SWITCH;
        try {
            Uri providerUri;
            // When SettingConstants.PLUGIN is empty the fixed provider URI is used; otherwise
            // SettingConstants.CFG is parsed as the URI.
            if (SettingConstants.PLUGIN.isEmpty()) {
                providerUri = Uri.parse("content://com.tencent.estvbc.demo.fileprovider/cfg/estvbc-cfg.txt");
            } else {
                providerUri = Uri.parse(SettingConstants.CFG);
            }
            // Any failure from here on, such as a missing provider, an unreadable stream or bad
            // JSON, lands in the catch and yields the default bean, the same as empty content
            // does.
            InputStream inputStream = context.getContentResolver().openInputStream(providerUri);
            String sonCon = FileUtils.readInputStream2String(inputStream);
            L.d(TAG, "local switch: " + sonCon);
            if (StringUtils.isEmpty(sonCon)) {
                INTERNAL_SWITCH = newDefaultSwitch();
            } else {
                INTERNAL_SWITCH = GsonUtils.fromJson(sonCon, LocalSwitchBean.class);
            }
        } catch (Exception e) {
            INTERNAL_SWITCH = newDefaultSwitch();
            L.e(TAG, "initSwitch error:" + e.getMessage());
        }
        L.d(TAG, "return = " + INTERNAL_SWITCH.toString());
        return INTERNAL_SWITCH;
    }

    /**
     * The debug file is named by SPUtils.DEBUG_CONFIG_IN_GAME, which is used here as a file name
     * and not as a preference key. The passed bean is changed in place and also returned; with no
     * file or empty content it comes back unchanged.
     */
    public static LocalSwitchBean readLocalSwitchBeanInFile(LocalSwitchBean INTERNAL_SWITCH) {
        String debugConfig = FileUtils.readFile2String(new File(
                FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME), "UTF-8");
        if (!TextUtils.isEmpty(debugConfig)) {
            INTERNAL_SWITCH = replaceDebugConfigToLocal(debugConfig, INTERNAL_SWITCH);
        } else {
            L.d(TAG, "debugConfig is empty!");
        }
        L.d(TAG, "return = " + INTERNAL_SWITCH.toString());
        return INTERNAL_SWITCH;
    }

    /**
     * Each boolean is copied only when it is true in the JSON, so this overlay can switch Debug,
     * isUseTestIP and isPluginLocalUpdate on but never off. environment is copied only when it is
     * present and not -1; for example {"Debug":true,"environment":2} sets Debug and environment 2.
     * Unless isActiveOnce is false the file is deleted afterwards, so it applies to one run. A
     * JSON parse error skips the deletion and leaves the file in place.
     */
    private static LocalSwitchBean replaceDebugConfigToLocal(String msg, LocalSwitchBean INTERNAL_SWITCH) {
        try {
            L.d(TAG, "replaceDebugConfigToLocal : " + msg);
            JSONObject debugConfig = new JSONObject(msg);
            boolean isPluginDebug = debugConfig.optBoolean("Debug");
            if (isPluginDebug) {
                INTERNAL_SWITCH.Debug = debugConfig.optBoolean("Debug");
            }
            boolean isPluginUseTestIp = debugConfig.optBoolean("isUseTestIP");
            if (isPluginUseTestIp) {
                INTERNAL_SWITCH.isUseTestIP = debugConfig.optBoolean("isUseTestIP");
            }
            boolean isLocalUpdate = debugConfig.optBoolean("isLocalUpdate");
            if (isLocalUpdate) {
                INTERNAL_SWITCH.isPluginLocalUpdate = debugConfig.optBoolean("isLocalUpdate");
            }
            int environment = debugConfig.optInt("environment", -1);
            if (environment != -1) {
                INTERNAL_SWITCH.environment = debugConfig.optInt("environment");
            }
            boolean isActiveOnce = debugConfig.optBoolean("isActiveOnce", true);
            if (isActiveOnce) {
                FileUtils.deleteFile(new File(FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME));
            }
        } catch (Exception e) {
            L.e(TAG, "parseDebugConfig error : " + e.getMessage());
        }
        return INTERNAL_SWITCH;
    }

    /**
     * Only environment is set here; every other field keeps the default that LocalSwitchBean
     * itself gives it.
     */
    private static LocalSwitchBean newDefaultSwitch() {
        LocalSwitchBean INTERNAL_SWITCH;
        INTERNAL_SWITCH = new LocalSwitchBean();
        INTERNAL_SWITCH.environment = Environment.RELEASE.ID;
        return INTERNAL_SWITCH;
    }

    /**
     * Precedence, where the last match wins: release first, then test when initParam.isDebug is
     * exactly "1", then localSwitch.environment whenever localSwitch.Debug is true. For example,
     * isDebug "1" with Debug false gives TEST, while Debug true with environment equal to
     * RELEASE.ID gives release even when isDebug is "1". Returns the id of the chosen environment.
     */
    public static int initHttpEnv(LocalSwitchBean localSwitch, InitParamBean initParam) {
        Environment env = Environment.getEnv(Environment.RELEASE.ID);
        if (initParam.isDebug != null && TextUtils.equals("1", initParam.isDebug)) {
            env = Environment.getEnv(Environment.TEST.ID);
        }
        if (localSwitch.Debug) {
            env = Environment.getEnv(localSwitch.environment);
        }
        BaseRequest.HTTP_HOST = env.getHttpIP();
        L.d(TAG, "init Env :" + BaseRequest.HTTP_HOST);
        return env.ID;
    }
}
