/*
 * Holds the user's numbers, phone, token, IM ids and profile. userNo, imUserNo and imAppId have
 * only getters and no constructor sets them, so only a field-writing deserializer such as Gson can
 * fill them.
 */
package com.renvozo.skin.patient.data.model;

/**
 * The app's logged-in user (from the token exchange or the SMS login). The ids are digit strings.
 */
public class User {
    private String userNo;
    private String userPhone;
    private String accessToken;
    private String imUserNo;
    private String imAppId;
    private String name;
    /**
     * The underscore stays in the field name, so the accessors are getAvatar_https and
     * setAvatar_https, and a field-based JSON mapper matches the key avatar_https.
     */
    private String avatar_https;
    private String description;

    public String getUserNo() {
        return userNo;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getImUserNo() {
        return imUserNo;
    }

    public String getImAppId() {
        return imAppId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_https() {
        return avatar_https;
    }

    public void setAvatar_https(String avatar_https) {
        this.avatar_https = avatar_https;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Leaves out accessToken, avatar and description, so logging a User does not print the
        // token; it does print the phone number.
        return "User{userNo='" + userNo + "', userPhone='" + userPhone + "', imUserNo='" + imUserNo
                + "', imAppId='" + imAppId + "', name='" + name + "'}";
    }
}
