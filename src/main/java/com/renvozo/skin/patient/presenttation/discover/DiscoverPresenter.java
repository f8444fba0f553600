/*
 * Fetches the discover page data once per getDiscover call. The request runs on the IO scheduler
 * and its result comes back on the main thread. The subscription is registered with addDisposable
 * so the base presenter can dispose of it.
 */
package com.renvozo.skin.patient.presenttation.discover;

import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the discover page; a failure shows a toast and hands the view null.
 */
public class DiscoverPresenter extends BasePresenter<DiscoverContract.View> implements DiscoverContract.Presenter {

    @Override
    public void getDiscover() {
        addDisposable(DataManager.getInstance().getDiscover().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A view that detached before the answer arrived gets nothing, neither data
                    // nor toast.
                    if (isViewAttached()) {
                        getView().setDiscover(bean);
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        getView().setDiscover(null);
                    }
                }));
    }
}
