package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * A login waiting for a bound phone, handed to the bind pages: its platform and login JSON.
 */
public class AccountSdkBindDataBean implements Serializable {
    private String platform;
    private String loginData;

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
}
