/*
 * Builds the runtime configuration before later tasks run. It initialises file paths, reloads the
 * local switch settings, and copies HTTP environment, MSDK parameters, encoder choice and init
 * parameters into the flow data, letting non-empty local values override defaults. Any exception
 * along the way becomes dispatcher.error with the exception message, so next() is reached only
 * after every step has completed.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.manager.ESTGameData;
import com.tencent.estvbc.manager.HostCaller;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.shadow.common.InitParamBean;
import com.tencent.estvbc.shadow.common.LocalSwitchBean;
import com.tencent.estvbc.shadow.common.PluginDataHolder;
import com.tencent.estvbc.utils.ESTPluginTool;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.MSDKUtil;

public class PrepareTask extends FlowTask<InitData> {

    private final static String TAG = "bcsdk_PrepareTask";

    private final Context context;

    public PrepareTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(InitData data, FlowTaskDispatcher<InitData> dispatcher) {
        try {
            FilePath.init(context);
            // The current localSwitch is passed in and the result replaces it; L.DEBUG is then
            // read from the reloaded bean, so logging follows its Debug flag.
            InitData.getInstance().localSwitch = ESTPluginTool.readLocalSwitchBeanInFile(InitData.getInstance().localSwitch);

            LocalSwitchBean localSwitchBean = InitData.getInstance().localSwitch;
            L.DEBUG = localSwitchBean.Debug;

            // 初始化httpenv
            data.envId = ESTPluginTool.initHttpEnv(data.localSwitch, ESTGameData.getInstance().initParam);

            // msdkParam
            data.msdkParam = MSDKUtil.getMsdkParam();
            // The local value wins only when its msdkParam is non-null and non-empty; otherwise
            // the value from MSDKUtil stays.
            if(localSwitchBean.msdkParam != null && !localSwitchBean.msdkParam.isEmpty()){
                data.msdkParam = localSwitchBean.msdkParam;
            }

            // This is a reference to the init parameters held by ESTGameData, so the overrides
            // applied below change that same object.
            data.initParamBean = ESTGameData.getInstance().initParam;

            // Unlike msdkParam, broadcastingEncoder gets no default here, so a null or empty local
            // value leaves the field as it was.
            if (localSwitchBean.broadcastingEncoder != null && !localSwitchBean.broadcastingEncoder.isEmpty()) {
                data.broadcastingEncoder = localSwitchBean.broadcastingEncoder;
            }

            // 若存在测试用参数，替换原有参数
            localParamReplaceInitParam(data.localSwitch, data.initParamBean);

            // hostcaller
            PluginDataHolder.getInstance().hostCaller = new HostCaller();

            dispatcher.next();
        }catch (Exception e){
            dispatcher.error("error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Overrides identity and app fields on the init parameters in place, and only when the local
     * config has Debug on. Each field is replaced only by a non-empty local value, so an empty
     * customUid leaves gameUid unchanged.
     */
    private void localParamReplaceInitParam(LocalSwitchBean localCfg, InitParamBean data){
        if(localCfg.Debug){
            if(!TextUtils.isEmpty(localCfg.customOpenid)){
                data.openId = localCfg.customOpenid;
            }

            if(!TextUtils.isEmpty(localCfg.customUid)){
                data.gameUid = localCfg.customUid;
            }

            if(!TextUtils.isEmpty(localCfg.sdkAppId)){
                data.sdkAppId = localCfg.sdkAppId;
            }

            if(!TextUtils.isEmpty(localCfg.secretKey)){
                data.secretKey = localCfg.secretKey;
            }

            if(!TextUtils.isEmpty(localCfg.nickname)){
                data.nickName = localCfg.nickname;
            }
        }
    }
}
