/* Stand-in for the IM SDK's login request (opens the socket first when it is down). */
package com.renvozo.library.im.event.user;

import com.google.gson.JsonObject;
import com.renvozo.library.im.event.IMRequest;

public class ReqLogin extends IMRequest<RespLogin> {
    public long userId;
    public String token;
    public String deviceId;
    public boolean autoLogin;
    public int appId;

    public ReqLogin(long userId, String token, String deviceId, boolean autoLogin) {
        this.userId = userId;
        this.token = token;
        this.deviceId = deviceId;
        this.autoLogin = autoLogin;
    }

    @Override
    public String cmd() {
        return "login";
    }

    @Override
    public RespLogin reply(JsonObject answer) {
        return GSON.fromJson(answer, RespLogin.class);
    }

    @Override
    public RespLogin failure(int code, String msg) {
        RespLogin resp = new RespLogin();
        resp.status = -1;
        resp.errorCode = code;
        resp.errorMsg = msg;
        return resp;
    }
}
