/* Stand-in for the IM SDK's incoming message. */
package com.renvozo.library.im.event.msg;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.msgbody.MsgBody;

public class NotifyMessage {
    private static final Gson GSON = new Gson();

    public long msgId;
    public int msgType;
    public long receiverId;
    public UserInfo senderInfo;
    public transient MsgBody msgBody;
    private long _createdAt;

    public static NotifyMessage fromJson(JsonObject json) {
        NotifyMessage message = GSON.fromJson(json, NotifyMessage.class);
        message.msgBody = MsgBody.fromJson(message.msgType, json.get("msgBody"));
        return message;
    }

    public long get_createdAt() {
        return _createdAt;
    }

    @Override
    public String toString() {
        return "NotifyMessage{msgId=" + msgId + ", msgType=" + msgType + ", receiverId=" + receiverId
                + ", senderInfo=" + senderInfo + ", msgBody=" + msgBody + ", _createdAt=" + _createdAt + "}";
    }
}
