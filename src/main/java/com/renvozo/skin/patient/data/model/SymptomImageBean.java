/*
 * Holds one symptom image as an int type code and a URL, and can be written to and rebuilt from an
 * Android Parcel. writeToParcel writes the type and then the URL, and the Parcel constructor reads
 * them back in that order. CREATOR rebuilds single instances and arrays.
 */
package com.renvozo.skin.patient.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SymptomImageBean implements Parcelable {
    /**
     * imageType : 1
     */
    private int imageType;
    private String imageUrl;

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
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
        // The int must come before the string here, as it does in SymptomImageBean(Parcel).
        // Swapping the order on one side alone would read the URL bytes as the type.
        dest.writeInt(this.imageType);
        dest.writeString(this.imageUrl);
    }

    public SymptomImageBean() {
    }

    protected SymptomImageBean(Parcel in) {
        this.imageType = in.readInt();
        this.imageUrl = in.readString();
    }

    public static final Creator<SymptomImageBean> CREATOR = new Creator<SymptomImageBean>() {
        @Override
        public SymptomImageBean createFromParcel(Parcel source) {
            return new SymptomImageBean(source);
        }

        @Override
        public SymptomImageBean[] newArray(int size) {
            return new SymptomImageBean[size];
        }
    };
}
