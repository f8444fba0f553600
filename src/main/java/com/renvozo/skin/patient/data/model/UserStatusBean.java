/*
 * Holds a chatInfo object together with a targetId and that target's name, figure URI, job title
 * and doctorAbstract, each with a plain getter and setter.
 */
package com.renvozo.skin.patient.data.model;

public class UserStatusBean {

    /**
     * doctorAbstract :
     * chatInfo : {"userId":0,"questionId":0,"satisfy":0,"questionStatus":0,"doctorId":0,"hasNotify":0,"waitTime":0,"questionType":0,"chatId":0,"messageList":[],"chatStatus":0,"questionClosed":0}
     * targetId : 0
     * jobTitle :
     */
    private String doctorAbstract;
    /**
     * In the sample, every id and status inside chatInfo is 0 and messageList is empty, so a
     * non-null chatInfo can still carry no ids or messages.
     */
    private ChatConsultInfoBean chatInfo;
    /**
     * This long reads 0 when unset, which is the same value the class sample shows. A value of 0
     * alone does not tell a missing target from one given as 0.
     */
    private long targetId;
    private String name;
    private String figureUri;
    private String jobTitle;

    public String getDoctorAbstract() {
        return doctorAbstract;
    }

    public void setDoctorAbstract(String doctorAbstract) {
        this.doctorAbstract = doctorAbstract;
    }

    public ChatConsultInfoBean getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatConsultInfoBean chatInfo) {
        this.chatInfo = chatInfo;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFigureUri() {
        return figureUri;
    }

    public void setFigureUri(String figureUri) {
        this.figureUri = figureUri;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
}
