/*
 * View callbacks for the home screen, added to the list contract: a find status, home page
 * content, a confirmed like for the case at a position, and an advert banner.
 */
package com.renvozo.skin.patient.presenttation.home;

import com.renvozo.skin.patient.base.BaseListContract;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.HomeCaseBean;
import com.renvozo.skin.patient.data.model.HomePageBean;

public interface HomeView extends BaseListContract.View {
    void findDataStatus(int findStatus);
    void setHomeContent(HomePageBean content);
    void addLikeOk(HomeCaseBean bean, int position);
    void showAdv(BannerBeanPush bannerBean);
}
