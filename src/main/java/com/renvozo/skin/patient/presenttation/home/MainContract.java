/*
 * Pairs the main screen's view and presenter: the presenter switches tabs inside a fragment
 * container and fetches update, token, splash and consult data, while the view receives the tab
 * position, update info, user, badge count and consult messages.
 */
package com.renvozo.skin.patient.presenttation.home;

import androidx.fragment.app.FragmentManager;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.VersionInfoBean;
import com.renvozo.skin.patient.presenttation.message.ConsultMessageRespBean;

public interface MainContract {
    interface View extends BaseView {

        void setNavPosition(int tabId);

        void showUpdate(VersionInfoBean info);

        void setUser(User user);

        void setBadge(int num);

        void setConsultMessage(ConsultMessageRespBean bean);
    }
    interface Presenter extends IPresenter<MainContract.View> {
        void selectTab(int tabId);

        /**
         * Must be called before selectTab, which uses the manager and container id stored here.
         */
        void initContentContainer(FragmentManager fragmentManager, int containerId);

        void checkUpdate(String version);

        void changeToken(String token);

        void getFestivalSplash(String version);

        void getConsultMessage();
    }
}
