/*
 * Groups the home page data into four lists: AskDoctorBean entries, BannerBeanApi banners,
 * HomeCaseBean cases and ExpertGroupDoctorBean experts. Each list is held by reference with a
 * plain getter and setter. A list that was never set reads back as null, so callers check before
 * iterating.
 */
package com.renvozo.skin.patient.data.model;

import java.util.List;

public class HomePageBean {
    private List<AskDoctorBean> entryList;
    private List<BannerBeanApi> bannerRes;
    private List<HomeCaseBean> caseList;
    private List<ExpertGroupDoctorBean> expertGroupList;

    public List<AskDoctorBean> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<AskDoctorBean> entryList) {
        this.entryList = entryList;
    }

    public List<BannerBeanApi> getBannerRes() {
        return bannerRes;
    }

    public void setBannerRes(List<BannerBeanApi> bannerRes) {
        this.bannerRes = bannerRes;
    }

    public List<HomeCaseBean> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<HomeCaseBean> caseList) {
        this.caseList = caseList;
    }

    public List<ExpertGroupDoctorBean> getExpertGroupList() {
        return expertGroupList;
    }

    public void setExpertGroupList(List<ExpertGroupDoctorBean> expertGroupList) {
        this.expertGroupList = expertGroupList;
    }
}
