/* Stand-in for the IM SDK's message body base: the body class follows msgType (1 text, 2 image, 4 audio). */
package com.renvozo.library.im.msgbody;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class MsgBody {
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int AUDIO = 4;
    private static final Gson GSON = new Gson();

    protected String ext;

    public String getExt() {
        return ext;
    }

    public static MsgBody fromJson(int msgType, JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        Class<? extends MsgBody> type = msgType == TEXT ? TextMsgBody.class
                : msgType == IMAGE ? ImageMsgBody.class : msgType == AUDIO ? AudioMsgBody.class : MsgBody.class;
        return GSON.fromJson(json, type);
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
