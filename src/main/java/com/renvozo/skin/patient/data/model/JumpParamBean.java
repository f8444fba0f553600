/*
 * Holds the title, description, URLs, event id, type and attributes that one jump, share or
 * analytics call reads. Each field has a plain getter and setter.
 */
package com.renvozo.skin.patient.data.model;

/**
 * Arguments of a page's jump, share or analytics call.
 */
public class JumpParamBean {
    /**
     * The underscore field names carry over unchanged into the accessor names, such as
     * getMsg_title.
     */
    private String msg_title;
    private String msg_desc;
    private String msg_url;
    private String msg_cdn_url;
    private String eventId;
    /**
     * type is a plain int that reads 0 when never set, and nothing here checks its range.
     */
    private int type;
    /**
     * attributes is a single String; any structure inside it is left to whoever reads it.
     */
    private String attributes;

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_desc() {
        return msg_desc;
    }

    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }

    public String getMsg_url() {
        return msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public String getMsg_cdn_url() {
        return msg_cdn_url;
    }

    public void setMsg_cdn_url(String msg_cdn_url) {
        this.msg_cdn_url = msg_cdn_url;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }
}
