/*
 * Hands each message string to the native callHost, with the constructor's client type as the
 * message type. Any Throwable, such as UnsatisfiedLinkError from an unbound native method, is
 * printed and swallowed, so call never throws.
 */
package com.tencent.estvbc.manager.gamecaller;

import com.tencent.estvbc.shadow.common.IGameCaller;

public class CocosGameCaller implements IGameCaller {

    private final int clientType;

    public CocosGameCaller(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public void call(String json) {
        try {
            callHost(clientType, json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native void callHost(int messageType, String paramsStr);
}
