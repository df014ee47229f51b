/*
 * Fetches the tab configuration and stores it on the flow data. If the response asks for the H5
 * path, the flow is interrupted; otherwise the broadcasting product id is derived and the flow
 * moves on. A request failure ends the flow with an error carrying the code.
 */
package com.tencent.estvbc.manager.flowtask;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.http.gson.reflect.TypeToken;
import com.tencent.estvbc.httprequest.BaseResult;
import com.tencent.estvbc.httprequest.TaskRequest;
import com.tencent.estvbc.httprequest.bean.BaseResp;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.shadow.common.TabConfigBean;
import com.tencent.estvbc.utils.L;

import java.lang.reflect.Type;

public class TabRequestTask extends FlowTask<InitData> {
    private final static String TAG = "bcsdk_TabRequestTask";

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {

        TaskRequest<TabConfigBean> request = new TaskRequest<>();
        request.doRequest(getType(),
                new BaseResult<TabConfigBean>() {
                    @Override
                    public void onResult(TabConfigBean tabConfigBean) {
                        L.d(TAG, "task接口请求成功:"+tabConfigBean);
                        data.tabConfigBean = tabConfigBean;
                        if(checkIfUseH5(tabConfigBean)){
                            // 使用h5栈，可以暂停初始化了
                            dispatcher.interrupt(data);
                        }else{
                            data.broadcastingProductId = findSupBroadcastingId(tabConfigBean);  // product_id 开播产品id
                            // Broadcasting support is set only when findSupBroadcastingId found a
                            // matching tab, since it returns "" when none match.
                            data.shouldSpBroadcasting = !data.broadcastingProductId.isEmpty();  // 支撑端开播
                            dispatcher.next();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        L.e(TAG, "task请求失败:"+code);
                        dispatcher.error("task请求失败:" + code);
                    }
                });
    }

    private Type getType() {
        // The anonymous subclass keeps the generic argument BaseResp<TabConfigBean> at runtime,
        // which a plain class literal would lose.
        TypeToken<BaseResp<TabConfigBean>> log = new TypeToken<BaseResp<TabConfigBean>>() {};
        return log.getType();
    }

    /**
     * Returns the product_id of the first tab whose product_type is 2, or "" when the list is
     * null, empty or has no such tab. For types [1, 2, 2], the second tab's id is returned.
     */
    private String findSupBroadcastingId(TabConfigBean tabConfigBean){
        if(tabConfigBean.product_tab_list!=null && tabConfigBean.product_tab_list.size()!=0){
            for(TabConfigBean.EntryTab tab: tabConfigBean.product_tab_list){
                if(tab.product_type == 2){      // 开播产品类型，若有此类型的产品也返回id，证明支持开播
                    return tab.product_id;
                }
            }
        }
        return "";
    }

    /**
     * True only when the list is non-empty and every tab has an h5_switch other than 0. Switches
     * [1, 1] give true, [1, 0] give false, and a null or empty list gives false.
     */
    private boolean checkIfUseH5(TabConfigBean tabConfigBean){
        if(tabConfigBean.product_tab_list!=null && tabConfigBean.product_tab_list.size()!=0){
            for(TabConfigBean.EntryTab tab: tabConfigBean.product_tab_list){
                if(tab.h5_switch == 0){
                    return false;
                }
            }
            return true;
        }

       return false;
    }
}
