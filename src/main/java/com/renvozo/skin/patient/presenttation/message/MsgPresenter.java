package com.renvozo.skin.patient.presenttation.message;

import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.model.ImSocketEvent;
import com.renvozo.skin.patient.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Hands IM socket state changes (posted by AppContext from the socket's thread) to the view on
 * the main thread, always after the current message, so start() may run before the view is built.
 */
public class MsgPresenter extends BasePresenter<MsgContract.View> implements MsgContract.Presenter {

    @Override
    public void start() {
        super.start();
        addDisposable(RxBus.getInstance().toObservable(ImSocketEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        getView().setImStatus();
                    }
                }));
    }
}
