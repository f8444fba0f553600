/*
 * Stores the last signed-in user as plain strings (uid, area code, phone, screen name, avatar and
 * platform) for the welcome-back page and for AccountSdkPlatform's phone sign-in, which sends a
 * code to the stored phone.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * The last signed-in user, kept for the "welcome back" page.
 */
public class AccountSdkUserHistoryBean implements Serializable {
    /**
     * Kept as a String, although AccountSdkLoginSuccessBean holds the uid as a long and the user's
     * phone_cc as an int, so saving a login into history needs conversions.
     */
    private String uid;
    private String phone_cc;
    /**
     * An empty or null phone makes AccountSdkPlatform open the phone page instead of requesting a
     * code.
     */
    private String phone;
    private String screen_name;
    private String avatar;
    private String platform;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
