package com.renvozo.skin.patient.data.model.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One chat row (a bubble) of the local message database.
 */
@Entity
public class IMessageBean implements MultiItemEntity {
    @Id(autoincrement = true)
    private Long id;
    private long msgId;
    /** the local user */
    private long senderId;
    /** the peer */
    private long receivedId;
    private long sendAt;
    private long createAt;
    /** 0 empty, 1/2 text in/out, 3/4 image, 5/6 audio, 7/8 tips, 9 diagnosis, 10 patient, 11 doctor, 12 restart */
    private int layoutType;
    /** IM message type: 1 text, 2 image, 4 audio (card rows 0) */
    private int msgType;
    private String content;
    /** IM ext; a voice message keeps its length in seconds here */
    private String ext;
    private String url;
    private String localUrl;
    private String fileName;
    /** 1 = voice played */
    private int readState;
    /** 0 sending, 1 sent, 2 failed */
    private int sendState;
    private int audioTime;

    @Generated
    public IMessageBean(Long id, long msgId, long senderId, long receivedId, long sendAt, long createAt, int layoutType, int msgType, String content, String ext, String url, String localUrl, String fileName, int readState, int sendState, int audioTime) {
        this.id = id;
        this.msgId = msgId;
        this.senderId = senderId;
        this.receivedId = receivedId;
        this.sendAt = sendAt;
        this.createAt = createAt;
        this.layoutType = layoutType;
        this.msgType = msgType;
        this.content = content;
        this.ext = ext;
        this.url = url;
        this.localUrl = localUrl;
        this.fileName = fileName;
        this.readState = readState;
        this.sendState = sendState;
        this.audioTime = audioTime;
    }

    @Generated
    public IMessageBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getReceivedId() {
        return receivedId;
    }

    public void setReceivedId(long receivedId) {
        this.receivedId = receivedId;
    }

    public long getSendAt() {
        return sendAt;
    }

    public void setSendAt(long sendAt) {
        this.sendAt = sendAt;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    /** The row's view type in the chat list (the layout type). */
    @Override
    public int getItemType() {
        return layoutType;
    }

    @Override
    public String toString() {
        return "IMessageBean{" + "id=" + id + ", " + "msgId=" + msgId + ", " + "senderId=" + senderId + ", " + "receivedId=" + receivedId + ", " + "sendAt=" + sendAt + ", " + "createAt=" + createAt + ", " + "layoutType=" + layoutType + ", " + "msgType=" + msgType + ", " + "content=" + content + ", " + "ext=" + ext + ", " + "url=" + url + ", " + "localUrl=" + localUrl + ", " + "fileName=" + fileName + ", " + "readState=" + readState + ", " + "sendState=" + sendState + ", " + "audioTime=" + audioTime + "}";
    }
}
