/*
 * Carries an area code and phone number between login pages as a Parcelable. setExtra puts the
 * object into a Bundle under KEY, and getPhoneExtra reads it back from an Intent. The parcel
 * constructor must read the two strings in the same order that writeToParcel writes them.
 */
package com.renvozo.library.account.bean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone number handed between login pages (to prefill the phone page).
 */
public class AccountSdkPhoneExtra implements Parcelable {
    /** The extra's key (PlatformLoginFragment writes the same key). */
    public static final String KEY = "PhoneExtra";

    private final String areaCode;
    private final String phoneNumber;

    public AccountSdkPhoneExtra(String areaCode, String phoneNumber) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads the area code first, then the number; changing the order here or in writeToParcel
     * alone would swap the two values.
     */
    protected AccountSdkPhoneExtra(Parcel in) {
        areaCode = in.readString();
        phoneNumber = in.readString();
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static void setExtra(Bundle bundle, AccountSdkPhoneExtra extra) {
        bundle.putParcelable(KEY, extra);
    }

    public static AccountSdkPhoneExtra getPhoneExtra(Intent intent) {
        // A null intent returns null without a lookup, and a missing extra also yields null, so
        // callers get null in both cases.
        return intent == null ? null : (AccountSdkPhoneExtra) intent.getParcelableExtra(KEY);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaCode);
        dest.writeString(phoneNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountSdkPhoneExtra> CREATOR = new Creator<AccountSdkPhoneExtra>() {
        @Override
        public AccountSdkPhoneExtra createFromParcel(Parcel in) {
            return new AccountSdkPhoneExtra(in);
        }

        @Override
        public AccountSdkPhoneExtra[] newArray(int size) {
            return new AccountSdkPhoneExtra[size];
        }
    };
}
