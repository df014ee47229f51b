/*
 * Callback pair that receives either a flow's final data or an error message.
 */
package com.tencent.estvbc.host.flowTaskLib;

public interface FlowTaskResult<T> {

    void onResult(T InitData);

    void onError(String error);
}
