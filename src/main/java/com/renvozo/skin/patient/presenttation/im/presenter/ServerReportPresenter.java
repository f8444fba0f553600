/*
 * Handles the report upload step. It shows the view's dialog and waits 1200 milliseconds on a
 * timer. Then, on the main thread, it closes the dialog and tells the view the upload succeeded.
 */
package com.renvozo.skin.patient.presenttation.im.presenter;

import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.presenttation.im.ServerReportContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ServerReportPresenter extends BasePresenter<ServerReportContract.View> implements ServerReportContract.Presenter {

    @Override
    public void uploadData() {
        getView().showDialog();
        Disposable disp = Observable.timer(1200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    getView().cancelDialog();
                    getView().onUploadSuccessful();
                });
        // Handed to addDisposable; otherwise nothing would keep the subscription once this method
        // returns.
        addDisposable(disp);
    }
}
