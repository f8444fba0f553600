/*
 * Wraps one page as a list of DoctorBean; getList returns null until setList runs.
 */
package com.renvozo.skin.patient.data.model;

/**
 * A page of the doctor list.
 */
public class DoctorContentBean {
    private java.util.List<DoctorBean> list;

    public java.util.List<DoctorBean> getList() {
        return list;
    }

    public void setList(java.util.List<DoctorBean> list) {
        this.list = list;
    }
}
