/*
 * Holds one entry's title, href, icon and moduleType as plain strings, each with a getter and
 * setter and no checks.
 */
package com.renvozo.skin.patient.data.model;

/**
 * A menu entry of the mine page.
 */
public class WebArgumentsBean {
    private String title;
    private String href;
    private String icon;
    /**
     * moduleType is a String, so code that picks an entry by it has to compare with equals rather
     * than ==.
     */
    private String moduleType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }
}
