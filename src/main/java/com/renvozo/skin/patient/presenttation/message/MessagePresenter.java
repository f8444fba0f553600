/*
 * Feeds the message tab's view from two sources: bus subscriptions made once in start(), and loads
 * run on demand through DataManager (message rows for a user id, doctors for account ids, the
 * latest system notice, the consultation notices). Every result is delivered on the main thread
 * and goes to the view only while one is attached. Each subscription is handed to addDisposable. A
 * SystemInfoEvent posted on the bus starts getSystemNewInfo(true), and closeChatByDoctor reuses
 * getDoctorListByIds with a one-element id array.
 */
package com.renvozo.skin.patient.presenttation.message;

import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.event.NoticeUpRedNumEvent;
import com.renvozo.skin.patient.data.event.SystemInfoEvent;
import com.renvozo.skin.patient.data.event.UpdateMsgItemEvent;
import com.renvozo.skin.patient.data.model.ImSocketEvent;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.SDLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The message tab: sessions from the local message database, the doctors behind them, the latest
 * system notice and the consultation notices; follows the bus (new session rows, closed
 * consultations, cleared counts, socket state, login changes).
 */
public class MessagePresenter extends BasePresenter<MessageContract.View> implements MessageContract.Presenter {

    @Override
    public void start() {
        super.start();
        RxBus bus = RxBus.getInstance();
        // Posts can come from any thread, so each subscription switches to the main thread before
        // it touches the view; a posted session row is handed to the view on its own through
        // update(item).
        addDisposable(bus.toObservable(MessageItemBean.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (isViewAttached()) {
                        getView().update(item);
                    }
                }));
        // The event's contents are not read; the view rebuilds its list through the no-argument
        // setMessages().
        addDisposable(bus.toObservable(UpdateMsgItemEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        getView().setMessages();
                    }
                }));
        addDisposable(bus.toObservable(NoticeUpRedNumEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        // The receiver id becomes the string key the view clears, e.g. receiver 42
                        // gives "42".
                        getView().clearRedNum(String.valueOf(event.getReceiverId()));
                    }
                }));
        // There is no attach check here because getSystemNewInfo checks for a view when its result
        // arrives.
        addDisposable(bus.toObservable(SystemInfoEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> getSystemNewInfo(true)));
        // Any socket state change makes the view reload everything; the event itself is not
        // inspected.
        addDisposable(bus.toObservable(ImSocketEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        getView().reloadData();
                    }
                }));
        addDisposable(bus.toObservable(User.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (isViewAttached()) {
                        getView().setUser(user);
                    }
                }));
    }

    @Override
    public void getMessages(long userId) {
        // Unlike the loads below, no subscribeOn is set, so the query runs on the scheduler
        // DataManager's observable picks, or on the calling thread if it picks none.
        addDisposable(DataManager.getInstance().getMessageItems(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (isViewAttached()) {
                        getView().setMessages(list);
                    }
                }, e -> SDLogUtil.i("message items: " + e)));
    }

    @Override
    public void closeChatByDoctor(long id, int roomId) {
        // the doctor closed the consultation: fetch that doctor's state again
        getDoctorListByIds(new long[]{id});
    }

    @Override
    public void getDoctorListByIds(long[] idsAccountId) {
        // Errors are only logged, so on failure the view keeps the chat list it already has.
        addDisposable(DataManager.getInstance().getDoctorListByIds(idsAccountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (isViewAttached()) {
                        getView().setChatList(list);
                    }
                }, e -> SDLogUtil.i("doctors by ids: " + e)));
    }

    @Override
    public void getSystemNewInfo(boolean isRefresh) {
        addDisposable(DataManager.getInstance().getSystemNewInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (isViewAttached()) {
                        getView().setSystemInfo(bean);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getView().setSystemInfo(null);
                    }
                }));
    }

    @Override
    public void getConsultMessage() {
        // As with the doctor list, a failure is only logged and the view is left unchanged.
        addDisposable(DataManager.getInstance().getConsultMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (isViewAttached()) {
                        getView().setConsultMessage(bean);
                    }
                }, e -> SDLogUtil.i("consult messages: " + e)));
    }
}
