/*
 * Base class for signed HTTP requests; subclasses supply only a path and a JSON body. doRequest
 * joins HTTP_HOST with the path and has addCommParams build the shared query string from
 * InitData's init parameters. addCommParams also fills the per-instance header map with the auth
 * token and a SHA-256 signature. It then sends everything through HttpClient and decodes the reply
 * into a BaseResp. The decoded data goes to BaseResult, or an error code does.
 */
package com.tencent.estvbc.httprequest;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.estvbc.http.HttpCallback;
import com.tencent.estvbc.http.HttpClient;
import com.tencent.estvbc.httprequest.bean.BaseResp;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.shadow.common.InitParamBean;
import com.tencent.estvbc.utils.GsonUtils;
import com.tencent.tga.md5.TGASHA256EncryptUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * base request
 */
public abstract class BaseRequest<T> {

    /**
     * Prefix for every URL; while it is empty, the request URL is just the path.
     */
    public static String HTTP_HOST = "";
    /**
     * Counter shared by all request instances; each query build sends the current value and then
     * adds one, so the first request carries seq=1.
     */
    public static int REQUEST_SEQ = 1;
    /**
     * Filled by addCommParams; it is empty until that method has run for this instance.
     */
    private final Map<String, String> mHeaders = new HashMap<>();

    protected abstract String getPath();

    protected abstract String getParams();

    private String addCommParams(String path) {
        StringBuilder query = new StringBuilder();
        InitParamBean params = InitData.getInstance().initParamBean;
        query.append("?");
        query.append("sdk_appid=").append(params.sdkAppId);
        query.append("&client_type=").append("1");
        query.append("&app_type=").append("4");
        query.append("&client_ver=").append(getClient());
        query.append("&seq=").append(REQUEST_SEQ++);

        query.append("&userid=").append(params.gameUid);
        // Uses kaiboOpenId when it is non-empty, otherwise falls back to openId.
        query.append("&openid=").append(TextUtils.isEmpty(params.kaiboOpenId) ? params.openId : params.kaiboOpenId);
        // Only the model is URI-encoded; every other value is appended as is.
        query.append("&model=").append(Uri.encode(params.model));
        query.append("&os_ver=").append(Build.VERSION.SDK_INT);
        query.append("&area=").append(params.areaId);
        query.append("&partition=").append(params.partition);
        query.append("&platid=").append("1");
        query.append("&account_type=").append(params.accountType);
        // The auth token header is added only once authInfo exists, so a request made before that
        // carries the signature header alone.
        if (InitData.getInstance().authInfo != null) {
            mHeaders.put("X-ESTV-AuthToken", InitData.getInstance().authInfo.auth_token);
        }
        // signature over path, query string and body
        String apiPath = getPath();
        // The query passed still starts with "?". The body comes from its own getParams call,
        // separate from the one doRequest sends.
        String signature = TGASHA256EncryptUtil.getToken(apiPath, query.toString(), getParams(), params.secretKey);
        mHeaders.put("X-ESTV-Token", signature);
        String result = path;
        result += query.toString();
        return result;
    }

    private String getClient() {
        // A pluginVersion of 0 sends the fixed client version; any other value is sent as its
        // decimal string.
        if (InitData.getInstance().pluginVersion == 0) {
            return "1900631005";
        } else {
            return String.valueOf(InitData.getInstance().pluginVersion);
        }
    }

    public void doRequest(Type type, final BaseResult<T> result) {
        String url = HTTP_HOST + getPath();
        // Java evaluates arguments left to right, so addCommParams fills mHeaders before getHeader
        // hands the map to HttpClient.
        HttpClient.getInstance().doRequest(addCommParams(url),
                getParams(), getHeader(), new HttpCallback() {
                    @Override
                    public void onSuccess(String ret) {
                        try {
                            // Unchecked cast: type must describe BaseResp of T, or data will not
                            // be a T.
                            BaseResp<T> bean = (BaseResp<T>) GsonUtils.fromJson(ret, type);
                            if (bean.isSuccessful()) {
                                result.onResult(bean.data);
                            } else {
                                // A failed server result passes its result code with an empty
                                // message.
                                result.onError(bean.result, "");
                            }
                        } catch (Exception e) {
                            // Any exception ends here as code -1, including one thrown by
                            // result.onResult, which then also gets onError.
                            result.onError(-1, "响应解析出错");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        result.onError(errCode, msg);
                    }
                });
    }

    public Map<String, String> getHeader() {
        // Returns the live map, so changes by the caller affect this request's headers.
        return mHeaders;
    }
}
