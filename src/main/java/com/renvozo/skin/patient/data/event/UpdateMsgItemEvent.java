package com.renvozo.skin.patient.data.event;

/**
 * Status codes are multiples of ten; the default 0 equals 00, not purchased.
 */
public class UpdateMsgItemEvent {

    /**
     * 00=未购买
     * 10=已成功购买
     * 20=退款处理中
     * 30=已退款
     * 40=无需处理
     */
    private int status=0;


}
