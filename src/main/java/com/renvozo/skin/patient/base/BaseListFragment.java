/*
 * Base screen for a paged list. It inflates a layout holding a SwipeRefreshLayout, a RecyclerView
 * and a LoadErrorView, then wires pull-to-refresh, scroll-to-bottom and retry taps to a list
 * presenter. It also renders the state callbacks that presenter sends back. A first load swaps the
 * list for a full-screen loading or error view, while a refresh keeps the list and shows the swipe
 * spinner. Load-more state lives in a footer made in setAdapter.
 */
package com.renvozo.skin.patient.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.ui.LoadingDialog;
import com.renvozo.skin.patient.ui.anim.InContentAnim;
import com.renvozo.skin.patient.ui.helper.OnLoadMoreScrollListener;
import com.renvozo.skin.patient.ui.widget.LoadErrorView;
import com.renvozo.skin.patient.ui.widget.LoadMoreView;
import com.renvozo.skin.patient.utils.ToastUtil;

/**
 * 列表Fragment基类
 */
public abstract class BaseListFragment<P extends BaseListContract.Presenter> extends BaseFragment<P>
        implements SwipeRefreshLayout.OnRefreshListener, BaseListContract.View {

    protected SwipeRefreshLayout contentView;
    protected RecyclerView       recyclerView;
    /**
     * Footer created in setAdapter; stays null until the presenter delivers the first adapter.
     */
    protected LoadMoreView       loadMoreView;
    protected LoadErrorView      loadErrorView;

    LoadingDialog dialog;

    protected InContentAnim inContentAnim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutId so subclasses can supply their own, as long as it
        // keeps the ids checked in onViewCreated.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each required view is looked up and a missing one fails fast, since later methods use
        // these fields without null checks.
        contentView = view.findViewById(R.id.content_view);
        if (contentView == null) {
            throw new NullPointerException("Must include a SwipeRefreshLayout with id of content_view");
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Must contain a RecyclerView whose id is recycler_view");
        }

        loadErrorView = view.findViewById(R.id.load_error_view);
        if (loadErrorView == null) {
            throw new NullPointerException("Must contain a LoadErrorView whose id is load_error_view");
        }
        // LoadErrorView builds its error view and reports it here; tapping it retries a full,
        // non-refresh load.
        loadErrorView.setErrorViewCreatedListener(new LoadErrorView.OnViewCreatedListener() {
            @Override
            public void onViewCreated(View view) {
                view.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(false);
                    }
                });
            }
        });

        contentView.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        contentView.setOnRefreshListener(this);

        // Reaching the bottom of the list asks for the next page, gated in loadMoreData.
        recyclerView.addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                loadMoreData();
            }
        });

        setRecyclerView(recyclerView);

        getPresenter().start();

        dialog = new LoadingDialog(getActivity());
    }

    
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }


    @CallSuper
    @Override
    public void onShow(boolean isFirstShow) {
        super.onShow(isFirstShow);
        // Only the first show triggers a load, so returning to the fragment does not reload the
        // list.
        if (isFirstShow) {
            loadData(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * 请求数据
     */
    protected void loadData(boolean isRefresh) {
        // When a footer exists and reports neither that it can load more nor that the end is
        // reached, no request is sent and only the refresh spinner is stopped.
        if (loadMoreView != null && !loadMoreView.canLoadMore() && !loadMoreView.isTheEnd()) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    contentView.setRefreshing(false);
                }
            });
        } else {
            getPresenter().loadData(isRefresh);
        }
    }

    protected void loadMoreData() {
        // Nothing is requested before the footer exists or while it reports it cannot load more.
        if (loadMoreView != null && loadMoreView.canLoadMore()) {
            getPresenter().loadMoreData();
        }
    }

    @CallSuper
    @Override
    public void showLoading(boolean isRefresh) {
        // A refresh keeps the list visible and shows the swipe spinner; a first load hides the
        // list behind the loading view instead.
        if (isRefresh) {
            contentView.setVisibility(View.VISIBLE);
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    contentView.setRefreshing(true);
                }
            });
        } else {
            contentView.setVisibility(View.GONE);
            loadErrorView.showLoading();
        }
    }

    @CallSuper
    @Override
    public void showError(String errorMsg, boolean isRefresh) {
        // On a refresh the old list stays on screen, so the error is only toasted; otherwise the
        // full-screen error view takes over and its tap retries.
        if (isRefresh) {
            ToastUtil.showToast(errorMsg);
            if (contentView != null) {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setRefreshing(false);
                    }
                });
            }
        } else {
            loadErrorView.showError();
        }
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        // A new footer is made on every call, replacing the previous reference, with its height
        // taken from load_more_height.
        loadMoreView = new LoadMoreView(getActivity());
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.load_more_height)));
        loadMoreView.setOnLoadMoreRetryListener(new LoadMoreView.OnLoadMoreRetryListener() {
            @Override
            public void onLoadMoreRetry(View loadMoreView) {
                loadMoreData();
            }
        });
        adapter.addFooterView(loadMoreView);

        // bindToRecyclerView is used for the first adapter; later adapters are swapped in with
        // setAdapter.
        if (recyclerView.getAdapter() == null) {
            adapter.bindToRecyclerView(recyclerView);
        } else {
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void showContent(boolean isRefresh) {
        // After a first load the list is brought back in over the loading view by InContentAnim;
        // after a refresh it is simply made visible.
        if (!isRefresh) {
            if (inContentAnim == null) {
                inContentAnim = new InContentAnim(contentView, loadErrorView);
            }
            inContentAnim.start();
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // The spinner is stopped in both cases, covering a refresh started by the swipe gesture.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setRefreshing(false);
            }
        });
    }

    @Override
    public void showMoreLoading() {
        // These footer callbacks are null-guarded because the presenter may call them before
        // setAdapter has created the footer.
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
    }

    @Override
    public void showMoreError() {
        if (loadMoreView != null) {
            loadMoreView.showError();
        }
    }

    @Override
    public void showTheEnd() {
        if (loadMoreView != null) {
            loadMoreView.showTheEnd();
        }
    }

    @Override
    public void showMore() {
        if (loadMoreView != null) {
            loadMoreView.showMore();
        }
    }

    @Override
    public void hideMore() {
        if (loadMoreView != null) {
            loadMoreView.hideMore();
        }
    }

    @Override
    public void showMoreNone() {
        if (loadMoreView != null) {
            loadMoreView.showNone();
        }
    }

    /**
     * Default layout; an override must still contain content_view, recycler_view and
     * load_error_view.
     */
    public int getLayoutId() {
        return R.layout.bese_layout_list;
    }


    @Override
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
