/*
 * Drives the chat screen: start subscribes to RxBus for incoming messages and refresh events and
 * hands them to the view on the main thread. Stored messages are read from GreenDao on the calling
 * thread, while consultation info and refunds are fetched through DataManager on the io scheduler
 * and delivered on the main thread. Every subscription is registered with addDisposable, and each
 * async callback checks isViewAttached before touching the view.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.os.CountDownTimer;

import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.event.RefreshChatEvent;
import com.renvozo.skin.patient.data.model.db.IMessageBean;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.GreenDaoUtils;
import com.renvozo.skin.patient.utils.ToastUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChatPresenter extends BasePresenter<ChatContract.View> implements ChatContract.Presenter {



    /**
     * Assigned by downTime; constructing it does not start it.
     */
    CountDownTimer countDownTimer;


    @Override
    public void start() {
        super.start();
        // Events are moved to the main thread before reaching the view, and are dropped when no
        // view is attached.
        addDisposable(RxBus.getInstance().toObservable(IMessageBean.class).observeOn(AndroidSchedulers.mainThread()).subscribe(message -> {
            if (isViewAttached()) {
                getView().receiveMessage(message);
            }
        }));
        addDisposable(RxBus.getInstance().toObservable(RefreshChatEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(refresh -> {
            if (isViewAttached()) {
                getView().reFresh();
            }
        }));
    }

    @Override
    public void getMessages(long receiverId, int offset) {
        List<IMessageBean> message = GreenDaoUtils.queryChatMessages(receiverId, offset);
        getView().setMessages(message);
    }

    @Override
    public void getPatient(long receiverId) {
        addDisposable(DataManager.getInstance().getImInfoForDoctor(receiverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (isViewAttached()) {
                        getView().cancelDialog();
                    }
                })
                .subscribe(chatConsultInfo -> {
                    if (isViewAttached()) {
                        getView().setPatient(chatConsultInfo);
                    }
                }, e -> {
                    // errors are not shown for this silent refresh
                    isViewAttached();
                }));
    }


    /**
     * Builds a timer that ticks once a second doing nothing and, downTime milliseconds later,
     * calls the silent getPatient; start must be called on countDownTimer before it fires.
     */
    private void downTime(long receiverId, long downTime) {
        countDownTimer = new CountDownTimer(downTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                getPatient(receiverId);
            }
        };
    }

    @Override
    public void getPatient(long receiverId, int delaySeconds) {
        // The dialog is shown before subscribing; doFinally closes it after success, error or
        // disposal.
        getView().showDialog();
        addDisposable(DataManager.getInstance().getImInfoForDoctor(receiverId, delaySeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (isViewAttached()) {
                        getView().cancelDialog();
                    }
                })
                .subscribe(chatConsultInfo -> {
                    if (isViewAttached()) {
                        getView().setPatient(chatConsultInfo);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        // The toast text comes from AppException.getExceptionMessage for the
                        // error.
                        ToastUtil.showToast(AppException.getExceptionMessage(e));
                    }
                }));
    }

    @Override
    public void refundConsultation(long consultationId) {
        getView().showDialog();
        addDisposable(DataManager.getInstance().refundConsultation(consultationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (isViewAttached()) {
                        getView().cancelDialog();
                    }
                })
                .subscribe(reponse -> {
                    if (isViewAttached()) {
                        // The server's message string is handed to the view unchanged after a
                        // successful refund.
                        getView().refundConsultation(reponse.getMsg());
                    }
                }, e -> {
                    if (isViewAttached()) {
                        ToastUtil.showToast(AppException.getExceptionMessage(e));
                    }
                }));
    }

    @Override
    public void closeChatByDoctor(long consultationId) {

    }


}
