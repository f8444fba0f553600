/*
 * Carries one festival splash entry: an image URL, a duration, start, end and update times, an
 * object type and an expired flag. It is Parcelable, so it can be passed between Android
 * components. writeToParcel and the Parcel constructor handle the fields in one fixed order, and
 * CREATOR lets the platform rebuild single instances and arrays.
 */
package com.renvozo.skin.patient.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FestivalSplash implements Parcelable {

    /**
     * duringTime : 3
     * startTime : 1499241600000
     * endTime : 1499760000000
     * updateAt : 1496483977000
     * objectType : 1
     * expired : false
     */

    private int duringTime;
    private long startTime;
    private long endTime;
    private long updateAt;
    private int objectType;
    /**
     * This is a stored flag, not a computed one. isExpired never compares startTime or endTime
     * with the clock, so it reports whatever value was last set or unparcelled.
     */
    private boolean expired;
    private String imageUrl;

    public int getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(int duringTime) {
        this.duringTime = duringTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in FestivalSplash(Parcel). A new field has to
        // be added at the same position in both, or every later field is read from the wrong
        // bytes.
        dest.writeInt(this.duringTime);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.updateAt);
        dest.writeInt(this.objectType);
        // True goes out as byte 1 and false as 0, matching the readByte() != 0 test in the Parcel
        // constructor.
        dest.writeByte(this.expired ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
    }

    public FestivalSplash() {
    }

    protected FestivalSplash(Parcel in) {
        this.duringTime = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.updateAt = in.readLong();
        this.objectType = in.readInt();
        this.expired = in.readByte() != 0;
        this.imageUrl = in.readString();
    }

    public static final Creator<FestivalSplash> CREATOR = new Creator<FestivalSplash>() {
        @Override
        public FestivalSplash createFromParcel(Parcel source) {
            return new FestivalSplash(source);
        }

        @Override
        public FestivalSplash[] newArray(int size) {
            return new FestivalSplash[size];
        }
    };
}
