/*
 * MVP contract for the splash screen: the presenter registers the device, loads config and fetches
 * festival banners, and answers through saveDevice, setConfig and toMain.
 */
package com.renvozo.skin.patient.presenttation.login;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.CommonBean;
import com.renvozo.skin.patient.data.model.RegisterDeviceBean;

import java.util.List;

public interface SplashContract {
    interface View extends BaseView {

        void saveDevice(CommonBean commonBean);

        void setConfig();

        /**
         * Receives the banners active right now, or null if the request failed.
         */
        void toMain(List<BannerBeanApi> bannerList);

    }


    interface Presenter extends IPresenter<View> {

        void registerDevice(RegisterDeviceBean bean);

        void getConfig();

        void getFestivalSplash(String wh);

    }
}
