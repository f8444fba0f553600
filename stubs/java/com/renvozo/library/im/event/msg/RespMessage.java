/* Stand-in for the IM SDK's send reply: errorCode 0 ok, 1 errorMsg for the user, 10 log in again. */
package com.renvozo.library.im.event.msg;

public class RespMessage {
    public long msgId;
    public int errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "RespMessage{msgId=" + msgId + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
