/*
 * Data for the discover screen, held as four lists: brand-zone banners, ad banners, consultation
 * modules and hot questions. It has no logic, and each list stays null until its setter is called.
 */
package com.renvozo.skin.patient.data.model;

import com.renvozo.skin.patient.presenttation.discover.DiscoverQuestionBean;

import java.util.List;

/**
 * @description :发现中使用的数据
 */
public class DiscoverBean {

    /**
     * Uses the same BannerBeanApi type as bannerRes; only the role of the banners differs.
     */
    private List<BannerBeanApi> brandBannerRes;  //品牌专区
    private List<DiscoverModuleBean> modules; //问诊面板

    public List<BannerBeanApi> getBrandBannerRes() {
        return brandBannerRes;
    }

    public void setBrandBannerRes(List<BannerBeanApi> brandBannerRes) {
        this.brandBannerRes = brandBannerRes;
    }

    /**
     * The element type is imported from the discover presentation package rather than from this
     * model package.
     */
    private List<DiscoverQuestionBean> questionList; //热门问题集

    public List<DiscoverQuestionBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<DiscoverQuestionBean> questionList) {
        this.questionList = questionList;
    }

    private List<BannerBeanApi> bannerRes; //广告位

    public List<BannerBeanApi> getBannerRes() {
        return bannerRes;
    }

    public void setBannerRes(List<BannerBeanApi> bannerRes) {
        this.bannerRes = bannerRes;
    }

    public List<DiscoverModuleBean> getModules() {
        return modules;
    }

    public void setModules(List<DiscoverModuleBean> modules) {
        this.modules = modules;
    }




}
