/*
 * Loads system messages page by page for SystemInfoFragment. doLoadData and doLoadMoreData make
 * the same DataManager request with the given page size and page, unwrap the list from the
 * response, run the request on the io scheduler and deliver the result on the main thread.
 * createAdapter builds a SystemInfoAdapter over the list the base passes in and keeps it in a
 * field.
 */
package com.renvozo.skin.patient.presenttation.im;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.patient.base.BaseListContract;
import com.renvozo.skin.patient.base.BaseListPresenter;
import com.renvozo.skin.patient.data.model.SystemInfoBean;
import com.renvozo.skin.patient.data.model.SystemMessageContentBean;
import com.renvozo.skin.patient.data.net.DataManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoFragmentPresenter extends BaseListPresenter<BaseListContract.View, SystemInfoBean> implements BaseListContract.Presenter<BaseListContract.View> {
    /**
     * Holds the adapter most recently built by createAdapter; null until that first runs.
     */
    SystemInfoAdapter  adapter;

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected Observable<List<SystemInfoBean>> doLoadData(boolean isPullToRefresh, int pageSize, int page) {
        // getSystemInfos yields one response per page. map turns it into the list the base
        // presenter takes, and observeOn(mainThread) makes that list arrive on the UI thread.
        return DataManager.getInstance().getSystemInfos(pageSize, page)
                .map(new Function<SystemMessageContentBean, List<SystemInfoBean>>() {

                    @Override
                    public List<SystemInfoBean> apply(SystemMessageContentBean messageContentBean) throws Exception {
                        // A null response body or list maps to an empty list (RxJava takes no null).
                        if (messageContentBean!=null){
                            List<SystemInfoBean>  infoBeans=messageContentBean.getList();
                            return  infoBeans != null ? infoBeans : new ArrayList<SystemInfoBean>();
                        }else{
                            return new ArrayList<SystemInfoBean>();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    protected Observable<List<SystemInfoBean>> doLoadMoreData(int pageSize, int page) {
        // Same request and unpacking as the first load, with pageSize and page passed through as
        // given.
        return DataManager.getInstance().getSystemInfos(pageSize, page)
                .map(new Function<SystemMessageContentBean, List<SystemInfoBean>>() {

                    @Override
                    public List<SystemInfoBean> apply(SystemMessageContentBean messageContentBean) throws Exception {
                        if (messageContentBean!=null){
                            List<SystemInfoBean>  infoBeans=messageContentBean.getList();
                            return  infoBeans != null ? infoBeans : new ArrayList<SystemInfoBean>();
                        }else{
                            return new ArrayList<SystemInfoBean>();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<SystemInfoBean> data) {
        // Each call replaces the field, so it refers to the newest adapter.
        adapter=new SystemInfoAdapter(data);
        return adapter;
    }
}
