/*
 * Holds one int flag, needCode, with the sample value 1, stored and returned unchanged.
 */
package com.renvozo.skin.patient.data.model;

public class ObtainPhoneCodeBean {
    /**
     * needCode : 1
     */
    private int needCode;

    public int getNeedCode() {
        return needCode;
    }

    public void setNeedCode(int needCode) {
        this.needCode = needCode;
    }
}
