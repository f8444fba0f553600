package com.renvozo.skin.patient.data.model;

/**
 * Answer of an upload: type (photo or audio) and URL.
 */
public class ImPhotoDataBean {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
