/*
 * Runs the auth request as a flow step, built from the MSDK parameters plus the nickname and
 * avatar URL from the init parameters. A successful reply is kept in the shared InitData and gates
 * the flow on the kaibo_switch flag. It also supplies the open id and may pick the API host used
 * by later requests before next() hands over.
 */
package com.tencent.estvbc.manager.flowtask;

import android.util.Log;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.http.gson.reflect.TypeToken;
import com.tencent.estvbc.httprequest.AuthRequest;
import com.tencent.estvbc.httprequest.BaseRequest;
import com.tencent.estvbc.httprequest.BaseResult;
import com.tencent.estvbc.httprequest.bean.BaseResp;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.shadow.common.AuthBean;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.L;

import java.util.Random;

/**
 * auth请求任务
 *
 */
public class AuthRequestTask extends FlowTask<InitData> {

    private static final String TAG = "bcsdk_AuthReqTask";

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        AuthRequest<AuthBean> authRequest = new AuthRequest<>(data.msdkParam,
                data.initParamBean.nickName, data.initParamBean.avatarUrl);
        authRequest.doRequest(new TypeToken<BaseResp<AuthBean>>() {
        }.getType(), new BaseResult<AuthBean>() {
            @Override
            public void onResult(AuthBean authBean) {
                L.d(TAG, "auth接口请求成功");
                // Stored before the switch check, so authInfo is set even when the flow stops
                // here; the fetchers' config lookups read it later.
                data.authInfo = authBean;
                if (!ESTUtil.getSwitch(authBean, "kaibo_switch")) {
                    L.e(TAG, "method init, kaibo_switch is close");
                    dispatcher.error("kaibo_switch is closed");
                    return;
                }
                data.initParamBean.kaiboOpenId = authBean.kaibo_openid;
                if (authBean.api_ap_list != null && authBean.api_ap_list.length > 0) {
                    // nextInt(length) picks an index from 0 to length-1, e.g. 0, 1 or 2 for three
                    // hosts; HTTP_HOST is static, so every later BaseRequest uses this choice, and
                    // a null or empty list keeps the host as it was.
                    Random random = new Random();
                    int index = random.nextInt(authBean.api_ap_list.length);
                    Log.d(TAG, "onResult, index is " + index + ", length is " + authBean.api_ap_list.length);
                    BaseRequest.HTTP_HOST = authBean.api_ap_list[index];
                }
                dispatcher.next();
            }

            @Override
            public void onError(int code, String msg) {
                L.e(TAG, "auth请求失败:" + code);
                // Any auth failure ends the flow, carrying only the numeric code in the message.
                dispatcher.error("auth请求失败:" + code);
            }
        });
    }
}
