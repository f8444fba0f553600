package com.renvozo.skin.patient.presenttation.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseFragment;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.MinePageBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.WebArgumentsBean;
import com.renvozo.skin.patient.dialog.ServerDialogUtil;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.GlideUtils;
import com.renvozo.skin.patient.utils.StatusBarUtil;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.List;

/**
 * Profile tab: header with user name and description, plus menu entries from the server split
 * between a four-column grid and a vertical list.
 */
public class MineFragment extends BaseFragment<MineContract.Presenter> implements MineContract.View, BaseQuickAdapter.OnItemClickListener  {
    
    
    @BindView(R.id.iv_notice)
    ImageView     ivNotice;
    @BindView(R.id.iv_header)
    ImageView     ivHeader;
    @BindView(R.id.tv_name)
    TextView      tvName;
    @BindView(R.id.tv_desc)
    TextView      tvDesc;
    @BindView(R.id.recycler_view)
    RecyclerView     recyclerView;
    @BindView(R.id.recycler_view_one)
    RecyclerView     recyclerViewOne;
    @BindView(R.id.iv_bg)ImageView ivBg;
    Unbinder unbinder;
    MineFeatureAdapter featureAdapter;
    MineFeatureAdapter featureAdapterOne;
    /**
     * Set on the first setContent call, even with a null bean; reLoadData then stops refetching.
     */
    boolean isLoadOk=false;
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds it to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // unbinder is released in onDestroyView, so bound views are only valid between these two
        // callbacks.
        unbinder = ButterKnife.bind(this, view);
        StatusBarUtil.setTranslucentStatus(getActivity());
        StatusBarUtil.setStatusBarDarkTheme(getActivity(),true);
        return view;
    }
    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both adapters start empty; setContent fills them once the page data arrives.
        featureAdapter= new MineFeatureAdapter(R.layout.item_mine_feature, null);
        featureAdapterOne= new MineFeatureAdapter(R.layout.item_mine_feature_one, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(provideContext()));
        recyclerView.setAdapter(featureAdapter);
        // Four columns match the first four menu entries that setContent puts in this grid.
        recyclerViewOne.setLayoutManager(new GridLayoutManager(provideContext(),4));
        recyclerViewOne.setAdapter(featureAdapterOne);
        StringUtils.addItemDecorationMargin(getActivity(), recyclerView, 10, true);
        featureAdapter.setOnItemClickListener(this);
        featureAdapterOne.setOnItemClickListener(this);
        // Started last so that event handlers calling setUser find the views and adapters ready.
        getPresenter().start();
    }
    
    @Override
    public void toOperate(int code) {
        ServerDialogUtil.showServerDialog(getContext());
    }
    
    
    @Override
    public void onShow(boolean show) {
        super.onShow(show);
        // Each time the tab becomes visible, the page is refetched and the message count is
        // requested for a logged-in user.
        if(show){
            getPresenter().loadData();
            if(UserManager.getInstance().isLogin()){
                User user = UserManager.getInstance().getUser();
                if(user!=null){
                    // Precondition: getImUserNo must hold a decimal number, or parseLong throws
                    // NumberFormatException.
                    getPresenter().getMessages(Long.parseLong(user.getImUserNo()));
                }
            }
        }else{
            // While hidden, data is fetched only if the list is still empty. The null check covers
            // calls made before onViewCreated.
            if(featureAdapter!=null&&featureAdapter.getItemCount()==0){
                getPresenter().loadData();
            }
        }
    }
    
    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    
    @Override
    public MineContract.Presenter createPresenter() {
        return new MinePresenter();
    }
    MinePageBean minePageBean;
    @OnClick({R.id.iv_set_up, R.id.iv_header,  R.id.layout_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_set_up:
                UserManager.getInstance().checkLogin(getActivity(), new UserManager.CallBack() {
                    @Override
                    public void onLogged() {
                        Context context=getContext();
                        if (context!=null){
                            MTAccount.startAccountAndSecurityActivity(context);
                        }
                    }
                });
                break;
            case R.id.iv_header:
                break;
            case R.id.layout_login:
                if(!UserManager.getInstance().isLogin()){
                    AppRouter.toLoginActivity(getActivity());
                }
                break;
        }
    }
    
    @Override
    public void setContent(MinePageBean bean) {
        this.isLoadOk=true;
        this.minePageBean=bean;
        // A null bean still marks the page loaded and refreshes the header through setUser.
        if(bean!=null){
            List<WebArgumentsBean> list = bean.getMenuResList();
            if(list!=null&&list.size()>0){
                // The first four entries go in the grid, the rest in the list. Example: 7 entries
                // put 0–3 in the grid and 4–6 in the list; 3 entries fill the grid and empty the
                // list.
                if (list.size()>4){
                    featureAdapterOne.setNewData(list.subList(0, 4));
                    featureAdapter.setNewData(list.subList(4, list.size()));
                } else {
                    featureAdapterOne.setNewData(list);
                    featureAdapter.setNewData(null);
                }
            }
        }
        setUser(UserManager.getInstance().getUser());
    }
    
    @Override
    public void setUser(User user) {
        String header = "";
        String name = "立即登录";
        String desc = "";
        // Fallbacks: an empty name becomes the formatted phone number, and an empty description
        // becomes the page-level description.
        // Logout posts an empty User (no userNo), which counts as logged out like null.
        if (user != null && !TextUtils.isEmpty(user.getUserNo())) {
            header = user.getAvatar_https();
            name = user.getName();
            desc = user.getDescription();
            if(TextUtils.isEmpty(name)){
                name=StringUtils.formatPhone(user.getUserPhone());
            }
            if(TextUtils.isEmpty(desc)){
                if(minePageBean!=null){
                    desc=minePageBean.getDescription();
                }
            }
        } else {
            // A null or empty user, whether posted on the bus or stored, is treated as logged out
            // and clears the session.
            UserManager.getInstance().logout();
            if(minePageBean!=null){
                desc=minePageBean.getDescription();
            }else{
                header = "";
                desc = "";
            }
        }
        tvDesc.setText(desc);
        tvName.setText(name);
        GlideUtils.loadImage(getActivity(), header, ivHeader, R.drawable.mine_header, 300, 0, 0, true);
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        // A content refresh runs only until the first response arrives; the socket check runs
        // every time.
        if(!isLoadOk){
            onShow(true);
        }
        checkSocketStatus();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WebArgumentsBean bean = (WebArgumentsBean) adapter.getItem(position);
        
        if(bean!=null){
            
            int type=-1;
            String moduleType= bean.getModuleType();
            // Precondition: moduleType must not be null, because a switch on a null String throws
            // NullPointerException. Unknown types leave type at -1 and do nothing.
            switch (moduleType){
                case "webview":
                    type=0;
                    break;
                case "about":
                    type=1;
                    break;
                case "service":
                    type=2;
                    break;
                case "sdk":
                    type=3;
                    break;
            }
            switch (type){
                case 0:
                    UserManager.getInstance().checkLogin(getActivity(), new UserManager.CallBack() {
                        @Override
                        public void onLogged() {
                             AppRouter.toWebViewActivity(getActivity(), StringUtils.getWebViewBean(bean.getTitle(), bean.getHref()));
                        }
                    });
                    // The analytics event is sent straight away, whether or not the login check
                    // lets the page open.
                    String eventCode="c_mine_inquiry";
                    String title=bean.getTitle();
                    // type is reused here for the title mapping. A title matched to 0, or matched
                    // to nothing, keeps c_mine_inquiry. A null title throws NullPointerException.
                    type=-1;
                    switch (title){
                        case "我的问诊":
                            type=0;
                            break;
                        case "我的发布":
                            type=6;
                            break;
                        case "我的评论":
                            type=5;
                            break;
                        case "我的医生":
                            type=3;
                            break;
                        case "我的订单":
                            type=2;
                            break;
                        case "我的家庭":
                            type=4;
                            break;
                    }
                    switch (type){
                        case 6:
                            eventCode="c_mine_publish";
                            break;
                        case 5:
                            eventCode="c_mine_comments";
                            break;
                        case 3:
                            eventCode="c_mine_doctors";
                            break;
                        case 2:
                            eventCode="c_mine_orders";
                            break;
                        case 4:
                            eventCode="c_mine_famliy";
                            break;
                    }
                    Teemo.trackEvent(eventCode);
                    break;
                case 1:
                    AppRouter.toAboutUsActivity(getActivity());
                    break;
                case 2:
                    Teemo.trackEvent("c_mine_service");
                    toOperate(C.REQUEST_CALL_CODE);
                    break;
                case 3:
                    break;
            }
        }
    }
}
