/*
 * Drives SDK start-up and the broadcasting entry panel, keeping its state in shared singletons.
 * init decides from the global InitState whether to reuse a finished start-up, wait for one in
 * progress, or run InitStarter's flow. That flow's success callback marks the SDK ready, hands the
 * game caller to PluginDataHolder and sends the game a type "3" JSON status. showPanel needs that
 * ready state and no running broadcast, then launches the plugin activity only when the server
 * config's kaibo_switch is "1".
 */
package com.tencent.estvbc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.estvbc.host.Shadow;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.tencent.estvbc.http.gson.JsonObject;
import com.tencent.estvbc.manager.BroadcastingState;
import com.tencent.estvbc.manager.ESTGameData;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.manager.InitStarter;
import com.tencent.estvbc.manager.InitState;
import com.tencent.estvbc.manager.gamecaller.AndroidCaller;
import com.tencent.estvbc.shadow.common.PluginDataHolder;
import com.tencent.estvbc.utils.ESTPluginTool;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.InitChecker;
import com.tencent.estvbc.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class BcSDKFacade {
    private static final String TAG = "bcsdk_BcSDKFacade";
    /**
     * Values of the "data" field in the type "3" status message: "1" for success, "0" for failure.
     */
    private static final String INIT_STATUS_SUCC_CALLBACK = "1";
    private static final String INIT_STATUS_FAILED_CALLBACK = "0";

    public static void init(final Context context, String params, int caller) {
        L.d(TAG, String.format("method init ,Context = %s, params = %s", context, params));
        // A user change forces a fresh start-up even after one has finished, because the state is
        // reset before the checks below.
        if (InitChecker.isChangeUser(params, ESTGameData.getInstance().initParam)) {
            InitState.curState = InitState.UNINITIALIZED;
        }
        // Game data is stored on every call, before the state checks, so a repeated call still
        // updates the parameters and the caller that the callbacks use.
        ESTGameData.getInstance().init(params, caller);
        if (InitState.curState == InitState.INITIALIZED) {
            L.d(TAG, "sdk already initialized");
            initSuccessCallback();
            return;
        } else if (InitState.curState == InitState.INITIALIZING) {
            L.d(TAG, "sdk initializing");
            // A call made during start-up returns with no callback; the game hears only when the
            // running flow ends.
            return;
        } else {
            InitData.getInstance().localSwitch = ESTPluginTool.readLocalSwitch(context);
            InitStarter.start(context, new FlowTaskResult<InitData>() {
                @Override
                public void onResult(InitData data) {
                    InitState.curState = InitState.INITIALIZED;
                    PluginDataHolder.getInstance().broadcastingState = BroadcastingState.UNBROADCASTED;
                    ESTUtil.debugToast(context,"初始化成功");
                    PluginDataHolder.getInstance().gameCaller = ESTGameData.getInstance().gameCaller;
                    BcSDKFacade.initSuccessCallback();
                }

                @Override
                public void onError(String error) {
                    // Resetting to UNINITIALIZED lets the next init call run the flow again.
                    InitState.curState = InitState.UNINITIALIZED;
                    ESTUtil.debugToast(context,"初始化失败");
                    BcSDKFacade.initFailCallback();
                }
            });
        }
    }

    public static boolean available() {
        L.d(TAG, "method available, InitState：" + InitState.curState);
        return InitState.curState == InitState.INITIALIZED;
    }

    private static void initSuccessCallback() {
        try {
            JsonObject jsb = new JsonObject();
            jsb.addProperty("type", "3");
            jsb.addProperty("data", INIT_STATUS_SUCC_CALLBACK);
            jsb.addProperty("msg", "初始化成功");
            L.e(TAG, "libraryDir is " + InitData.getInstance().libraryDir);
            // libraryDir is optional; the message carries its absolute path only when it is set.
            if (InitData.getInstance().libraryDir != null) {
                jsb.addProperty("libraryDir", InitData.getInstance().libraryDir.getAbsolutePath());
            }
            // The game's caller and the AndroidCaller singleton get the same message, and only
            // when a game caller is set.
            if (ESTGameData.getInstance().gameCaller != null) {
                ESTGameData.getInstance().gameCaller.call(jsb.toString());
                AndroidCaller.getInstance().call(jsb.toString());
            }
        } catch (Exception e) {
            L.e(TAG, "initSuccessCallback error : " + e.getMessage());
        }
    }

    private static void initFailCallback() {
        JsonObject jsb = new JsonObject();
        jsb.addProperty("type", "3");
        jsb.addProperty("data", INIT_STATUS_FAILED_CALLBACK);
        jsb.addProperty("msg", "初始化失败");
        if (ESTGameData.getInstance().gameCaller != null) {
            ESTGameData.getInstance().gameCaller.call(jsb.toString());
            AndroidCaller.getInstance().call(jsb.toString());
        }
    }

    public static void showPanel(Context context, String recordParam) {
        String productId = PluginDataHolder.getInstance().broadcastingProductId;
        L.d(TAG, String.format("method showPanel ,Context = %s, params = %s productId = %s", context, recordParam, productId));
        // The panel opens only when the SDK is ready and no broadcast is running; otherwise the
        // call is logged and ignored.
        if (InitState.curState != InitState.INITIALIZED) {
            L.e(TAG, "method showPanel, InitState = " + InitState.curState);
            return;
        } else if (PluginDataHolder.getInstance().broadcastingState == BroadcastingState.BROADCASTING) {
            L.e(TAG, "method showPanel, BroadcastingState = " + PluginDataHolder.getInstance().broadcastingState);
            return;
        }

        Bundle bundle = new Bundle();
        // Malformed JSON only leaves entry_type out of the bundle; a missing key becomes 0 through
        // optInt.
        try {
            JSONObject recordJson = new JSONObject(recordParam);
            bundle.putInt("entry_type", recordJson.optInt("entry_type"));
        } catch (JSONException e) {
            L.e(TAG, "showPanel, parse json error : " + e.getMessage());
        }

        PluginDataHolder.getInstance().recordParam = recordParam;
        PluginDataHolder.getInstance().productId = PluginDataHolder.getInstance().broadcastingProductId;
        // The switch counts as closed unless an auth bean with a config map holds kaibo_switch
        // exactly equal to "1".
        boolean isOpen = false;
        if (PluginDataHolder.getInstance().authBean != null
                && PluginDataHolder.getInstance().authBean.config_key != null) {
            String config_key = PluginDataHolder.getInstance().authBean.config_key.get("kaibo_switch");
            isOpen = TextUtils.equals("1", config_key);
        }
        if (isOpen) {
            Shadow.startActivity(context, InitData.getInstance().pluginZipFile,
                    BcConstants.INTENT.BROADCAST_ENTRY_ACTIVITY, bundle);
        } else {
            L.e(TAG,"showPanel failed, kaibo_switch is closed");
        }
    }

    public static void initUnityDemoSetting(Context mainActivity ,String packageName) {
        if (!TextUtils.isEmpty(packageName)){
            SettingConstants.PLUGIN = "content://" + packageName + ".fileprovider/plugin/estvbc-plugin.zip";
            SettingConstants.SKIN = "content://" + packageName + ".fileprovider/plugin/estvbc.skin";
            SettingConstants.CFG = "content://" + packageName + ".fileprovider/cfg/estvbc-cfg.txt";
        }
    }

}
