package com.renvozo.skin.patient.presenttation.discover;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseListContract;
import com.renvozo.skin.patient.base.BaseListFragment;
import com.renvozo.skin.patient.ui.ScrollableHelper;

/**
 * One hot-question tab of the discover page: the goods for the question, paged, in a list that
 * scrolls inside the page's ScrollableLayout. The page's own pull to refresh does the refreshing.
 */
public class GoodsFragment extends BaseListFragment<GoodsPresenter> implements BaseListContract.View, ScrollableHelper.ScrollableContainer {

    private static final String ARG_SKIN_QUES_NO = "skinQuesNo";

    public static Fragment newInstance(String skinQuesNo) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SKIN_QUES_NO, skinQuesNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public GoodsPresenter createPresenter() {
        return new GoodsPresenter(getArguments() == null ? null : getArguments().getString(ARG_SKIN_QUES_NO));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
