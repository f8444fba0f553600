package com.renvozo.skin.patient.base;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Contract of the paged lists (BaseListFragment + BaseListPresenter).
 */
public interface BaseListContract {

    interface View extends BaseView {
        void showLoading(boolean isRefresh);

        void showError(String errorMsg, boolean isRefresh);

        void setAdapter(BaseQuickAdapter adapter);

        void showContent(boolean isRefresh);

        void showMoreLoading();

        void showMoreError();

        void showTheEnd();

        void showMore();

        void hideMore();

        void showMoreNone();
    }

    interface Presenter<V extends View> extends IPresenter<V> {
        void loadData(boolean isRefresh);

        void loadMoreData();

        /** An extra load of the screen beside its list (Home: the pop-up ad). */
        default void otherLoad(int id) {
        }
    }
}
