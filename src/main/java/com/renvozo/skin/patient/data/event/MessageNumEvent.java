package com.renvozo.skin.patient.data.event;

/**
 * @description :消息列表个数变化事件
 */
public class MessageNumEvent {

    /**
     * Holds the new count passed to the constructor as num.
     */
    private int mum;

    public MessageNumEvent(int num) {
        this.mum=num;
    }

    public int getMum() {
        return mum;
    }

    public void setMum(int mum) {
        this.mum = mum;
    }
}
