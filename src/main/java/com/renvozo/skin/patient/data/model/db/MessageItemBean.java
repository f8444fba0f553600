package com.renvozo.skin.patient.data.model.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One conversation row (per peer) of the local message database.
 */
@Entity
public class MessageItemBean {
    /** key: joinString(peerId, myId) */
    @Id
    private String msgId;
    /** the peer's IM id */
    private long id;
    /** the local user's IM id */
    private long mineId;
    private String name;
    private String title;
    private String introduce;
    private String icon;
    private String content;
    private long time;
    /** unread messages */
    private int count;
    /** 0 last message from the peer, 1 from me, 2 read in the open chat */
    private int isMe;
    private int msgCloseStatus;
    private int diagnosisStatus;

    @Generated
    public MessageItemBean(String msgId, long id, long mineId, String name, String title, String introduce, String icon, String content, long time, int count, int isMe, int msgCloseStatus, int diagnosisStatus) {
        this.msgId = msgId;
        this.id = id;
        this.mineId = mineId;
        this.name = name;
        this.title = title;
        this.introduce = introduce;
        this.icon = icon;
        this.content = content;
        this.time = time;
        this.count = count;
        this.isMe = isMe;
        this.msgCloseStatus = msgCloseStatus;
        this.diagnosisStatus = diagnosisStatus;
    }

    @Generated
    public MessageItemBean() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMineId() {
        return mineId;
    }

    public void setMineId(long mineId) {
        this.mineId = mineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public int getMsgCloseStatus() {
        return msgCloseStatus;
    }

    public void setMsgCloseStatus(int msgCloseStatus) {
        this.msgCloseStatus = msgCloseStatus;
    }

    public int getDiagnosisStatus() {
        return diagnosisStatus;
    }

    public void setDiagnosisStatus(int diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    @Override
    public String toString() {
        return "MessageItemBean{" + "msgId=" + msgId + ", " + "id=" + id + ", " + "mineId=" + mineId + ", " + "name=" + name + ", " + "title=" + title + ", " + "introduce=" + introduce + ", " + "icon=" + icon + ", " + "content=" + content + ", " + "time=" + time + ", " + "count=" + count + ", " + "isMe=" + isMe + ", " + "msgCloseStatus=" + msgCloseStatus + ", " + "diagnosisStatus=" + diagnosisStatus + "}";
    }
}
