/*
 * Pairs a module type string with the module's item list. Because the item type lives in the
 * presentation package, this data model depends on that package.
 */
package com.renvozo.skin.patient.data.model;

/**
 * A module of the discover page.
 */
public class DiscoverModuleBean {
    /**
     * moduleType is a free string; nothing here restricts it to known values.
     */
    private String moduleType;
    private java.util.List<com.renvozo.skin.patient.presenttation.discover.DiscoverModuleItemBean> list;

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public java.util.List<com.renvozo.skin.patient.presenttation.discover.DiscoverModuleItemBean> getList() {
        return list;
    }

    public void setList(java.util.List<com.renvozo.skin.patient.presenttation.discover.DiscoverModuleItemBean> list) {
        this.list = list;
    }
}
