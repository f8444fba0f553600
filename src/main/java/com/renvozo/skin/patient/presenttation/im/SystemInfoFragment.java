/*
 * Shows system messages as a paged list on top of BaseListFragment, with
 * SystemInfoFragmentPresenter doing the loading. When the base hands over its adapter, the
 * fragment adds an empty-state view and makes itself the item click listener. A tap opens a web
 * view with the message's title and URL.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseListContract;
import com.renvozo.skin.patient.base.BaseListFragment;
import com.renvozo.skin.patient.data.model.SystemInfoBean;
import com.renvozo.skin.patient.data.model.WebViewBean;

public class SystemInfoFragment extends BaseListFragment<BaseListContract.Presenter> implements BaseListContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * An empty public constructor lets the framework recreate the fragment; newInstance calls it
     * as well.
     */
    public SystemInfoFragment() {
    }

    public static SystemInfoFragment newInstance() {
        return new SystemInfoFragment();
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
        // Inflated with no parent, so the view is attached only through setEmptyView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        TextView textView = view.findViewById(R.id.tv_hint_content);
        textView.setText("暂无系统消息~");
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        return new SystemInfoFragmentPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SystemInfoBean infoBean= (SystemInfoBean) adapter.getItem(position);
        // A position with no item is skipped, and nothing opens.
        if (infoBean!=null){
            WebViewBean webViewBean=new WebViewBean(infoBean.getMessageTitle(),infoBean.getMessageUrl());
            AppRouter.toWebViewActivity(getActivity(),webViewBean);
        }
    }
}
