/* Stand-in for the IM SDK's unread pull reply (list oldest to newest; empty on failure). */
package com.renvozo.library.im.event.msg;

import java.util.ArrayList;
import java.util.List;

public class RespUnreadMessage {
    public List<NotifyMessage> list = new ArrayList<>();
    public int errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "RespUnreadMessage{list=" + list + ", errorCode=" + errorCode + "}";
    }
}
