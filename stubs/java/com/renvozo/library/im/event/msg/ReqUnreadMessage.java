/* Stand-in for the IM SDK's unread pull: messages sinceMsgId < id <= latestMsgId, oldest first. */
package com.renvozo.library.im.event.msg;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.library.im.event.IMRequest;

public class ReqUnreadMessage extends IMRequest<RespUnreadMessage> {
    public long receiverId;
    public long senderId;
    public int sessionType;
    public long sinceMsgId;
    public long latestMsgId;
    public int count;

    public ReqUnreadMessage(long receiverId, long senderId, int sessionType, long sinceMsgId, long latestMsgId, int count) {
        this.receiverId = receiverId;
        this.senderId = senderId;
        this.sessionType = sessionType;
        this.sinceMsgId = sinceMsgId;
        this.latestMsgId = latestMsgId;
        this.count = count;
    }

    @Override
    public String cmd() {
        return "unread";
    }

    @Override
    public RespUnreadMessage reply(JsonObject answer) {
        RespUnreadMessage resp = failure(answer.get("errorCode").getAsInt(), null);
        for (JsonElement e : answer.getAsJsonArray("list")) {
            resp.list.add(NotifyMessage.fromJson(e.getAsJsonObject()));
        }
        return resp;
    }

    @Override
    public RespUnreadMessage failure(int code, String msg) {
        RespUnreadMessage resp = new RespUnreadMessage();
        resp.errorCode = code;
        resp.errorMsg = msg;
        return resp;
    }
}
