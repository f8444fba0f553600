package com.renvozo.skin.patient.presenttation.discover;

/**
 * One entry of a discover module: a category (type 1), brand (3), video (5) or encyclopedia
 * article (9). title and imageUrl are what the category and brand grids show; the video list shows
 * imageUrl, contTitle and browseCount.
 */
public class DiscoverModuleItemBean {
    private String moduleType;
    private String cmd;
    private String param;
    private String brandNo;
    private String contNo;
    private String contTitle;
    private String title;
    private String imageUrl;
    private String introduction;
    private int browseCount;
    private int starCount;
    private int acceptNum;

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getCmd() {
        return cmd;
    }

    public String getParam() {
        return param;
    }

    public String getBrandNo() {
        return brandNo;
    }

    public String getContNo() {
        return contNo;
    }

    public String getContTitle() {
        return contTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getStarCount() {
        return starCount;
    }

    public int getAcceptNum() {
        return acceptNum;
    }
}
