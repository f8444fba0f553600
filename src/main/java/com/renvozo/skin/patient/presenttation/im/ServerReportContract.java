/*
 * Pairs the report view, which is told when an upload succeeds, with a presenter that starts the
 * upload.
 */
package com.renvozo.skin.patient.presenttation.im;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;

public interface ServerReportContract {

    interface View extends BaseView {

        void onUploadSuccessful();
    }

    interface Presenter extends IPresenter<View> {

        void uploadData();
    }
}
