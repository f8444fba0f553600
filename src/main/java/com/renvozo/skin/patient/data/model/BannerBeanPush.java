/*
 * Banner payload from a push: the image, the popup flag and image, the show flag, the jump command
 * and a structured BannerParam. It is a plain holder without Parcelable support, unlike
 * BannerBeanApi.
 */
package com.renvozo.skin.patient.data.model;

/**
 * @description ：推送的banner数据
 */
public class BannerBeanPush {

    private String imageUrl;// Banner图片,
    private String hasMiniWindow;// 是否有弹窗图片1=有 0=没有",
    private String miniImageUrl;//弹窗read_more图片地址
    private int isShow;// 是否显示
    private String cmd;// 跳转内容(type KEY=url、action、open),
    /**
     * A nested object rather than the plain String param of BannerBeanApi; it stays null until it
     * is set.
     */
    private BannerParam param;


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHasMiniWindow() {
        return hasMiniWindow;
    }

    public void setHasMiniWindow(String hasMiniWindow) {
        this.hasMiniWindow = hasMiniWindow;
    }

    public String getMiniImageUrl() {
        return miniImageUrl;
    }

    public void setMiniImageUrl(String miniImageUrl) {
        this.miniImageUrl = miniImageUrl;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public BannerParam getParam() {
        return param;
    }

    public void setParam(BannerParam param) {
        this.param = param;
    }
}
