/*
 * Pairs the discovery screen's presenter and view types; neither adds members to what its base
 * type declares.
 */
package com.renvozo.skin.patient.presenttation.find;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;

public interface FindContract {

    interface Presenter extends IPresenter<View> {

    }

    interface View extends BaseView {
    }

}
