/*
 * Requests one page of doctors by name on the IO scheduler and reports it on the main thread. The
 * view gets either the list with a flag saying whether another page may exist, or an error
 * message.
 */
package com.renvozo.skin.patient.presenttation.doctor;

import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.model.DoctorBean;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DoctorListPresenter extends BasePresenter<DoctorListContract.View> implements DoctorListContract.Presenter {
    /**
     * Sent as the page size and also used as the full-page test below.
     */
    static final int PAGE_SIZE = 20;

    @Override
    public void loadDoctors(String doctorName, int pageNum) {
        addDisposable(DataManager.getInstance().doctorList(doctorName, PAGE_SIZE, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> {
                    if (getView() != null) {
                        // A null list becomes empty, so the view still gets a list, with hasMore
                        // false. With 40 matching doctors, pages 1 and 2 return 20 each and report
                        // true; page 3 comes back empty and reports false.
                        List<DoctorBean> list = content.getList() == null ? new ArrayList<>() : content.getList();
                        // a full page means more may follow
                        getView().showDoctors(list, pageNum, list.size() >= PAGE_SIZE);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().showLoadError(AppException.getExceptionMessage(throwable));
                    }
                }));
    }
}
