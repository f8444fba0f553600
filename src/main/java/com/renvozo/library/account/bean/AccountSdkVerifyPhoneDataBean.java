/*
 * Carries everything AccountSdkVerifyPhoneActivity reads from its verify_data extra; from selects
 * the mode, and which other fields matter depends on it.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * What the verify-phone page needs: why (1 register, 2 bind), the phone and a pending login.
 */
public class AccountSdkVerifyPhoneDataBean implements Serializable {
    /**
     * 1 means register, which reads phoneCC, phoneNum and pwd. Any other value is taken as a bind,
     * which reads phoneCC, phoneNum, platform and loginData; an unset from stays 0 and so takes
     * the bind path.
     */
    private int from;
    private String phoneCC;
    private String phoneNum;
    private String platform;
    private String loginData;
    /**
     * Sent together with the typed code when registering; not read on the bind path.
     */
    private String pwd;
    private String captcha;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getPhoneCC() {
        return phoneCC;
    }

    public void setPhoneCC(String phoneCC) {
        this.phoneCC = phoneCC;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
