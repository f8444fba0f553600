/*
 * Carries a consult-message result to the View's setConsultMessage: the list of ConsultMessageBean
 * entries and a total count stored on its own.
 */
package com.renvozo.skin.patient.presenttation.message;

import java.util.List;

public class ConsultMessageRespBean {
    private List<ConsultMessageBean> msgList;
    /**
     * Set on its own, not computed from msgList, so it can differ from msgList.size().
     */
    private int totalNum;

    public List<ConsultMessageBean> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ConsultMessageBean> msgList) {
        this.msgList = msgList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
