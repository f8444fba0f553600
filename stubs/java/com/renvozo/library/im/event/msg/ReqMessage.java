/* Stand-in for the IM SDK's send request (text, image, audio). */
package com.renvozo.library.im.event.msg;

import com.google.gson.JsonObject;
import com.renvozo.library.im.event.IMRequest;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.msgbody.AudioMsgBody;
import com.renvozo.library.im.msgbody.ImageMsgBody;
import com.renvozo.library.im.msgbody.MsgBody;
import com.renvozo.library.im.msgbody.TextMsgBody;

public class ReqMessage extends IMRequest<RespMessage> {
    public UserInfo senderInfo;
    public long receiverId;
    public int sessionType;
    public int msgType;
    public MsgBody msgBody;
    public int _handle_type;

    private ReqMessage(UserInfo senderInfo, long receiverId, int sessionType, int msgType, MsgBody msgBody) {
        this.senderInfo = senderInfo;
        this.receiverId = receiverId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.msgBody = msgBody;
    }

    public static ReqMessage makeTextMessage(UserInfo sender, long receiverId, int sessionType, String text, String ext) {
        return new ReqMessage(sender, receiverId, sessionType, MsgBody.TEXT, new TextMsgBody(text, ext));
    }

    public static ReqMessage makeImageMessage(UserInfo sender, long receiverId, int sessionType, String localPath,
                                              String url, String fileName, String ext) {
        return new ReqMessage(sender, receiverId, sessionType, MsgBody.IMAGE, new ImageMsgBody(localPath, url, fileName, ext));
    }

    public static ReqMessage makeAudioMessage(UserInfo sender, long receiverId, int sessionType, String url,
                                              String fileName, String ext) {
        return new ReqMessage(sender, receiverId, sessionType, MsgBody.AUDIO, new AudioMsgBody(url, fileName, ext));
    }

    public void set_handle_type(int handleType) {
        _handle_type = handleType;
    }

    @Override
    public String cmd() {
        return "msg";
    }

    @Override
    public RespMessage reply(JsonObject answer) {
        return GSON.fromJson(answer, RespMessage.class);
    }

    @Override
    public RespMessage failure(int code, String msg) {
        RespMessage resp = new RespMessage();
        resp.errorCode = code;
        resp.errorMsg = msg;
        return resp;
    }
}
