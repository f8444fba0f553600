/*
 * Wraps one list of SystemInfoBean. The field has package access, so code in the same package can
 * bypass the accessors.
 */
package com.renvozo.skin.patient.data.model;

import java.util.List;

public class SystemMessageContentBean {
    List<SystemInfoBean> list;

    public List<SystemInfoBean> getList() {
        return list;
    }

    public void setList(List<SystemInfoBean> list) {
        this.list = list;
    }
}
