/*
 * Stand-in for the IM SDK's request base: a request is one JSON object {"cmd", "seq", ...its
 * fields} on the IM socket; the server answers {"cmd":"resp","seq",...reply fields}.
 */
package com.renvozo.library.im.event;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.library.im.IM;

public abstract class IMRequest<R> {
    protected static final Gson GSON = new Gson();

    /** The command name on the wire. */
    public abstract String cmd();

    /** The reply built from the server's answer. */
    public abstract R reply(JsonObject answer);

    /** The reply when the request never reached the server. */
    public abstract R failure(int code, String msg);

    public JsonObject toJson() {
        return GSON.toJsonTree(this).getAsJsonObject();
    }

    public void request(IMResponseListener listener) {
        IM.getInstance().request(this, listener);
    }

    @Override
    public String toString() {
        return cmd() + toJson();
    }
}
