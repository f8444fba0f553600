/*
 * Plain data holder for a banner entry: each field has a getter and a setter that store and return
 * it as is, with no checks. Unset fields stay null, and id stays 0.
 */
package com.renvozo.skin.patient.presenttation.discover;

public class BrandBannerBean {

    private int id;
    private String imageUrl;
    private String bannerType;
    /**
     * Typed as Object, so any value may be stored here; readers must check or cast its runtime
     * type before using it as text.
     */
    private Object videoUrl;
    private String cmd;
    private String param;
    /**
     * Held as a String rather than a boolean, so callers must compare its text to decide whether a
     * small window applies.
     */
    private String hasMiniWindow;
    private String activityNo;
    private String miniImageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public Object getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(Object videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getHasMiniWindow() {
        return hasMiniWindow;
    }

    public void setHasMiniWindow(String hasMiniWindow) {
        this.hasMiniWindow = hasMiniWindow;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getMiniImageUrl() {
        return miniImageUrl;
    }

    public void setMiniImageUrl(String miniImageUrl) {
        this.miniImageUrl = miniImageUrl;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
