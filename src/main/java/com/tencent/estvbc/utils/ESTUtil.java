/*
 * Small helpers around plugin state: they parse numeric switch strings, read entries from an
 * AuthBean's config_key map, show toasts only in debug mode, and read version numbers from JSON
 * files inside plugin and skin zip archives. Both version readers use FilePath.DIR_TMP as scratch
 * space and extract into it before they parse.
 */
package com.tencent.estvbc.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.shadow.common.AuthBean;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class ESTUtil {
    private static final String TAG = "bcsdk_ESTUtil";
    public static int VERSION_UNKNOWN = -1;

    /**
     * Returns 0 for null, empty or non-numeric input. For example "12" gives 12 and "abc" gives 0,
     * so a caller cannot tell a stored "0" from an unparseable value.
     */
    public static int getIntVal(String switchVal) {
        if (TextUtils.isEmpty(switchVal)) {
            return 0;
        }
        try {
            return Integer.parseInt(switchVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void debugToast(final Context context, final String msg) {
        // The debug check reads the singleton's localSwitch, so no toast shows until that field
        // has been set.
        if (InitData.getInstance().localSwitch == null || !InitData.getInstance().localSwitch.Debug) {
            return;
        }
        // Any other context type is ignored without notice. Posting to the main looper lets
        // callers on any thread use this method.
        if (context instanceof Activity || context instanceof Application) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * True only when the key exists and its value parses to exactly 1; a value of "true" or "2",
     * or a missing key or map, gives false.
     */
    public static boolean getSwitch(AuthBean authControl, String key) {
        if (authControl != null && authControl.config_key != null) {
            Map<String, String> dataMap = authControl.config_key;
            if (dataMap.containsKey(key)) {
                String val = dataMap.get(key);
                int status = getIntVal(val);
                L.d(TAG, "switch = " + key + ", status = " + status);
                return status == 1;
            }
        }
        return false;
    }

    /**
     * Returns null both when the map is absent and when the key is missing.
     */
    public static String getCfg(AuthBean authControl, String key) {
        if (authControl != null && authControl.config_key != null) {
            Map<String, String> dataMap = authControl.config_key;
            return dataMap.get(key);
        }
        return null;
    }

    /**
     * Extracts config.json from the zip into DIR_TMP and then reads its "version". A missing
     * entry, an unreadable file or invalid JSON yields VERSION_UNKNOWN (-1), and so does a missing
     * field.
     */
    public static int getPluginVersion(File file) {
        int pluginVersion = VERSION_UNKNOWN;
        try {
            // 从zip中读取配置文件
            FileUtils.copyFileFormZip(file, "config.json", FilePath.DIR_TMP);
            String configJsonData = FileUtils.readFile2String(
                    new File(FilePath.DIR_TMP, "config.json"), "UTF-8");
            JSONObject object = new JSONObject(configJsonData);
            pluginVersion = object.optInt("version", -1);
        } catch (Exception e) {
            L.d(TAG, "getPluginVersion VERSION_UNKNOWN:" + e.getMessage());
        }
        return pluginVersion;
    }

    /**
     * Follows the same steps as getPluginVersion but reads app_config.json and its "build_time" as
     * a long, giving -1 on any failure.
     */
    public static long getSkinVersion(File file) {
        long skinVersion = VERSION_UNKNOWN;
        try {
            // 从zip中读取配置文件
            FileUtils.copyFileFormZip(file, "app_config.json", FilePath.DIR_TMP);
            String configJsonData = FileUtils.readFile2String(
                    new File(FilePath.DIR_TMP, "app_config.json"), "UTF-8");
            JSONObject object = new JSONObject(configJsonData);
            skinVersion = object.optLong("build_time", -1);
        } catch (Exception e) {
            L.d(TAG, "getSkinVersion VERSION_UNKNOWN:" + e.getMessage());
        }
        return skinVersion;
    }
}
