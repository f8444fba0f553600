/*
 * Declares the discover screen's roles: a view that receives a DiscoverBean through setDiscover,
 * and a presenter bound to that view.
 */
package com.renvozo.skin.patient.presenttation.discover;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.DiscoverBean;

public interface DiscoverContract {
    interface View extends BaseView {

        void setDiscover(DiscoverBean data);
    }

    interface Presenter extends IPresenter<View> {
        void getDiscover();
    }

}
