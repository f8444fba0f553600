/*
 * Runs the home tab: a two-column article feed whose scrolling header holds a banner carousel,
 * three entry cards, a doctor list and a horizontal case list, plus a promotion pop-up that can
 * collapse into a small floating icon. onCreate inflates the header on its own, and onViewCreated
 * finds its views, wires the two inner adapters and calls the presenter's otherLoad. The
 * setRecyclerView and setAdapter overrides give the feed its layout, scroll tracking and the
 * header. The presenter answers through the HomeView callbacks setHomeContent, addLikeOk,
 * findDataStatus and showAdv. The fields bean and mPopupWindowAdv tie showAdv, the pop-up click
 * listener, setAdvMinWindow, setAnimation and closeAdv together.
 */
package com.renvozo.skin.patient.presenttation.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseListContract;
import com.renvozo.skin.patient.base.BaseListFragment;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.ArticleBean;
import com.renvozo.skin.patient.data.model.AskDoctorBean;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.ExpertGroupDoctorBean;
import com.renvozo.skin.patient.data.model.HomeCaseBean;
import com.renvozo.skin.patient.data.model.HomePageBean;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.article.ArticleFragmentPresenter;
import com.renvozo.skin.patient.ui.MyPopTools;
import com.renvozo.skin.patient.ui.widget.banner.views.BannerViewPager;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.GlideApp;
import com.renvozo.skin.patient.utils.GlideUtils;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.StatusBarUtil;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the home view the presenter reports to, the click handler for feed articles and the
 * click handler for the two "more" links in the header.
 */
public class HomeFragment extends BaseListFragment<BaseListContract.Presenter> implements HomeView, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Small floating promotion icon from the fragment's own layout; it also gives the full pop-up
     * a window to attach to.
     */
    @BindView(R.id.iv_adv)
    ImageView ivAdv;
    /**
     * Unlike the annotated fields, these header views are found by hand from viewHeader in
     * onViewCreated, because the header is not part of the layout that ButterKnife binds.
     */
    RecyclerView recyclerViewDoctor;
    RecyclerView recyclerViewCase;
    RelativeLayout layoutScience;
    RelativeLayout layoutExpert;
    RelativeLayout layoutCase;
    RelativeLayout layoutDoctor;
    RelativeLayout layoutAi;
    TextView askTitleScience;
    TextView askTitleExpert;
    TextView askTitleAI;

    HomeDoctorAdapter doctorAdapter;
    HomeCaseAdapter caseAdapter;
    TextView tvCasemore;
    TextView tvDoctormore;
    TextView tvFindTitle;
    ImageView ivScienceTag;
    ImageView ivExpertTag;
    ImageView ivAidoctorTag;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    ImageView askImageScience;
    ImageView askImageExpert;
    ImageView askImageAI;
    TextView askTextScience;
    TextView askTextExpert;
    TextView askTextAi;

    TextView statusBarView;
    View viewHeader;
    /**
     * Last non-empty banner list, kept so a banner click position can be mapped back to its item.
     */
    List<BannerBeanApi> bannerList;
    /**
     * Half the screen width and height, computed once in onCreate and used as the travel distance
     * in setAnimation.
     */
    private int pointXValue;
    private int pointYValue;
    /**
     * Promotion pop-up currently created; closeAdv sets it back to null after dismissing it.
     */
    PopupWindow mPopupWindowAdv;
    BannerViewPager bannerViewPager;
    ArticleFragmentPresenter presenter;
    long titleTime;
    Unbinder unbinder;
    /**
     * Latest promotion whose image URL was non-empty; the pop-up, its click listener and the mini
     * icon all read it.
     */
    BannerBeanPush bean;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Vertical scroll offset of the feed in pixels, summed from scroll deltas and reset to zero on
     * refresh.
     */
    int totalDy = 0;
    /**
     * Counts calls to showAdv, whether or not they show anything, and is passed to otherLoad on
     * view creation and reload.
     */
    private int requestNum = 0;
    /**
     * Content view of the current pop-up; it is the view that shrinks away when the pop-up
     * collapses into the mini icon.
     */
    View view_pop_root;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent because setAdapter later hands it to the feed adapter as a
        // header; doing it in onCreate means the view exists before onViewCreated looks up its
        // children.
        viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, null);
        pointXValue = ScreenUtil.getScreenWidth(provideContext()) / 2;
        pointYValue = ScreenUtil.getScreenHeight(provideContext()) / 2;
    }

    /**
     * Vertical scrolling is turned off so the doctor list lays out all its rows inside the header
     * and the outer feed does all the scrolling.
     */
    LinearLayoutManager layoutManagerDoctor = new LinearLayoutManager(getActivity()) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the spacer view to the status bar height, but only when the layout contains it.
        statusBarView = view.findViewById(R.id.state_bar);
        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = StatusBarUtil.getStatusBarHeight(getActivity());
            statusBarView.setLayoutParams(params);
        }

        bannerViewPager = viewHeader.findViewById(R.id.new_banner);
        tvFindTitle = viewHeader.findViewById(R.id.tv_find_title);
        recyclerViewDoctor = viewHeader.findViewById(R.id.recycler_view_doctor);
        recyclerViewCase = viewHeader.findViewById(R.id.recycler_view_case);
        layoutScience = viewHeader.findViewById(R.id.layout_science);
        askImageScience = viewHeader.findViewById(R.id.iv_science);
        askTitleScience = viewHeader.findViewById(R.id.tv_science_name);
        askTextScience = viewHeader.findViewById(R.id.tv_science_desc);
        layoutExpert = viewHeader.findViewById(R.id.layout_expert);
        askImageExpert = viewHeader.findViewById(R.id.iv_doctor);
        askTitleExpert = viewHeader.findViewById(R.id.tv_expert_name);
        askTextExpert = viewHeader.findViewById(R.id.tv_expert_desc);

        layoutAi = viewHeader.findViewById(R.id.layout_ai);
        askImageAI = viewHeader.findViewById(R.id.iv_aidoctor);
        askTitleAI = viewHeader.findViewById(R.id.tv_aidoctor_name);
        askTextAi = viewHeader.findViewById(R.id.tv_aidoctor_desc);

        tvCasemore = viewHeader.findViewById(R.id.tv_case_more);
        tvDoctormore = viewHeader.findViewById(R.id.tv_doctor_more);

        ivScienceTag = viewHeader.findViewById(R.id.iv_science_tag);
        ivExpertTag = viewHeader.findViewById(R.id.iv_expert_tag);
        ivAidoctorTag = viewHeader.findViewById(R.id.iv_aidoctor_tag);
        layoutCase = viewHeader.findViewById(R.id.layout_case);
        layoutDoctor = viewHeader.findViewById(R.id.layout_doctor);

        // Both "more" links go to this fragment's onClick, which tells them apart by view id.
        tvDoctormore.setOnClickListener(this);
        tvCasemore.setOnClickListener(this);

        // Both adapters start with no data; setHomeContent fills them once the presenter returns
        // the home page.
        doctorAdapter = new HomeDoctorAdapter(null);
        recyclerViewDoctor.setLayoutManager(layoutManagerDoctor);
        recyclerViewDoctor.setAdapter(doctorAdapter);
        caseAdapter = new HomeCaseAdapter(null);
        // Turning off focus in touch mode on the nested lists keeps them from taking focus inside
        // the outer feed.
        recyclerViewDoctor.setFocusableInTouchMode(false);
        recyclerViewCase.setFocusableInTouchMode(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewCase.setLayoutManager(manager);
        recyclerViewCase.setAdapter(caseAdapter);
        // Opens the doctor detail page for the tapped doctor's number and logs an analytics event
        // carrying that number; a null item does nothing.
        doctorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExpertGroupDoctorBean bean = (ExpertGroupDoctorBean) adapter.getItem(position);
                if (bean != null) {
                    AppRouter.toWebViewActivity(getActivity(), new WebViewBean(StringUtils.joinString("https://h5.example/#/doctor/details?doctorNo=", bean.getDoctorNo())));
                    Teemo.trackEvent("c_homepage_doctor",
                            new EventParam.Param("医生ID", bean.getDoctorNo()),
                            new EventParam.Param("来源", "首页"));
                }
            }
        });
        // One listener serves three child views of a case card, chosen by view id: the detail
        // link, the consult button and the like area.
        caseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeCaseBean bean = (HomeCaseBean) adapter.getItem(position);
                if (bean != null) {
                    switch (view.getId()) {
                        case R.id.tv_click:
                            AppRouter.toWebViewActivity(getActivity(), new WebViewBean(StringUtils.joinString("https://h5.example/#/cms/case?contNo=", bean.getContNo())));
                            break;
                        // The consult page is the same fixed address for every case and does not
                        // use the item.
                        case R.id.tv_ask:
                            AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.example/#/consult/fill-in?consultAuthNo=005"));
                            break;
                        // The like is logged before the login check, so the event is recorded even
                        // if the user never logs in; addLike runs only once checkLogin reports a
                        // logged-in user, and the result comes back through addLikeOk.
                        case R.id.layout_support:
                            Teemo.trackEvent("c_feed_like",
                                    new EventParam.Param("feed_id", bean.getContNo()),
                                    new EventParam.Param("feed类型", "案例"),
                                    new EventParam.Param("来源", "首页"));
                            UserManager.getInstance().checkLogin(getActivity(), new UserManager.CallBack() {
                                @Override
                                public void onLogged() {
                                    if (presenter != null) {
                                        presenter.addLike(bean, 1, position);
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        });
        // Tapping the card body opens the same case detail page as the detail link and logs a feed
        // click event.
        caseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeCaseBean bean = (HomeCaseBean) adapter.getItem(position);
                if (bean != null) {
                    AppRouter.toWebViewActivity(getActivity(), new WebViewBean(StringUtils.joinString("https://h5.example/#/cms/case?contNo=", bean.getContNo())));
                    Teemo.trackEvent("c_homepage_feed",
                            new EventParam.Param("feed_id", bean.getContNo()),
                            new EventParam.Param("feed类型", "案例"),
                            new EventParam.Param("来源", "首页"));
                }
            }
        });
        // On the first view creation requestNum is still zero unless showAdv has already run.
        getPresenter().otherLoad(requestNum);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
        // Two vertical spans with GAP_HANDLING_NONE; because gaps are not filled by themselves,
        // the first listener asks the manager to redo span assignment each time the scroll state
        // changes.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The clamp runs before dy is added, so one upward scroll can leave the sum
                // negative until the next event: at 10, a dy of -30 gives -20; the next dy of 5
                // first resets it to 0, then gives 5.
                if (totalDy < 0) {
                    totalDy = 0;
                }
                totalDy += dy;
                setBarStatus();
            }
        });
    }

    public void setBarStatus() {
        // Once the feed has scrolled more than 56 dp, the text title replaces the logo; at or
        // below that, the logo shows again.
        if (totalDy > ScreenUtil.dip2px(getActivity(), 56)) {
            tvTitle.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.GONE);
            ivLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShow(boolean isUserVisible) {
        super.onShow(isUserVisible);
    }

    /**
     * Resets the scroll sum but does not call setBarStatus, so the title or logo stays as it was
     * until the next scroll event; the home page is fetched only when a presenter has been
     * created.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        totalDy = 0;
        if (presenter != null) {
            SDLogUtil.i("onRefresh-------------------------------------------");
            presenter.homePage();
        }
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
        // The fragment handles feed article clicks itself, and adding viewHeader as the header
        // makes the banner, cards and lists scroll with the feed.
        adapter.setOnItemClickListener(this);
        adapter.addHeaderView(viewHeader);
    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        // Keeps a typed reference so homePage and addLike can be called on the concrete presenter
        // elsewhere in this class.
        presenter = new ArticleFragmentPresenter();
        return presenter;
    }

    /**
     * A null bean changes nothing. The banner and entry cards keep their old contents when their
     * lists are empty, while the doctor and case sections are hidden when their list is null or
     * empty.
     */
    @Override
    public void setHomeContent(HomePageBean bean) {
        if (bean != null) {
            newBanner(bean.getBannerRes());
            setAskDoctorContent(bean.getEntryList());
            doctorAdapter.setNewData(bean.getExpertGroupList());
            caseAdapter.setNewData(bean.getCaseList());
            if (bean.getExpertGroupList() == null || bean.getExpertGroupList().size() == 0) {
                layoutDoctor.setVisibility(View.GONE);
            } else {
                layoutDoctor.setVisibility(View.VISIBLE);
            }
            if (bean.getCaseList() == null || bean.getCaseList().size() == 0) {
                layoutCase.setVisibility(View.GONE);
            } else {
                layoutCase.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void addLikeOk(HomeCaseBean homeCaseBean, int index) {
        if (homeCaseBean != null) {
            // Marks the case as liked locally by setting its star to "1", tells the adapter which
            // position changed, then redraws the whole list.
            homeCaseBean.setStar("1");
            caseAdapter.setIndex(index);
            caseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each entry's type picks which of the three cards it fills; other types are ignored, and if a
     * type repeats, the later entry overwrites the card and its click target. Each click lambda
     * keeps its own entry, so a tap opens that entry's button link.
     */
    private void setAskDoctorContent(List<AskDoctorBean> askDoctorList) {
        if (askDoctorList != null && askDoctorList.size() > 0) {
            for (AskDoctorBean askBean : askDoctorList) {
                // 1: science entry, 2: expert entry, 3: AI doctor entry
                switch (askBean.getType()) {
                    case 1:
                        askTitleScience.setText(askBean.getTitle());
                        askTextScience.setText(askBean.getText());
                        GlideApp.with(getActivity()).load(askBean.getLogo()).placeholder(R.drawable.ic_science).into(askImageScience);
                        GlideApp.with(getActivity()).load(askBean.getTagUrl()).into(ivScienceTag);
                        layoutScience.setOnClickListener(view -> {
                            AppRouter.toWebViewActivity(getActivity(), new WebViewBean(askBean.getBtnHref()));
                            Teemo.trackEvent("c_homepage_acne");
                        });
                        break;
                    case 2:
                        askTitleExpert.setText(askBean.getTitle());
                        askTextExpert.setText(askBean.getText());
                        GlideApp.with(getActivity()).load(askBean.getLogo()).placeholder(R.drawable.ic_doctor).into(askImageExpert);
                        GlideApp.with(getActivity()).load(askBean.getTagUrl()).into(ivExpertTag);
                        layoutExpert.setOnClickListener(view -> {
                            AppRouter.toWebViewActivity(getActivity(), new WebViewBean(askBean.getBtnHref()));
                            Teemo.trackEvent("c_homepage_authority");
                        });
                        break;
                    case 3:
                        askTitleAI.setText(askBean.getTitle());
                        askTextAi.setText(askBean.getText());
                        GlideApp.with(getActivity()).load(askBean.getLogo()).placeholder(R.drawable.ic_ai).into(askImageAI);
                        GlideApp.with(getActivity()).load(askBean.getTagUrl()).into(ivAidoctorTag);
                        layoutAi.setOnClickListener(view -> {
                            AppRouter.toWebViewActivity(getActivity(), new WebViewBean(askBean.getBtnHref()));
                            Teemo.trackEvent("c_homepage_quickask");
                        });
                        break;
                }
            }
        }
    }

    @Override
    public void findDataStatus(int status) {
        // The status goes straight to setVisibility, so the presenter must send a View visibility
        // constant such as VISIBLE or GONE.
        tvFindTitle.setVisibility(status);
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        // A reload repeats the same otherLoad call as view creation, passing the current
        // requestNum, then calls checkSocketStatus.
        getPresenter().otherLoad(requestNum);
        checkSocketStatus();
    }

    /**
     * Opens the tapped feed article in the web view, with its title and its content number in the
     * address, and sets the type to "find".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ArticleBean data = (ArticleBean) adapter.getItem(position);
        if (data != null) {
            WebViewBean bean = StringUtils.getWebViewBean(data.getContTitle(), "https://h5.example/#/cms/article?contNo=" + data.getContNo());
            bean.setType("find");
            AppRouter.toWebViewActivity(getActivity(), bean);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds the annotated fields to the view the base class inflated; the Unbinder
        // is released in onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pop-up is closed before the views are unbound so it does not outlive the fragment's
        // views.
        closeAdv();
        unbinder.unbind();
    }


    @Override
    public void showAdv(BannerBeanPush bannerBeanPush) {
        // The counter goes up before any check, so null promotions and ones with an empty image
        // still count. A promotion whose isShow is 1 opens the full pop-up; otherwise, if
        // hasMiniWindow is "1", only the mini icon is set up.
        requestNum++;
        if (bannerBeanPush != null && !TextUtils.isEmpty(bannerBeanPush.getImageUrl())) {
            bean = bannerBeanPush;
            if (1 == bean.getIsShow()) {
                showWindowAdv();
            } else if ("1".equals(bean.getHasMiniWindow())) {
                setAdvMinWindow();
            }
        }
    }


    private void showWindowAdv() {
        // A new pop-up is built only when none is showing, so repeated calls never stack windows.
        if (mPopupWindowAdv == null || !mPopupWindowAdv.isShowing()) {
            mPopupWindowAdv = new MyPopTools(C.POP_DOWNTOUP).getPopWindow(R.layout.activity_adv, getActivity(), ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowAdv.setOutsideTouchable(true);
            mPopupWindowAdv.setFocusable(true);
            view_pop_root = mPopupWindowAdv.getContentView();
            ImageView imageView = view_pop_root.findViewById(R.id.iv_image);
            ImageView imageViewCancel = view_pop_root.findViewById(R.id.tv_cancel_adv);
            if (bean != null) {
                // The image is loaded only when a promotion is held; the click handlers are set
                // either way.
                GlideUtils.loadImage(getActivity(), bean.getImageUrl(), imageView, 0, 0, 0, 0, false);
            }
            imageView.setOnClickListener(onClickListenerAdv);
            imageViewCancel.setOnClickListener(onClickListenerAdv);
            fitPopupWindowOverStatusBar(mPopupWindowAdv, true);
            // Anchored to the mini icon, which lives in the fragment's own layout, only to get a
            // window token; the pop-up is placed at the top with no offset.
            mPopupWindowAdv.showAtLocation(ivAdv, Gravity.TOP, 0, 0);
        }
    }


    /**
     * Tapping the image routes to the promotion's target, leaves the mini icon in place and closes
     * the pop-up. Tapping cancel collapses the pop-up into the icon with an animation when a mini
     * image exists; otherwise it closes at once.
     */
    View.OnClickListener onClickListenerAdv = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_image) {
                if (bean != null) {
                    AppRouter.toPush(provideContext(), bean);
                    setAdvMinWindow();
                }
                closeAdv();
            } else {
                if (bean != null && "1".equals(bean.getHasMiniWindow()) && !TextUtils.isEmpty(bean.getMiniImageUrl())) {
                    // Clearing the background first means only the promotion content shrinks away,
                    // not the full-screen backdrop.
                    view_pop_root.setBackground(getResources().getDrawable(R.color.transparent));
                    setAnimation(view_pop_root);
                } else {
                    closeAdv();
                }
            }
        }
    };

    /**
     * Does nothing when no pop-up is showing, and in that case the reference is kept.
     */
    public void closeAdv() {
        if (mPopupWindowAdv != null && mPopupWindowAdv.isShowing()) {
            mPopupWindowAdv.dismiss();
            mPopupWindowAdv = null;
        }
    }

    /**
     * The mini icon shows only when hasMiniWindow is "1" and the mini image URL is non-empty;
     * tapping it hides the icon and reopens the full pop-up from the same promotion. In every
     * other case the icon is hidden.
     */
    public void setAdvMinWindow() {
        if (bean != null && "1".equals(bean.getHasMiniWindow()) && !TextUtils.isEmpty(bean.getMiniImageUrl())) {
            ivAdv.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(getActivity(), bean.getMiniImageUrl(), ivAdv, 0, 0, 0, 0, false);
            ivAdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean != null) {
                        ivAdv.setVisibility(View.GONE);
                        showWindowAdv();
                    }
                }
            });
        } else {
            ivAdv.setVisibility(View.GONE);
        }
    }

    public void setAnimation(View view) {
        // Passing true makes the fade, shrink and move share one interpolator, and all three run
        // together for 300 ms.
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        // shrink to nothing around the view's own center
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Moves the view right by half the screen width less 10 dp and down by half the height
        // less 88 dp; if ScreenUtil reports 1080 by 1920 and dip2px gives 30 and 264, the move is
        // 510 right and 696 down.
        TranslateAnimation translate = new TranslateAnimation(0, pointXValue - ScreenUtil.dip2px(provideContext(), 10), 0, pointYValue - ScreenUtil.dip2px(provideContext(), 88));
        animSet.addAnimation(alpha);
        animSet.addAnimation(scale);
        animSet.addAnimation(translate);
        animSet.setDuration(300);
        view.startAnimation(animSet);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the animation ends is the mini icon shown and the pop-up dismissed,
                // so the collapse is seen before the window goes away.
                setAdvMinWindow();
                closeAdv();
            }
        });
    }

    /**
     * A null or empty list leaves the previous banner and bannerList untouched. Otherwise the
     * image URLs are collected in order, so a page position matches the same index in bannerList.
     */
    public void newBanner(List<BannerBeanApi> bannerViewPagerBeanApiList) {
        if (bannerViewPagerBeanApiList != null && bannerViewPagerBeanApiList.size() > 0) {
            bannerList = bannerViewPagerBeanApiList;
            List<String> urls = new ArrayList<>();
            for (BannerBeanApi banner : bannerViewPagerBeanApiList) {
                urls.add(banner.getImageUrl());
            }
            bannerViewPager.initBanner(urls, true)
                    .addPageMargin(0, 76)
                    .addStartTimer(5)
                    .addPointBottom(7)
                    .addRoundCorners(ScreenUtil.dip2px(getActivity(), 8))
                    .finishConfig()
                    .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                        @Override
                        public void onBannerClick(int pos) {
                            if (bannerList != null) {
                                // Positions at or past the list size are ignored rather than read
                                // out of range.
                                if (pos < bannerList.size()) {
                                    AppRouter.toCmdIntentApi(getActivity(), bannerList.get(pos));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens the full case list or the specialist list for the matching "more" link; other ids do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_case_more:
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.example/#/cms/case/list"));
                break;
            case R.id.tv_doctor_more:
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.example/#/doctor/specialists"));
                break;
        }
    }
}
