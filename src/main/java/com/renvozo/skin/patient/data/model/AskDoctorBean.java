/*
 * Holds one header card's type code and its title, text, logo, tag and button link strings, each
 * through a plain getter and setter.
 */
package com.renvozo.skin.patient.data.model;

/**
 * An entry card of the home header (type 1 science, 2 expert, 3 AI).
 */
public class AskDoctorBean {
    /**
     * type is a plain int with no check, so any value is kept as given; an unset card reads 0,
     * which is none of the listed codes.
     */
    private int type;
    private String title;
    private String text;
    private String logo;
    private String tagUrl;
    /**
     * btnHref is only stored; nothing here opens or validates the link.
     */
    private String btnHref;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public String getBtnHref() {
        return btnHref;
    }

    public void setBtnHref(String btnHref) {
        this.btnHref = btnHref;
    }
}
