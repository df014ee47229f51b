/*
 * Builds the auth request body as JSON. It carries the given MSDK parameters, nickname and avatar,
 * plus fixed flags and the ConfigKey list. BaseRequest adds the host, the common query string, the
 * signature header and the HTTP dispatch.
 */
package com.tencent.estvbc.httprequest;

import com.tencent.estvbc.manager.bean.ConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * auth 鉴权请求
 * </p>
 */
public class AuthRequest<T> extends BaseRequest<T> {

    private final String msdkParams;
    private final String nickName;
    private final String avatarUrl;

    public AuthRequest(String msdkParams, String nickName, String avatarUrl) {
        super();
        this.msdkParams = msdkParams;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    @Override
    protected String getPath() {
        return "/v1/core/auth";
    }

    @Override
    protected String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msdk_params", msdkParams);
            jsonObject.put("is_ws", 0);
            // Puts the whole ConfigKey array in config_key, so each key registered there goes out
            // with every auth call.
            jsonObject.put("config_key", ConfigKey.collection);
            jsonObject.put("encrypt_type", 1);
            jsonObject.put("nickname", nickName);
            jsonObject.put("avatar", avatarUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the stack trace is printed and the fields set so far are still
        // serialized and sent.
        return jsonObject.toString();
    }
}
