/*
 * Runs the splash screen's three network requests through DataManager on the io scheduler, handles
 * results on the main thread, and registers each subscription with addDisposable. Device
 * registration reports to the view on both success and failure, so its step completes either way.
 * Config loading does the same, except that a null config produces no callback. The festival
 * banner request hands the view either a list filtered to banners active at that moment or null on
 * error, and the view then navigates onward.
 */
package com.renvozo.skin.patient.presenttation.login;

import com.google.gson.Gson;
import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.CommonBean;
import com.renvozo.skin.patient.data.model.ConfigBean;
import com.renvozo.skin.patient.data.model.RegisterDeviceBean;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.utils.CacheManager;
import com.renvozo.skin.patient.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    @Override
    public void registerDevice(RegisterDeviceBean bean) {
        addDisposable(DataManager.getInstance()
                .registerDevice(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonBean>() {
                    @Override
                    public void accept(CommonBean bean) throws Exception {
                        if (isViewAttached()) {
                            getView().saveDevice(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            // Null tells the view that registration failed. The view still marks
                            // its device step done.
                            getView().saveDevice(null);
                        }
                    }
                }));

    }

    @Override
    public void getConfig() {

        addDisposable(DataManager.getInstance()
                .getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigBean>() {
                    @Override
                    public void accept(ConfigBean configBean) throws Exception {
                        // Only a non-null config marks the config step done and is cached as JSON.
                        // A null config triggers no callback, so the splash keeps waiting.
                        if (configBean != null) {
                            getView().setConfig();
                            CacheManager.setConfig(new Gson().toJson(configBean));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            // On failure the config step is still marked done, and the error
                            // message is shown as a toast.
                            getView().setConfig();
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }

                    }
                }));

    }

    @Override
    public void getFestivalSplash(String wh) {
        addDisposable(DataManager.getInstance()
                .getFestivalSplash(wh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BannerBeanApi>>() {
                    @Override
                    public void accept(List<BannerBeanApi> list) throws Exception {
                        // Raw banners are filtered by getList before navigation, so an empty list
                        // is passed instead of null when nothing is active.
                        getView().toMain(getList(list));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Null tells the view that no banners could be fetched. It still
                        // navigates.
                        getView().toMain(null);
                    }
                }));
    }

    /**
     * Keeps the non-null banners whose start time is at or before now and whose end time is at or
     * after now, both in epoch milliseconds. For example, with start 1000 and end 2000, a banner
     * is kept at now = 2000 and dropped at now = 2001. Null or empty input yields an empty list,
     * never null.
     */
    public List<BannerBeanApi> getList(List<BannerBeanApi> bannerList) {
        List<BannerBeanApi> newBannerList = new ArrayList<>();
        if (bannerList != null && bannerList.size() > 0) {
            long currentTimeMillis = new Date().getTime();
            for (int i = 0; i < bannerList.size(); i++) {
                BannerBeanApi bean = bannerList.get(i);
                if (bean != null) {
                    if (bean.getStartTime() <= currentTimeMillis && bean.getEndTime() >= currentTimeMillis) {
                        newBannerList.add(bean);
                    }
                }
            }
        }
        return newBannerList;
    }
}
