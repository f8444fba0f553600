/*
 * start() subscribes to posted users and login cancellations on the bus. aliPay and wePay each get
 * a Boolean payment observable from DataManager and pass it to pay(), which takes the first item,
 * switches to the main thread, and either hands the redirect URL to the view or shows the error
 * text as a toast. Every subscription is handed to addDisposable.
 */
package com.renvozo.skin.patient.presenttation.webview;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.event.CancelLoginEvent;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.rx.RxBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pays through Alipay or WeChat and opens the page's redirect once paid; hands a fresh token to
 * the page when a user is posted after login, and steps back when login is cancelled.
 */
public class WebViewPresenter extends BasePresenter<WebViewContract.View> implements WebViewContract.Presenter {

    @Override
    public void start() {
        // The logout posts an empty User: only a user with a token is handed on.
        addDisposable(RxBus.getInstance().toObservable(User.class)
                .filter(user -> !TextUtils.isEmpty(user.getAccessToken()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // Every callback here checks getView() for null before use, not
                    // isViewAttached().
                    if (getView() != null) {
                        getView().refreshToken(user);
                    }
                }));
        addDisposable(RxBus.getInstance().toObservable(CancelLoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (getView() != null) {
                        getView().cancelLogin();
                    }
                }));
    }

    @Override
    public void aliPay(PayTask payTask, String signedContent, String redirectUrl) {
        // The Alipay observable is subscribed on the io scheduler, while the WeChat one gets no
        // subscribeOn and so runs where DataManager's observable or the caller puts it.
        pay(DataManager.getInstance().aLipay(payTask, signedContent).subscribeOn(Schedulers.io()), redirectUrl);
    }

    @Override
    public void wePay(Activity activity, IWXAPI iwxapi, String signedContent, String redirectUrl) {
        pay(DataManager.getInstance().wePay(activity, iwxapi, signedContent), redirectUrl);
    }

    private void pay(Observable<Boolean> payment, String redirectUrl) {
        // take(1) ends the subscription after the first item, so one payment produces at most one
        // paySuccess.
        addDisposable(payment.take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paid -> {
                    if (getView() != null) {
                        getView().paySuccess(redirectUrl);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        // AppException.getExceptionMessage turns the throwable into the toast
                        // text.
                        getView().showToast(AppException.getExceptionMessage(throwable));
                    }
                }));
    }
}
