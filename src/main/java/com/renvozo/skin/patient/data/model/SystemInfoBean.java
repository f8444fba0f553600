/*
 * Holds one message's title, content, link, picture path and push time, all as plain strings, each
 * with its own getter and setter.
 */
package com.renvozo.skin.patient.data.model;

/**
 * A system message.
 */
public class SystemInfoBean {
    private String messageTitle;
    private String messageContent;
    private String messageUrl;
    private String picturePath;
    /**
     * pushTime stays a string, so any parsing or sorting by time has to happen where it is read;
     * nothing here converts it.
     */
    private String pushTime;

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }
}
