package com.renvozo.skin.patient.presenttation.message;

/**
 * One consultation notice of v1/message/list: msgType 1 text, 2 picture, 3 video, 4 audio;
 * msgTotalNum unread notices of it; timestamp in epoch ms.
 */
public class ConsultMessageBean {
    private int msgType;
    private String msgContent;
    private int msgTotalNum;
    private long timestamp;

    public int getMsgType() {
        return msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public int getMsgTotalNum() {
        return msgTotalNum;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
