/*
 * Holds the game's init parameters and a platform-specific game caller in one lazily created
 * instance. init parses the JSON string into a fresh InitParamBean. It then parses the same string
 * again to choose an IGameCaller by platform type, reading the caller's constructor values from
 * that JSON. A parse error is printed and swallowed, leaving the affected field as it was.
 */
package com.tencent.estvbc.manager;

import com.tencent.estvbc.manager.gamecaller.CocosCreatorGameCaller;
import com.tencent.estvbc.manager.gamecaller.CocosGameCaller;
import com.tencent.estvbc.manager.gamecaller.UE4GameCaller;
import com.tencent.estvbc.manager.gamecaller.UnityGameCaller;
import com.tencent.estvbc.shadow.common.IGameCaller;
import com.tencent.estvbc.shadow.common.InitParamBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ESTGameData {

    /**
     * The Holder class is initialized on the first call, which creates the single instance.
     */
    public static ESTGameData getInstance() {
        return Holder.INSTANCE;
    }

    private ESTGameData() {
    }

    public InitParamBean initParam;
    /**
     * Left unchanged, null or an earlier caller, when platformType is not 1, 2, 4 or 5.
     */
    public IGameCaller gameCaller;

    public void init(String data, int platformType) {
        try {
            initConstructorParams(data);
            // The string is parsed a second time, because initConstructorParams keeps its own
            // JSONObject.
            JSONObject jsonObject = new JSONObject(data);
            // platform type: 1 Unity, 2 Unreal, 4 Cocos2d-x, 5 Cocos Creator
            if (platformType == 1) {
                // optString gives an empty name if the key is missing; the Unity callback method
                // name is fixed.
                String gameCallObjName = jsonObject.optString("gameCallObjName");
                gameCaller = new UnityGameCaller(gameCallObjName, "callbackMethod");
            } else if (platformType == 2) {
                // optInt returns 0 when clientType is missing or not numeric.
                int clientType = jsonObject.optInt("clientType");
                gameCaller = new UE4GameCaller(clientType);
            } else if (platformType == 4) {
                int clientType = jsonObject.optInt("clientType");
                gameCaller = new CocosGameCaller(clientType);
            } else if (platformType == 5) {
                int clientType = jsonObject.optInt("clientType");
                gameCaller = new CocosCreatorGameCaller(clientType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value uses optString, so a missing key yields an empty string rather than null or an
     * exception.
     */
    private void initConstructorParams(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            // A new bean replaces the old one, so no values from an earlier init carry over.
            this.initParam = new InitParamBean();
            this.initParam.appId = jsonObject.optString("appId");
            this.initParam.wxAppId = jsonObject.optString("wxAppId");
            this.initParam.gameVersion = jsonObject.optString("gameVersion");
            this.initParam.partition = jsonObject.optString("partition");
            this.initParam.areaId = jsonObject.optString("areaId");
            this.initParam.isDebug = jsonObject.optString("isDebug");
            this.initParam.accountType = jsonObject.optString("accountType");
            this.initParam.openId = jsonObject.optString("openId");
            this.initParam.token = jsonObject.optString("token");
            this.initParam.nickName = jsonObject.optString("nickName");
            this.initParam.avatarUrl = jsonObject.optString("avatarUrl");
            this.initParam.userLevel = jsonObject.optString("userLevel");
            this.initParam.gameUid = jsonObject.optString("gameUid");
            this.initParam.model = jsonObject.optString("model");
            this.initParam.sdkAppId = jsonObject.optString("sdkAppId");
            this.initParam.secretKey = jsonObject.optString("secretKey");
            this.initParam.gameid_v5 = jsonObject.optString("gameid_v5");
            this.initParam.adultType = jsonObject.optString("adultType");
            this.initParam.gameSdk = jsonObject.optString("gameSdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static class Holder {
        private static final ESTGameData INSTANCE = new ESTGameData();
    }
}
