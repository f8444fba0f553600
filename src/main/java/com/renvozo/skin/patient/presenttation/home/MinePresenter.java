package com.renvozo.skin.patient.presenttation.home;

import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.event.MessageNumEvent;
import com.renvozo.skin.patient.data.event.NoticeUpRedNumEvent;
import com.renvozo.skin.patient.data.model.MinePageBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Loads the profile page and message counts, and forwards bus events to the view on the main
 * thread.
 */
public class MinePresenter extends BasePresenter<MineContract.View> implements MineContract.Presenter{
    
    @Override
    public void start() {
        super.start();
        // A User posted on the bus redraws the header. Events arriving while the view is detached
        // are dropped.
        addDisposable(RxBus.getInstance().toObservable(User.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                if(isViewAttached()){
                    SDLogUtil.i("setBadgeNumber---event--------");
                    getView().setUser(user);
                }
            }
        }));
        
        // A red-dot update event triggers a recount for the receiver id it carries.
        addDisposable(RxBus.getInstance().toObservable(NoticeUpRedNumEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NoticeUpRedNumEvent>() {
            @Override
            public void accept(NoticeUpRedNumEvent event) throws Exception {
                if(isViewAttached()){
                    getMessages(event.getReceiverId());
                }
            }
        }));
    }
    
    @Override
    public void loadData() {
        // The request runs on the io scheduler and is delivered on the main thread. Failures show
        // a toast only while the view is attached.
        addDisposable(DataManager.getInstance().mineIndex().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MinePageBean>() {
            @Override
            public void accept(MinePageBean bean) throws Exception {
                if (isViewAttached()){
                    getView().setContent(bean);
                }
                
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (isViewAttached()){
                    ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                }
            }
        }));
    }
    @Override
    public void getMessages(long receiverId){
        addDisposable(DataManager.getInstance().getMessageItems(receiverId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<MessageItemBean>>() {
            @Override
            public void accept(List<MessageItemBean> list) throws Exception {
                if(isViewAttached()){
                    // A null or empty list posts nothing, so the badge keeps its last count.
                    if (list!=null&&list.size()>0) {
                        int num=0;
                        for(MessageItemBean bean:list){
                            // The total is the sum of per-item counts; for example, counts 2, 0
                            // and 5 post 7.
                            num=num+bean.getCount();
                        }
                        SDLogUtil.i("msgnum------------------init"+num);
                        RxBus.getInstance().post(new MessageNumEvent(num));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The error consumer stops RxJava from treating a failure as unhandled; errors are
                // otherwise ignored.
                isViewAttached();
            }
        }));
    }
}
