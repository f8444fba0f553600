/*
 * Contract for the Mine page: the presenter loads page data and messages for a user id, and the
 * view receives the user and the page content.
 */
package com.renvozo.skin.patient.presenttation.home;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.MinePageBean;
import com.renvozo.skin.patient.data.model.User;

public interface MineContract {
    interface View extends BaseView {
        void setUser(User user);

        void setContent(MinePageBean bean);
    }

    interface Presenter extends IPresenter<View> {
        void loadData();

        void getMessages(long userId);
    }
}
