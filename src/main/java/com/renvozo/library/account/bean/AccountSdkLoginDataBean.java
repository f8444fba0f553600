package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * How a host wants the login page dressed (read through AccountSdkLoginScreenUtil): the dialog
 * title, the type (1 = overseas, anything else = mainland) and the tick and cursor colours (0 = none).
 */
public class AccountSdkLoginDataBean implements Serializable {
    private String title;
    private int type;
    private int tickColor;
    private int cursorColor;

    public AccountSdkLoginDataBean(String title, int type, int tickColor, int cursorColor) {
        this.title = title;
        this.type = type;
        this.tickColor = tickColor;
        this.cursorColor = cursorColor;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getTickColor() {
        return tickColor;
    }

    public int getCursorColor() {
        return cursorColor;
    }
}
