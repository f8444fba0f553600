package com.renvozo.skin.patient.data.model;

/**
 * Payload of a push: the command as a BannerBeanPush JSON string.
 */
public class PushBean {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
