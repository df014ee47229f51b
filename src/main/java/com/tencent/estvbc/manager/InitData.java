/*
 * Single store of the SDK's runtime state, read by the request classes. setParams fills the init
 * parameters, MSDK parameter and local switches from one JSON string. It turns on debug logging
 * when either switch asks for it; the other public fields are not set here.
 */
package com.tencent.estvbc.manager;

import android.text.TextUtils;

import com.tencent.estvbc.shadow.common.AuthBean;
import com.tencent.estvbc.shadow.common.InitParamBean;
import com.tencent.estvbc.shadow.common.LocalSwitchBean;
import com.tencent.estvbc.shadow.common.TabConfigBean;
import com.tencent.estvbc.utils.GsonUtils;
import com.tencent.estvbc.utils.L;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InitData {

    public static InitData getInstance() {
        return Holder.INSTANCE;
    }

    public long skinVersion;
    /**
     * 0 makes BaseRequest send its fixed client version.
     */
    public long pluginVersion;

    public int envId;
    public File pluginZipFile;
    public File skinFilePath;
    public File libraryDir;

    public InitParamBean initParamBean;
    public TabConfigBean tabConfigBean;
    public LocalSwitchBean localSwitch;
    /**
     * While non-null, its auth_token is sent as the X-ESTV-AuthToken header.
     */
    public AuthBean authInfo;
    public String appConfig;
    public String broadcastingProductId;
    public String broadcastingEncoder;

    public String msdkParam;
    public boolean shouldSpBroadcasting;

    public void setParams(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The "init" value is itself a JSON string parsed by Gson; a missing key passes an
            // empty string.
            initParamBean = GsonUtils.fromJson(jsonObject.optString("init"), InitParamBean.class);

            msdkParam = jsonObject.optString("msdk_param");
            localSwitch = GsonUtils.fromJson(jsonObject.optString("local_switch"), LocalSwitchBean.class);

            // Debug logging is on if the Debug switch is set or isDebug is exactly "1"; for
            // example "true" does not enable it.
            L.DEBUG = (getInstance().localSwitch != null && getInstance().localSwitch.Debug)
                    || (initParamBean != null && TextUtils.equals("1", initParamBean.isDebug));
        } catch (JSONException e) {
            // Only an invalid outer JSON lands here, and then no field is updated.
            e.printStackTrace();
        }
    }

    private static class Holder {
        private static final InitData INSTANCE = new InitData();
    }
}
