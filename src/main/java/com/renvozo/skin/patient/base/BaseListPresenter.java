/*
 * Drives a paged list: subclasses supply the page requests and the adapter, while this class
 * tracks the page number and whether more pages exist. loadData restarts at page 1 and either
 * builds a new adapter or, on a refresh with an existing one, replaces its data. loadMoreData
 * appends the next page, and a page holding exactly mPageSize items means more may follow.
 */
package com.renvozo.skin.patient.base;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.utils.C;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 列表Presenter基类
 */
public abstract class BaseListPresenter<V extends BaseListContract.View, M> extends BasePresenter<V>
        implements BaseListContract.Presenter<V> {

    protected int                mPageSize = C.PAGESIZE;
    /**
     * Next page to request; 1 during a first load, then advanced after each successful page.
     */
    protected int                mPage;
    /**
     * Set from the size of the latest page; loadMoreData shows the end instead of requesting when
     * it is false.
     */
    protected boolean            mHasMore;
    protected BaseQuickAdapter   mAdapter;

    public BaseListPresenter() {
    }

    public BaseListPresenter(int pageSize) {
        this.mPageSize = pageSize;
    }

    @CallSuper
    @Override
    public void loadData(final boolean isRefresh) {
        // The page is reset before doLoadData, so a first load or refresh asks for page 1 and
        // leaves mPage at 2 on success.
        mPage = 1;
        final Observable<List<M>> loadDataObservable = doLoadData(isRefresh, mPageSize, mPage);
        // A null observable lets a subclass skip loading; no loading state is shown then.
        if (loadDataObservable == null) {
            return;
        }

        if(isViewAttached()) {
            getView().showLoading(isRefresh);
        }

        addDisposable(loadDataObservable.subscribe(new Consumer<List<M>>() {
            @Override
            public void accept(List<M> m) throws Exception {
                onLoadDataSucceed(isRefresh, m);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onLoadDataError(isRefresh, throwable);
            }
        }));
    }

    protected abstract Observable<List<M>> doLoadData(boolean isRefresh, int pageSize, int page);

    @CallSuper
    protected void onLoadDataError(boolean isRefresh, Throwable throwable) {
        if(isViewAttached()) {
            getView().showError(AppException.getExceptionMessage(throwable), isRefresh);
        }
    }

    @CallSuper
    protected void onLoadDataSucceed(boolean isRefresh, List<M> data) {
        if(isViewAttached()) {
            // A refresh with an existing adapter only swaps the data; otherwise a new adapter is
            // created and handed to the view, which adds the footer.
            if (isRefresh && mAdapter != null) {
                mAdapter.setNewData(data);
                getView().showContent(true);
            } else {
                mAdapter = createAdapter(data);
                getView().setAdapter(mAdapter);
                getView().showContent(isRefresh);
            }

            // With mPageSize 10, a page of 10 items keeps mHasMore true, while 7 items shows the
            // end marker.
            if (data.size() == mPageSize) {
                mHasMore = true;
                getView().showMoreNone();
            } else {
                mHasMore = false;
                getView().showTheEnd();
            }

            mPage++;

            // The footer is hidden when the whole list is empty, so an empty result shows no end
            // marker.
            if (mAdapter.getData().size() == 0) {
                getView().hideMore();
            } else {
                getView().showMore();
            }
        }
    }


    @CallSuper
    @Override
    public void loadMoreData() {
        final Observable<List<M>> loadDataObservable = doLoadMoreData(mPageSize, mPage);

        if (loadDataObservable == null) {
            return;
        }

        if(isViewAttached()) {
            // When a view is attached and the last page was short, no request is sent and the end
            // marker is shown again.
            if (!mHasMore) {
                getView().showTheEnd();
                return;
            }
            getView().showMoreLoading();
        }

        addDisposable(loadDataObservable.subscribe(new Consumer<List<M>>() {
            @Override
            public void accept(List<M> m) throws Exception {
                onLoadMoreDataSucceed(m);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onLoadMoreDataError(throwable);
            }
        }));
    }

    @Nullable
    protected abstract Observable<List<M>> doLoadMoreData(int pageSize, int page);

    @CallSuper
    protected void onLoadMoreDataError(Throwable throwable) {
        if(isViewAttached()) {
            // The footer switches to its error state, whose retry calls loadMoreData again, and
            // the message is toasted.
            getView().showMoreError();
            getView().showToast(AppException.getExceptionMessage(throwable));
        }
    }

    @CallSuper
    protected void onLoadMoreDataSucceed(List<M> data) {
        if(isViewAttached()) {
            // Appends to the adapter created by loadData, so a first load must have succeeded
            // before this runs.
            mAdapter.addData(data);
            // If the last page holds exactly mPageSize items, one more request is needed, and its
            // empty result marks the end; a shorter page shows the end at once.
            if (data.size() == mPageSize) {
                mHasMore = true;
                getView().showMoreNone();
            } else {
                mHasMore = false;
                getView().showTheEnd();
            }
            mPage++;
        }
    }


    protected abstract BaseQuickAdapter createAdapter(List<M> data);
}
