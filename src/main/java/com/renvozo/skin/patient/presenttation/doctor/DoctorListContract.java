package com.renvozo.skin.patient.presenttation.doctor;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.DoctorBean;

import java.util.List;

/**
 * Doctor list: pages of doctors found by name.
 */
public interface DoctorListContract {

    interface View extends BaseView {
        /** A page arrived; page 1 replaces the list. */
        void showDoctors(List<DoctorBean> doctors, int pageNum, boolean hasMore);

        void showLoadError(String message);
    }

    interface Presenter extends IPresenter<View> {
        void loadDoctors(String doctorName, int pageNum);
    }
}
