/*
 * Builds the discover tab: onViewCreated sets up the lists, scroll handling and pull-to-refresh,
 * then asks the presenter for data. The presenter answers through setDiscover, which fills two
 * banners, a section for each module type code ("1", "3", "5", "9") and a tabbed pager of question
 * pages. The flagView field is reset to orderline on each setDiscover call, and setFlag moves it
 * forward so that sections present in the data are stacked below one another in module order.
 * mFragmentAdapter is created once and kept across refreshes and view recreation. Taps on items,
 * banners and "more" links go through AppRouter to a command intent or a web page.
 */
package com.renvozo.skin.patient.presenttation.discover;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseFragment;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.DiscoverBean;
import com.renvozo.skin.patient.data.model.DiscoverModuleBean;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.ui.ScrollableHelper;
import com.renvozo.skin.patient.ui.ScrollableLayout;
import com.renvozo.skin.patient.ui.helper.BaseFragmentAdapter;
import com.renvozo.skin.patient.ui.widget.NoScrollViewPager;
import com.renvozo.skin.patient.ui.widget.banner.views.BannerViewPager;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item click listener for all three module adapters, so one onItemClick handles
 * classify, brand and video taps.
 */
public class DiscoverFragment extends BaseFragment<DiscoverContract.Presenter> implements DiscoverContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * ButterKnife fills these fields in onCreateView and clears them in onDestroyView, so they are
     * valid only between those two calls.
     */
    @BindView(R.id.banner)
    BannerViewPager banner;
    @BindView(R.id.recycler_view_classfy)
    RecyclerView recyclerViewClassfy;
    @BindView(R.id.recycler_view_brand)
    RecyclerView recyclerViewBrand;
    @BindView(R.id.tv_brand_more)
    TextView tvBrandMore;
    @BindView(R.id.layout_brand)
    RelativeLayout layoutBrand;
    @BindView(R.id.layout_brand_root)
    LinearLayout layoutBrandRoot;
    @BindView(R.id.recycler_view_video)
    RecyclerView recyclerViewVideo;
    @BindView(R.id.tv_video_more)
    TextView tvVideoMore;
    @BindView(R.id.layout_video)
    RelativeLayout layoutVideo;
    @BindView(R.id.layout_video_root)
    LinearLayout layoutVideoRoot;
    @BindView(R.id.layout_publish)
    RelativeLayout layoutPublish;
    @BindView(R.id.tv_cyclopedia_more)
    TextView tvCyclopediaMore;
    @BindView(R.id.layout_cyclopedia)
    RelativeLayout layoutCyclopedia;
    @BindView(R.id.layout_cyclopedia_root)
    LinearLayout layoutCyclopediaRoot;
    @BindView(R.id.tv_browseCount)
    TextView tvBrowseCount;
    @BindView(R.id.tv_supportnum)
    TextView tvSupportnum;
    @BindView(R.id.tv_doctornum)
    TextView tvDoctornum;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.tv_cyclopedia_name)
    TextView tvCyclopediaName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.layout_cyclopedia_item)
    RelativeLayout layoutCyclopediaItem;
    @BindView(R.id.state_bar)
    TextView stateBar;
    @BindView(R.id.tv_title_left)
    TextView tvTitleLeft;
    @BindView(R.id.layout_like)
    LinearLayout layoutLike;
    @BindView(R.id.layout_tablayout)
    RelativeLayout layoutTablayout;
    @BindView(R.id.layout_header_root)
    RelativeLayout layoutHeaderRoot;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.banner_brand)
    BannerViewPager bannerBrand;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    /**
     * First anchor of the vertical section chain; setDiscover points flagView here before any
     * section is placed.
     */
    @BindView(R.id.orderline)
    View orderline;
    @BindView(R.id.tv_skinTitle)
    TextView tvSkinTitle;
    /**
     * Scrolls the header first and then the current question page; which page it scrolls is set
     * through its helper.
     */
    @BindView(R.id.scrollable)
    ScrollableLayout scrollable;
    @BindView(R.id.cardview)
    CardView cardview;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    DiscoverModuleAdapter adapterClassfy;
    DiscoverModuleAdapter adapterVideo;
    DiscoverModuleAdapter adapterBrand;
    /**
     * Pixel threshold for swapping the left title and the centered title; it is set in onCreate.
     */
    int scrollValue = 0;

    /**
     * Horizontal manager for the video row; canScrollVertically returns false, so the row never
     * takes vertical drags itself.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
        @Override
        public boolean canScrollVertically() {//禁止滑动
            return false;
        }
    };
    LinearLayoutManager linearLayoutManagerCycle = new LinearLayoutManager(getActivity()) {
        @Override
        public boolean canScrollVertically() {//禁止滑动
            return false;
        }
    };
    /**
     * Four-column grid for the brand list, also kept from scrolling vertically.
     */
    GridLayoutManager gridLayoutManagerBrand = new GridLayoutManager(getActivity(), 4) {
        @Override
        public boolean canScrollVertically() {//禁止滑动
            return false;
        }
    };

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Takes no arguments; all content arrives later through setDiscover.
     */
    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 60 dp converted to pixels; the scroll listener compares the header offset against this
        // value and against half of it.
        scrollValue = ScreenUtil.dip2px(getActivity(), 60);
    }

    @Override
    public DiscoverContract.Presenter createPresenter() {
        return new DiscoverPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        // The unbinder is kept so that onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh set of adapters for each created view, starting with no data; setMoudle fills
        // them with setData.
        adapterClassfy = new DiscoverModuleAdapter(R.layout.item_discover_classfy, null);
        adapterVideo = new DiscoverModuleAdapter(R.layout.item_discover_video, null);
        adapterBrand = new DiscoverModuleAdapter(R.layout.item_discover_brand, null);

        // The classify list gets its adapter and layout manager only in setMoudle, because its
        // column count depends on the item count.
        adapterClassfy.setOnItemClickListener(this);

        recyclerViewBrand.setLayoutManager(gridLayoutManagerBrand);
        recyclerViewBrand.setAdapter(adapterBrand);
        adapterBrand.setOnItemClickListener(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewVideo.setLayoutManager(linearLayoutManager);
        recyclerViewVideo.setAdapter(adapterVideo);
        adapterVideo.setOnItemClickListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        linearLayoutManagerCycle.setOrientation(LinearLayoutManager.HORIZONTAL);


        // Tabs take their titles from the pager's adapter, which setQuestion fills with the
        // question names.
        tablayout.setupWithViewPager(viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Every scroll step retargets the outer layout to the page at position, so each
                // page fragment must implement ScrollableContainer or this cast throws.
                Fragment fragment = mFragmentAdapter.getItem(position);
                scrollable.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragment);

            }
        });


        // After the view is recreated, the adapter built by an earlier setQuestion is still in the
        // field and is reattached here; on the first creation it is null and setQuestion attaches
        // it later.
        if (viewpager.getAdapter() == null && mFragmentAdapter != null) {
            viewpager.setAdapter(mFragmentAdapter);
            viewpager.setOffscreenPageLimit(2);

        }
        scrollable.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Uses two thresholds so the titles don't flicker: with scrollValue 180, the
                // centered title appears above 180, the left title returns below 90, and between
                // the two nothing changes.
                if (currentY > scrollValue) {
                    tvTitleLeft.setVisibility(View.INVISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                } else if (currentY < scrollValue / 2) {
                    tvTitleLeft.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.INVISIBLE);
                }

                // Pull-to-refresh is enabled only when the header is fully at the top (offset 0),
                // so a downward drag mid-scroll scrolls back instead of refreshing.
                if (currentY < 1) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }

            @Override
            public boolean canScroll() {
                return true;
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refetches everything; setDiscover later turns the spinner off.
                getPresenter().getDiscover();
            }
        });
        // start runs before the first fetch.
        getPresenter().start();
        getPresenter().getDiscover();
    }

    /**
     * Collects the image URLs in list order, so a clicked banner position maps back to the same
     * entry in data. A null or empty list hides the banner instead.
     */
    public void setBanner(BannerViewPager banner, List<BannerBeanApi> data, int radius) {
        if (data != null && data.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            List<String> urls = new ArrayList<>();
            for (BannerBeanApi bannerBean : data) {
                urls.add(bannerBean.getImageUrl());
            }
            banner.initBanner(urls, false)
                    .addPointMargin(5)
                    .addStartTimer(5)
                    .addPointBottom(7)
                    .addRoundCorners(radius)//圆角
                    .finishConfig()
                    .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                        @Override
                        public void onBannerClick(int position) {
                            // Ignores positions the list does not cover.
                            if (data != null && position < data.size()) {
                                AppRouter.toCmdIntentApi(getActivity(), data.get(position));
                            }
                        }
                    });
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDiscover(DiscoverBean data) {

        // Restarting the chain at orderline on every call rebuilds the BELOW rules from scratch on
        // each refresh.
        flagView = orderline;
        // Stops the refresh spinner even when data is null.
        swipeLayout.setRefreshing(false);
        if (data != null) {

            setBanner(banner, data.getBannerRes(), ScreenUtil.dip2px(getActivity(), 8));
            setBanner(bannerBrand, data.getBrandBannerRes(), -1);

            List<DiscoverModuleBean> modules = data.getModules();

            if (modules != null && modules.size() > 0) {
                for (DiscoverModuleBean module : modules) {

                    // Modules with items go to setMoudle; empty ones hide their section.
                    // getModuleType must not be null, since a switch on a null String throws.
                    // Codes other than the four listed are ignored.
                    List<DiscoverModuleItemBean> beans = module.getList();
                    if (beans != null && beans.size() > 0) {
                        setMoudle(module.getModuleType(), beans);
                    } else {
                        switch (module.getModuleType()) {
                            case "1":
                                recyclerViewClassfy.setVisibility(View.GONE);
                                break;
                            case "3":
                                // Unlike codes 5 and 9, an empty brand module still joins the
                                // chain and hides only its list; the whole brand block is hidden
                                // only when the brand banner is empty too, so the banner can be
                                // shown alone.
                                setFlag(layoutBrandRoot);
                                recyclerViewBrand.setVisibility(View.GONE);
                                if (data.getBrandBannerRes() == null || data.getBrandBannerRes().size() == 0) {
                                    layoutBrandRoot.setVisibility(View.GONE);
                                }

                                break;
                            case "5":
                                layoutVideoRoot.setVisibility(View.GONE);

                                break;
                            case "9":
                                layoutCyclopediaRoot.setVisibility(View.GONE);
                                break;

                        }
                    }

                }
            }

            // Only a non-empty list rebuilds the tabs; null or empty leaves the previous tabs and
            // tvSkinTitle as they were.
            List<DiscoverQuestionBean> skinQuesList = data.getQuestionList();
            if (skinQuesList != null && skinQuesList.size() > 0) {
                setQuestion(skinQuesList);
            }

        }
    }

    private void setQuestion(List<DiscoverQuestionBean> data) {
        if (data != null && data.size() > 0) {
            tvSkinTitle.setVisibility(View.VISIBLE);
            // One GoodsFragment per question, titled with its trimmed name; a null entry leaves a
            // null slot in both arrays.
            Fragment[] fragments = new Fragment[data.size()];
            String[] titles = new String[data.size()];

            for (int i = 0; i < data.size(); i++) {
                DiscoverQuestionBean question = data.get(i);
                if (question != null) {
                    fragments[i] = GoodsFragment.newInstance(question.getSkinQuesNo());
                    titles[i] = question.getSkinQuesName().trim();
                }
            }
            // The first call creates the adapter on the child fragment manager. Later calls swap
            // pages and titles in place, and 200 ms afterwards move the tab indicator back to the
            // pager's current item.
            if (mFragmentAdapter == null) {
                mFragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager());
                mFragmentAdapter.setFragmentPages(fragments);
                mFragmentAdapter.setPageTitles(titles);
                if (viewpager != null) {
                    viewpager.setAdapter(mFragmentAdapter);
                }

            } else {
                mFragmentAdapter.setFragmentPages(fragments);
                mFragmentAdapter.setPageTitles(titles);
                mFragmentAdapter.notifyDataSetChanged();
                tablayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tablayout.setScrollPosition(viewpager.getCurrentItem(), 0.1f, true);

                    }
                }, 200);
            }

            if (viewpager != null && data.size() > 0) {
                // Keeps every page alive: with 4 questions the limit is 3. For a single question
                // this passes 0, which ViewPager raises to 1.
                viewpager.setOffscreenPageLimit(mFragmentAdapter.getCount() - 1);
                // Points the outer layout at the visible page right away, since onPageScrolled
                // fires only once the pager moves.
                Fragment fragment = mFragmentAdapter.getItem(viewpager.getCurrentItem());
                scrollable.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragment);

            }
        } else {
            tvSkinTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Outlives the view; shared by setQuestion and onViewCreated, which reattaches it after
     * recreation.
     */
    BaseFragmentAdapter mFragmentAdapter;
    /**
     * Last section placed in the vertical chain; setFlag anchors the next one below it.
     */
    View flagView;

    /**
     * Requires the layout to sit in a RelativeLayout (the cast throws otherwise) and flagView to
     * be set. For modules ordered 5 then 3, video goes below orderline and brand below video.
     * addRule replaces any earlier BELOW rule on the same layout.
     */
    public void setFlag(LinearLayout layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, flagView.getId());
        flagView = layout;
    }

    private void setMoudle(String type, List<DiscoverModuleItemBean> data) {
        switch (type) {
            case "1":
                // Column count follows the item count, capped at 5: 3 items give one row of 3, and
                // 8 items give 5 columns over two rows. A new manager is built each time because
                // the count can change.
                int count = data.size();
                if (count > 5) {
                    count = 5;
                }
                GridLayoutManager gridLayoutManagerClassfy = new GridLayoutManager(getActivity(), count) {
                    @Override
                    public boolean canScrollVertically() {//禁止滑动
                        return false;
                    }
                };
                recyclerViewClassfy.setLayoutManager(gridLayoutManagerClassfy);
                recyclerViewClassfy.setAdapter(adapterClassfy);
                recyclerViewClassfy.setVisibility(View.VISIBLE);
                adapterClassfy.setData(type, data);
                break;
            case "3":
                setFlag(layoutBrandRoot);
                layoutBrandRoot.setVisibility(View.VISIBLE);
                recyclerViewBrand.setVisibility(View.VISIBLE);
                adapterBrand.setData(type, data);
                break;
            case "5":
                setFlag(layoutVideoRoot);
                layoutVideoRoot.setVisibility(View.VISIBLE);
                adapterVideo.setData(type, data);
                break;
            // Only the first item of this module is shown.
            case "9"://百科
                setFlag(layoutCyclopediaRoot);
                if (data != null && data.size() > 0) {
                    layoutCyclopediaRoot.setVisibility(View.VISIBLE);
                    DiscoverModuleItemBean bean = data.get(0);
                    if (bean != null) {
                        tvCyclopediaName.setText(bean.getContTitle());
                        tvBrowseCount.setText(StringUtils.formatK(bean.getBrowseCount()));
                        tvSupportnum.setText(StringUtils.formatK(bean.getStarCount()));
                        String introduction = bean.getIntroduction();
                        if (!TextUtils.isEmpty(introduction)) {
                            // Drops empty paragraphs and br tags, converts the HTML to plain text,
                            // trims it, then folds double newlines in one pass. So
                            // "<p>A</p><p>B</p>" ends as "A\nB", and a run of three newlines
                            // becomes two. An empty introduction leaves the previous text in
                            // place.
                            introduction = introduction.replace("<p><br></p>", "");
                            introduction = introduction.replaceAll("<br>", "");
                            introduction = Html.fromHtml(introduction).toString();
                            introduction = introduction.trim();
                            introduction = introduction.replaceAll("\\n\\n", "\n");
                            tvContent.setText(introduction);
                        }
                        // Shows the accept count followed by a fixed suffix.
                        tvDoctornum.setText(StringUtils.joinString(String.valueOf(bean.getAcceptNum()), "位"));
                    }
                    // The click opens the encyclopedia page for the contNo of the first item.
                    layoutCyclopediaItem.setOnClickListener(view -> {
                        AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.care-portal.example/#/encyclopedia/home?contNo=" + bean.getContNo()));
                    });
                } else {
                    layoutCyclopediaRoot.setVisibility(View.GONE);
                }


                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The layout manager fields outlive the view: they are taken off the old lists so that a
        // recreated view can take them again.
        recyclerViewBrand.setLayoutManager(null);
        recyclerViewVideo.setLayoutManager(null);
        // Unbinding comes last because the lines before it still read bound views.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Routes by the tapped item's own module type, not by which adapter sent the tap. Type "1"
        // wraps cmd and param in a BannerBeanApi so it follows the same route as a banner tap.
        // Types "3" and "5" open web pages keyed by brandNo or contNo. Any other type only logs.
        DiscoverModuleItemBean bean = (DiscoverModuleItemBean) adapter.getItem(position);
        if (bean != null) {
            switch (bean.getModuleType()) {
                case "1":
                    BannerBeanApi api = new BannerBeanApi();
                    api.setCmd(bean.getCmd());
                    api.setParam(bean.getParam());
                    AppRouter.toCmdIntentApi(getActivity(), api);
                    break;
                case "3":
                    AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.care-portal.example/#/brands/details?brandNo=" + bean.getBrandNo()));
                    break;
                case "5":
                    AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.care-portal.example/#/cms/video?contNo=" + bean.getContNo()));
                    break;
            }

            ToastUtil.testLog(bean.getModuleType());
        } else
            ToastUtil.testLog("");
    }


    /**
     * Each "more" link and the publish area opens a fixed web page.
     */
    @OnClick({R.id.layout_publish, R.id.tv_cyclopedia_more, R.id.tv_brand_more, R.id.tv_video_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_publish:
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.care-portal.example/#/release/publish"));
                break;
            case R.id.tv_cyclopedia_more:
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.care-portal.example/#/encyclopedia/list"));
                break;

            case R.id.tv_brand_more:
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.care-portal.example/#/brands/home"));
                break;
            case R.id.tv_video_more:
                AppRouter.toWebViewActivity(getActivity(), new WebViewBean("https://h5.care-portal.example/#/cms/video/list"));
                break;

        }
    }
}
