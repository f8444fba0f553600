/*
 * Holds the page description and a list of WebArgumentsBean menu entries; both read null until
 * their setters run.
 */
package com.renvozo.skin.patient.data.model;

/**
 * The mine page: description and menu.
 */
public class MinePageBean {
    private String description;
    private java.util.List<WebArgumentsBean> menuResList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public java.util.List<WebArgumentsBean> getMenuResList() {
        return menuResList;
    }

    public void setMenuResList(java.util.List<WebArgumentsBean> menuResList) {
        this.menuResList = menuResList;
    }
}
