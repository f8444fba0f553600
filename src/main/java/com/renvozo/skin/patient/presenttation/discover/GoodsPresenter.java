/*
 * Supplies BaseListPresenter with pages of goods for the skin question given at construction, and
 * with the GoodsAdapter that shows them. Refresh and load-more both go through one request, and a
 * null list in its answer becomes an empty list.
 */
package com.renvozo.skin.patient.presenttation.discover;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.patient.base.BaseListContract;
import com.renvozo.skin.patient.base.BaseListPresenter;
import com.renvozo.skin.patient.data.net.DataManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the goods of one skin question (all brands) from v1/brand/queryGoodsInfo.
 */
public class GoodsPresenter extends BaseListPresenter<BaseListContract.View, GoodsContentBean.GoodsBean> {
    /**
     * Taken from the fragment's arguments, so it is null when the fragment had none; it is passed
     * to the request unchanged.
     */
    private final String skinQuesNo;

    public GoodsPresenter(String skinQuesNo) {
        this.skinQuesNo = skinQuesNo;
    }

    @Override
    protected Observable<List<GoodsContentBean.GoodsBean>> doLoadData(boolean isRefresh, int pageSize, int page) {
        // isRefresh is not used, so a refresh and a later page differ only in page. Mapping a null
        // list to an empty one hands the base presenter a list on every success.
        return DataManager.getInstance().queryGoodsInfo(null, skinQuesNo, pageSize, page)
                .map(bean -> bean.getList() == null ? new ArrayList<GoodsContentBean.GoodsBean>() : bean.getList())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Observable<List<GoodsContentBean.GoodsBean>> doLoadMoreData(int pageSize, int page) {
        return doLoadData(false, pageSize, page);
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<GoodsContentBean.GoodsBean> data) {
        return new GoodsAdapter(data);
    }
}
