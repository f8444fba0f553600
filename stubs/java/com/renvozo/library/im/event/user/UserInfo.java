/* Stand-in for the IM SDK's user card sent with each message (the sender). */
package com.renvozo.library.im.event.user;

public class UserInfo {
    public long userId;
    public String userName;
    public String nickName;
    public String figureUri;
    public String phone;
    public String gender;
    public int age;
    public String extra;
    public String ext;

    public UserInfo(long userId, String userName, String nickName, String figureUri, String phone,
                    String gender, int age, String extra, String ext) {
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.figureUri = figureUri;
        this.phone = phone;
        this.gender = gender;
        this.age = age;
        this.extra = extra;
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", userName=" + userName + ", figureUri=" + figureUri + "}";
    }
}
