/*
 * Holds two strings, a service online-hours text and a service phone value. The class note shows
 * the hours as free text and the phone as empty, and neither string is parsed here.
 */
package com.renvozo.skin.patient.data.model;

public class JsBean {
    /**
     * serviceonlinetime :  周一至周日9:30-21:00
     * servicetel :
     */

    private String serviceonlinetime;
    private String servicetel;

    public String getServiceonlinetime() {
        return serviceonlinetime;
    }

    public void setServiceonlinetime(String serviceonlinetime) {
        this.serviceonlinetime = serviceonlinetime;
    }

    public String getServicetel() {
        return servicetel;
    }

    public void setServicetel(String servicetel) {
        this.servicetel = servicetel;
    }
}
