/*
 * Pairs the chat screen's callbacks with the presenter operations that feed them: the presenter
 * loads consultation info, stored messages and refunds, and reports results back through the View
 * methods.
 */
package com.renvozo.skin.patient.presenttation.im;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.ChatConsultInfoBean;
import com.renvozo.skin.patient.data.model.db.IMessageBean;

import java.util.List;

public interface ChatContract {

    interface View extends BaseView {
        void setPatient(ChatConsultInfoBean chatConsultInfo);

        void receiveMessage(IMessageBean imessageBean);

        void setMessages(List<IMessageBean> messageBeans);

        void reFresh();

        void closeChat();

        void refundConsultation(String msg);
    }

    interface Presenter extends IPresenter<View> {
        /**
         * In ChatPresenter this overload shows a loading dialog and toasts errors, while the
         * single-argument overload fetches silently.
         */
        void getPatient(long receiverId, int delaySeconds);

        void getPatient(long receiverId);

        void getMessages(long receiverId, int offset);

        void refundConsultation(long consultationId);

        void closeChatByDoctor(long consultationId);

    }
}
