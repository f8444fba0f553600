/* Stand-in for the IM SDK's logout request (the socket closes after the reply). */
package com.renvozo.library.im.event.user;

import com.google.gson.JsonObject;
import com.renvozo.library.im.event.IMRequest;

public class ReqLogout extends IMRequest<JsonObject> {
    public long userId;

    public ReqLogout(long userId) {
        this.userId = userId;
    }

    @Override
    public String cmd() {
        return "logout";
    }

    @Override
    public JsonObject reply(JsonObject answer) {
        return answer;
    }

    @Override
    public JsonObject failure(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("errorMsg", msg);
        return out;
    }
}
