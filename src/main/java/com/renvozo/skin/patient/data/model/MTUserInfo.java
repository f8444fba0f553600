/*
 * Holds the account user's phone, screen name, description and two avatar strings, each through a
 * plain getter and setter that reads null until set.
 */
package com.renvozo.skin.patient.data.model;

/**
 * The account library's user.
 */
public class MTUserInfo {
    private String phone;
    private String screen_name;
    private String description;
    /**
     * avatar_https and avatar are stored separately, and neither getter falls back to the other
     * when one is empty.
     */
    private String avatar_https;
    private String avatar;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar_https() {
        return avatar_https;
    }

    public void setAvatar_https(String avatar_https) {
        this.avatar_https = avatar_https;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
