/*
 * Requests the tab list at a fixed path with a JSON body whose product_id_list is an empty string.
 * Signing, common query parameters and dispatch come from BaseRequest.
 */
package com.tencent.estvbc.httprequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 网络请求
 * </p>
 */
public class TaskRequest<T> extends BaseRequest<T> {

    @Override
    protected String getPath() {
        return "/v1/tvservice/get_tab_list";
    }

    @Override
    protected String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray element = new JSONArray();
            jsonObject.put("product_id_list", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
