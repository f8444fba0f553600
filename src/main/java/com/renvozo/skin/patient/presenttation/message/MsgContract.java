package com.renvozo.skin.patient.presenttation.message;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;

/**
 * Contract of the message screen (MessageActivity): its title follows the IM socket state.
 */
public interface MsgContract {

    interface View extends BaseView {
        /** The IM socket state changed. */
        void setImStatus();
    }

    interface Presenter extends IPresenter<View> {
    }
}
