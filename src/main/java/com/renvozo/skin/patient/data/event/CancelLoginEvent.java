/*
 * Field-less cancelled-login event, so its type alone is the signal.
 */
package com.renvozo.skin.patient.data.event;

/**
 * @description :取消登录event
 */
public class CancelLoginEvent {
    public CancelLoginEvent() {
    }
}
