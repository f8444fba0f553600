/*
 * Field-less refresh event for chat messages; its type is the whole payload.
 */
package com.renvozo.skin.patient.data.event;

/**
 * @description :刷新点击过问诊单的消息
 */
public class RefreshChatEvent {

    public RefreshChatEvent() {
    }
}
