/*
 * App settings from the server: the customer-service phone and hours, the robot chat address, the
 * agreement version and the upgrade description. It is Parcelable. writeToParcel writes the five
 * strings in a fixed order, and the Parcel constructor reads them back in that same order, so
 * adding or reordering a field needs both to change together.
 */
package com.renvozo.skin.patient.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 配置
 */
public class ConfigBean implements Parcelable {

    /**
     * servicetel (string, optional): 客服电话 ,
     * serviceonlinetime (string, optional): 客服时间 ,
     * im_server_url (string, optional): 机器人对话地址 ,
     * agreement_version (string, optional): 协议版本 ,
     * upgrade_content (string, optional): 版本升级描述
     */

    private String servicetel;
    private String serviceonlinetime;
    /**
     * Named in camelCase here, while the field list above gives the key as im_server_url. The same
     * holds for agreementVersion and upgradeContent.
     */
    private String imServerUrl;
    private String agreementVersion;
    private String upgradeContent;

    public String getServicetel() {
        return servicetel;
    }

    public void setServicetel(String servicetel) {
        this.servicetel = servicetel;
    }

    public String getServiceonlinetime() {
        return serviceonlinetime;
    }

    public void setServiceonlinetime(String serviceonlinetime) {
        this.serviceonlinetime = serviceonlinetime;
    }

    public String getImServerUrl() {
        return imServerUrl;
    }

    public void setImServerUrl(String imServerUrl) {
        this.imServerUrl = imServerUrl;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and reads back as null, so any of these fields may be
        // absent after a round trip.
        dest.writeString(this.servicetel);
        dest.writeString(this.serviceonlinetime);
        dest.writeString(this.imServerUrl);
        dest.writeString(this.agreementVersion);
        dest.writeString(this.upgradeContent);
    }

    /**
     * Leaves all five strings null.
     */
    public ConfigBean() {
    }

    /**
     * Used by CREATOR; the read order must match the write order in writeToParcel exactly.
     */
    protected ConfigBean(Parcel in) {
        this.servicetel = in.readString();
        this.serviceonlinetime = in.readString();
        this.imServerUrl = in.readString();
        this.agreementVersion = in.readString();
        this.upgradeContent = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a ConfigBean, and newArray for arrays of them.
     */
    public static final Parcelable.Creator<ConfigBean> CREATOR = new Parcelable.Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel source) {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };
}
