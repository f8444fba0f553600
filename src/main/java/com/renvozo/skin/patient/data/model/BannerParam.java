/*
 * Parameters for opening a page or chat from a banner: the page title, url and href, the chat
 * target id, name, avatar and message number, the share text and icon, and a flag for clearing the
 * unread count. It is Parcelable. writeToParcel writes the nine strings and then the boolean as
 * one byte, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package com.renvozo.skin.patient.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description :bannerParam实体类
 */
public class BannerParam implements Parcelable {


    /**
     * title 页面标题
     * url 页面url
     * href  页面地址
     * imId // im跳转id
     * userName // 跳转im日志的对象
     * figureUri  // 跳转im日志的对象头像url
     * messageNo  //跳转im消息的messageNo
     * desc  //分享
     * icon_url //分享
     * isClearNum // 是否打开消息需要消除消息个数
     */

    private String title;// 页面标题
    private String url;// 页面url
    private String href;// 页面地址
    private String imId;// im跳转id
    private String userName;// 跳转im日志的对象
    private String figureUri;// 跳转im日志的对象头像url
    private String messageNo;//跳转im消息的messageNo
    private String desc;//分享
    private String icon_url;//分享

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getMessageNo() {
        return messageNo;
    }

    public void setMessageNo(String messageNo) {
        this.messageNo = messageNo;
    }

    /**
     * Declared after several getters but still part of the parcel, where it is written last as a
     * byte.
     */
    private boolean isClearNum;

    /**
     * Follows the boolean getter convention, so the getter is isClearNum() and the setter is
     * setClearNum().
     */
    public boolean isClearNum() {
        return isClearNum;
    }

    public void setClearNum(boolean clearNum) {
        isClearNum = clearNum;
    }

    public String getFigureUri() {
        return figureUri;
    }

    public void setFigureUri(String figureUri) {
        this.figureUri = figureUri;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves every string null and isClearNum false.
     */
    public BannerParam() {
    }


    /**
     * Prints title, url, href, imId, userName, figureUri and isClearNum. messageNo, desc and
     * icon_url do not appear in the output.
     */
    @Override
    public String toString() {
        return "BannerParam{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", href='" + href + '\'' +
                ", imId='" + imId + '\'' +
                ", userName='" + userName + '\'' +
                ", figureUri='" + figureUri + '\'' +
                ", isClearNum=" + isClearNum +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.href);
        dest.writeString(this.imId);
        dest.writeString(this.userName);
        dest.writeString(this.figureUri);
        dest.writeString(this.messageNo);
        dest.writeString(this.desc);
        dest.writeString(this.icon_url);
        // Parcel has no boolean writer used here, so the flag is stored as one byte: 1 for true
        // and 0 for false.
        dest.writeByte(this.isClearNum ? (byte) 1 : (byte) 0);
    }

    protected BannerParam(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.href = in.readString();
        this.imId = in.readString();
        this.userName = in.readString();
        this.figureUri = in.readString();
        this.messageNo = in.readString();
        this.desc = in.readString();
        this.icon_url = in.readString();
        // Any non-zero byte reads back as true, matching the 1/0 encoding above.
        this.isClearNum = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild the object, and newArray for arrays of it.
     */
    public static final Parcelable.Creator<BannerParam> CREATOR = new Parcelable.Creator<BannerParam>() {
        @Override
        public BannerParam createFromParcel(Parcel source) {
            return new BannerParam(source);
        }

        @Override
        public BannerParam[] newArray(int size) {
            return new BannerParam[size];
        }
    };
}
