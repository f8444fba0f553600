/*
 * Event carrying one int, the new message-list count, set in the constructor and changeable
 * through the setter.
 */
package com.renvozo.skin.patient.data.event;

/**
 * @description :消息列表个数变化事件
 */
public class MessageNumEvent {

    private int num;

    public MessageNumEvent(int num) {
        this.num=num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
