/*
 * Event carrying one system-message number. It is Parcelable so it can be put into an Android
 * Intent or Bundle and rebuilt on the other side.
 */
package com.renvozo.skin.patient.data.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 系统消息
 */
public class SystemInfoEvent implements Parcelable {

    private String messageNo;


    public String getMessageNo() {
        return messageNo;
    }

    public void setMessageNo(String messageNo) {
        this.messageNo = messageNo;
    }

    public SystemInfoEvent(String messageNo) {
        this.messageNo = messageNo;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageNo);
    }

    /**
     * Reads back the single string that writeToParcel wrote, so a null messageNo is restored as
     * null.
     */
    protected SystemInfoEvent(Parcel in) {
        this.messageNo = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild the event, and newArray to size typed arrays when
     * a list of them is unparcelled.
     */
    public static final Parcelable.Creator<SystemInfoEvent> CREATOR = new Parcelable.Creator<SystemInfoEvent>() {
        @Override
        public SystemInfoEvent createFromParcel(Parcel source) {
            return new SystemInfoEvent(source);
        }

        @Override
        public SystemInfoEvent[] newArray(int size) {
            return new SystemInfoEvent[size];
        }
    };
}
