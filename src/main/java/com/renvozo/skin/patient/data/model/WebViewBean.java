/*
 * Carries a page's title, url, share flag and type between screens as a Parcelable. The
 * constructors set title and url, share defaults to false, and type can only be set afterwards
 * through setType.
 */
package com.renvozo.skin.patient.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page to show in a web view screen: its title, URL, whether it can be shared and its type.
 */
public class WebViewBean implements Parcelable {
    private String title;
    private String url;
    private boolean share;
    private String type;

    /**
     * Leaves title and type null and share false.
     */
    public WebViewBean(String url) {
        this.url = url;
    }

    public WebViewBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Delegates to the two-argument constructor, then sets share.
     */
    public WebViewBean(String title, String url, boolean share) {
        this(title, url);
        this.share = share;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: title, url, share as one
     * byte, then type. Changing one order without the other mixes up the fields.
     */
    protected WebViewBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        share = in.readByte() != 0;
        type = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShare() {
        return share;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) (share ? 1 : 0));
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewBean> CREATOR = new Creator<WebViewBean>() {
        @Override
        public WebViewBean createFromParcel(Parcel in) {
            return new WebViewBean(in);
        }

        @Override
        public WebViewBean[] newArray(int size) {
            return new WebViewBean[size];
        }
    };

    @Override
    public String toString() {
        return "WebViewBean{title='" + title + "', url='" + url + "', share=" + share + ", type='" + type + "'}";
    }
}
