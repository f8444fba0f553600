package com.renvozo.skin.patient.data.model;

/**
 * Image code of the SMS login: its key and picture.
 */
public class ImageCodeBean {
    private String code;
    private String imageUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
