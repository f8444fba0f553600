/*
 * Holds version data (appVersion, appNewVersion, upgradeIntro, upgradeUrl and the isForced level)
 * with plain accessors. Its toString prints all five.
 */
package com.renvozo.skin.patient.data.model;

public class VersionInfoBean {

    /**
     * appVersion : 2.0.7
     * appNewVersion : 3.3
     * isForced : 2
     */

    private String appVersion;
    private String appNewVersion;
    private String upgradeIntro;
    /**
     * With the sample value 2, getIsForced returns 2 unchanged; no enum or check limits the value
     * to the three levels listed.
     */
    private int isForced;//强制升级字段，0表示无需升级，1表示推荐升级，2表示强制升级
    private String upgradeUrl;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(String appNewVersion) {
        this.appNewVersion = appNewVersion;
    }

    public String getUpgradeIntro() {
        return upgradeIntro;
    }

    public void setUpgradeIntro(String upgradeIntro) {
        this.upgradeIntro = upgradeIntro;
    }

    public int getIsForced() {
        return isForced;
    }

    public void setIsForced(int isForced) {
        this.isForced = isForced;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    @Override
    public String toString() {
        // The string is built by concatenation, so a null field prints as 'null' inside quotes.
        // The last label reads upgradeURL, although the field is named upgradeUrl.
        return "VersionInfoBean{" +
                "appVersion='" + appVersion + '\'' +
                ", appNewVersion='" + appNewVersion + '\'' +
                ", upgradeIntro='" + upgradeIntro + '\'' +
                ", isForced=" + isForced +
                ", upgradeURL='" + upgradeUrl + '\'' +
                '}';
    }
}
