/*
 * Drives the main screen: it switches four tab fragments inside one container and runs background
 * requests for app updates, token refresh, festival splash banners and consult messages. start()
 * subscribes to bus events for login, red-dot clearing, badge counts and analytics, each handled
 * on the main thread and held in the presenter's disposables. initContentContainer has to run
 * before selectTab, since selectTab uses the manager and container id it stores. Network calls run
 * on the io scheduler and deliver results and errors on the main thread.
 */
package com.renvozo.skin.patient.presenttation.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseFragment;
import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.event.BadgeEvent;
import com.renvozo.skin.patient.data.event.ClearRedDotEvent;
import com.renvozo.skin.patient.data.event.LoginEvent;
import com.renvozo.skin.patient.data.event.NoticeUpRedNumEvent;
import com.renvozo.skin.patient.data.event.TeemoEvent;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.VersionInfoParBean;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.presenttation.discover.DiscoverFragment;
import com.renvozo.skin.patient.presenttation.message.ConsultMessageRespBean;
import com.renvozo.skin.patient.presenttation.message.MessageFragment;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.GreenDaoUtils;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {
    /**
     * Set by initContentContainer; selectTab throws a NullPointerException if it runs before that.
     */
    private FragmentManager mFragmentManager;
    private int containerId;
    /**
     * Last tab id passed to selectTab.
     */
    private int tabId;
    private int requestNum;
    /**
     * Holds only the key "tab", which selectTab overwrites with the name of each known tab chosen;
     * an unknown tab id leaves the previous name in place.
     */
    Map<String, String> map = new HashMap<>();

    @Override
    public void start() {
        super.start();
        // Type 1 opens the login screen, and type 2 posts a fresh empty User on the bus for other
        // subscribers; null events and other types are ignored.
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent event) throws Exception {
                        if (event != null) {
                            switch (event.getType()) {
                                case 1:
                                    AppRouter.toLoginActivity(getView().provideContext());
                                    break;
                                case 2:
                                    User user = new User();
                                    RxBus.getInstance().post(user);
                                    break;
                            }
                        }
                    }
                }));

        // Clears the stored red count for the event's message, tells listeners for that receiver
        // to refresh their red number, then resets the badge to 0; nothing happens while the view
        // is detached.
        addDisposable(RxBus.getInstance().toObservable(ClearRedDotEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClearRedDotEvent>() {
                    @Override
                    public void accept(ClearRedDotEvent event) throws Exception {
                        if (isViewAttached()) {
                            GreenDaoUtils.clearMessageItemRedNum(event.getMsgId());
                            RxBus.getInstance().post(new NoticeUpRedNumEvent(event.getReceiverId()));
                            getView().setBadge(0);
                        }
                    }
                }));

        addDisposable(RxBus.getInstance().toObservable(BadgeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BadgeEvent>() {
                    @Override
                    public void accept(BadgeEvent event) throws Exception {
                        if (isViewAttached()) {
                            SDLogUtil.i("setBadgeNumber---event--------" + event.getCount());
                            getView().setBadge(event.getCount());
                        }
                    }
                }));

        // Forwards the event's type and name to Teemo analytics with 0 and an empty parameter
        // array; null events are skipped.
        addDisposable(RxBus.getInstance().toObservable(TeemoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TeemoEvent>() {
                    @Override
                    public void accept(TeemoEvent event) throws Exception {
                        if (isViewAttached()) {
                            if (event != null) {
                                Teemo.trackEvent(event.getType(), 0, event.getEventName(), new EventParam.Param[0]);
                            }
                        }

                    }
                }));

    }

    @Override
    public void initContentContainer(FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Shows the fragment tagged with the tab id and hides all others in one transaction, creating
     * the tab's fragment on first use. For example, a first call with R.id.nav_find finds no
     * fragment tagged with that id's string, adds a new DiscoverFragment under that tag and hides
     * the fragments already added; a later call finds it by tag and reuses it.
     */
    @Override
    public void selectTab(int tabId) {
        this.tabId = tabId;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(String.valueOf(tabId));
        switch (tabId) {
            case R.id.nav_home:
                if (fragment == null) {
                    fragment = HomeFragment.newInstance();
                    transaction.add(containerId, fragment, String.valueOf(tabId));
                }
                map.put("tab", "home");
                SDLogUtil.i("tab----------1---------------1");
                break;
            case R.id.nav_find:
                if (fragment == null) {
                    fragment = DiscoverFragment.newInstance();
                    transaction.add(containerId, fragment, String.valueOf(tabId));
                }
                SDLogUtil.i("tab------------1-------------2");
                map.put("tab", "find");
                break;
            case R.id.nav_message:
                if (fragment == null) {
                    fragment = MessageFragment.newInstance();
                    transaction.add(containerId, fragment, String.valueOf(tabId));
                }
                SDLogUtil.i("tab-----------1--------------3");
                map.put("tab", "message");
                break;
            case R.id.nav_mine:
                if (fragment == null) {
                    fragment = MineFragment.newInstance();
                    transaction.add(containerId, fragment, String.valueOf(tabId));
                }
                map.put("tab", "mine");
                SDLogUtil.i("tab----------1---------------4");
                break;
            // An unknown id adds nothing, so the loop below hides every fragment unless one
            // already carries that tag.
            default:
                break;
        }

        // getFragments() lists only fragments already added, so one created above in this
        // uncommitted transaction is not in the loop; it appears because it is added, and
        // reLoadData is not called on it until its tab is selected again.
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (String.valueOf(tabId).equals(f.getTag())) {
                    transaction.show(f);
                    // Existing fragments refresh their data each time their tab is selected again.
                    if (f instanceof BaseFragment) ((BaseFragment) f).reLoadData();
                } else {
                    transaction.hide(f);
                }
            }
        }
        // commit() schedules the transaction rather than running it at once; the nav position is
        // updated straight after.
        transaction.commit();
        getView().setNavPosition(tabId);
    }

    /**
     * Only a response with code "000000" passes its data to the view. Any other code, a null
     * response or an error gives showUpdate(null), so an attached view gets exactly one call
     * either way.
     */
    @Override
    public void checkUpdate(String version) {
        addDisposable(DataManager.getInstance().checkUpdate(version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VersionInfoParBean>() {
                    @Override
                    public void accept(VersionInfoParBean bean) throws Exception {
                        if (isViewAttached()) {
                            if (isViewAttached()) {
                                if (bean != null && "000000".equals(bean.getCode())) {
                                    getView().showUpdate(bean.getData());
                                } else {
                                    getView().showUpdate(null);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            getView().showUpdate(null);
                        }
                    }
                }));
    }

    /**
     * Exchanges the refresh token for a User and hands it to the view; on failure the error
     * message is shown as a toast and the login screen is opened.
     */
    @Override
    public void changeToken(String refreshToken) {
        addDisposable(DataManager.getInstance()
                .changeToken(refreshToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        if (isViewAttached()) {
                            getView().setUser(user);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                            AppRouter.toLoginActivity(getView().provideContext());
                        }
                    }
                }));
    }

    /**
     * Opens the advertising screen only when at least one banner is active at this moment; a
     * failed request shows nothing.
     */
    @Override
    public void getFestivalSplash(String version) {

        addDisposable(DataManager.getInstance().getFestivalSplash(version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BannerBeanApi>>() {
                    @Override
                    public void accept(List<BannerBeanApi> list) throws Exception {
                        List<BannerBeanApi> banners = getList( list);
                        if (banners != null && banners.size() > 0) {
                            AppRouter.toAdvertisingActivity(getView().provideContext(), banners);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Keeps the non-null banners whose window includes the current time from Date.getTime(), with
     * both ends inclusive, and never returns null. For example, with start 1000 and end 2000, a
     * current time of 1500 or 2000 keeps the banner and 2001 drops it; a null or empty list yields
     * an empty list.
     */
    public List<BannerBeanApi> getList(List<BannerBeanApi> list) {
        List<BannerBeanApi> activeBanners = new ArrayList<>();
        if (list != null && list.size() > 0) {
            long current = new Date().getTime();
            for (BannerBeanApi banner : list) {
                if (banner != null) {
                    if (banner.getStartTime() <= current
                            && banner.getEndTime() >= current) {
                        activeBanners.add(banner);
                    }
                }
            }
        }
        return activeBanners;
    }

    /**
     * Fetches consult messages for the view; an error becomes a toast with the exception's
     * message.
     */
    @Override
    public void getConsultMessage() {
        addDisposable(DataManager.getInstance().getConsultMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ConsultMessageRespBean>() {
                    @Override
                    public void accept(ConsultMessageRespBean bean) throws Exception {
                        if (isViewAttached()) {
                            getView().setConsultMessage(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }
}
