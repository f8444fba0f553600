/*
 * Carries a set of image URLs, with their text, time and position data, between Android screens as
 * a Parcelable. The class note names two sources recorded in from. 0 means chat images. 1 means
 * diagnosis detail cards, where content and times hold the diagnosis text and time. writeToParcel
 * and the Parcel constructor handle all seven fields in the same order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package com.renvozo.skin.patient.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 两种来源
 * 0 聊天  content时间  images imgs
 * 1 诊断  content 诊断情况 times诊断时间 images picList 查看详情卡片 诊断卡片
 */
public class ShowImageSourceBean implements Parcelable {
    /**
     * content : 真实性醋精VS
     * times : 2017-04-07
     */

    private String content;
    private List<String> images;
    private String times;
    //  比较简单 0 文字聊天的 ImageBean 1 查看详情的
    private int from;
    private int itemPosition;
    private long consultId;
    private int position;

    public long getConsultId() {
        return consultId;
    }

    public void setConsultId(long consultId) {
        this.consultId = consultId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public ShowImageSourceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // A null images list is written as a length of -1 and read back as null by
        // createStringArrayList. A non-null list comes back as a new ArrayList, not the sender's
        // instance.
        dest.writeStringList(this.images);
        dest.writeString(this.times);
        dest.writeInt(this.from);
        dest.writeInt(this.itemPosition);
        // consultId is the only long in this sequence, and reading it with readInt would shift
        // every later field.
        dest.writeLong(this.consultId);
        dest.writeInt(this.position);
    }

    protected ShowImageSourceBean(Parcel in) {
        this.content = in.readString();
        this.images = in.createStringArrayList();
        this.times = in.readString();
        this.from = in.readInt();
        this.itemPosition = in.readInt();
        this.consultId = in.readLong();
        this.position = in.readInt();
    }

    public static final Creator<ShowImageSourceBean> CREATOR = new Creator<ShowImageSourceBean>() {
        @Override
        public ShowImageSourceBean createFromParcel(Parcel source) {
            return new ShowImageSourceBean(source);
        }

        @Override
        public ShowImageSourceBean[] newArray(int size) {
            return new ShowImageSourceBean[size];
        }
    };
}
