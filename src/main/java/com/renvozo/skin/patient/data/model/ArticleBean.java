/*
 * Holds one feed article's string fields, each with a plain getter and setter and no other logic,
 * so every field reads null until its setter runs.
 */
package com.renvozo.skin.patient.data.model;

/**
 * An article of the home feed.
 */
public class ArticleBean {
    /**
     * contNo is kept as a String; nothing here parses or checks it.
     */
    private String contNo;
    private String contTitle;
    private String cmsTag;
    private String cover;
    /**
     * The doctor's name and picture path are stored directly on the article as their own fields,
     * not as a nested doctor object.
     */
    private String doctorName;
    private String doctorPicturePath;
    /**
     * titleName is separate from contTitle, and neither getter falls back to the other when one is
     * null.
     */
    private String titleName;

    public String getContNo() {
        return contNo;
    }

    public void setContNo(String contNo) {
        this.contNo = contNo;
    }

    public String getContTitle() {
        return contTitle;
    }

    public void setContTitle(String contTitle) {
        this.contTitle = contTitle;
    }

    public String getCmsTag() {
        return cmsTag;
    }

    public void setCmsTag(String cmsTag) {
        this.cmsTag = cmsTag;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPicturePath() {
        return doctorPicturePath;
    }

    public void setDoctorPicturePath(String doctorPicturePath) {
        this.doctorPicturePath = doctorPicturePath;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
