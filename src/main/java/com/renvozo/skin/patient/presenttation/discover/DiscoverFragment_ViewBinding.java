/*
 * Sets every view field of a DiscoverFragment from the given root on construction and clears them
 * all in unbind. Four views, the brand more, video more, publish and cyclopedia more targets, also
 * get debounced click listeners that all forward to the single onViewClicked method, which has to
 * tell them apart by the clicked view. The binding keeps those four views in its own fields so
 * unbind can detach their listeners. unbind may run only once, and afterwards the fragment's view
 * fields are null and must not be used.
 */
package com.renvozo.skin.patient.presenttation.discover;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.ui.ScrollableLayout;
import com.renvozo.skin.patient.ui.widget.NoScrollViewPager;
import com.renvozo.skin.patient.ui.widget.banner.views.BannerViewPager;

/**
 * Wires DiscoverFragment's views and its four click targets to the inflated layout.
 */
public class DiscoverFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings were already released.
     */
    private DiscoverFragment target;
    /**
     * Kept only so unbind can remove this view's click listener; the fragment's own field for it
     * is nulled separately.
     */
    private View viewLayoutPublish;
    private View viewTvCyclopediaMore;
    private View viewTvBrandMore;
    private View viewTvVideoMore;

    /**
     * Must run on the main thread, after the layout holding all these ids has been inflated into
     * source.
     */
    @UiThread
    public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: the view is found once, cast into the fragment field,
        // saved for unbind and given a listener.
        View view;
        // Each findRequiredViewAsType throws when the id is missing or the view has another type.
        // A layout change that drops or retypes any of these ids therefore fails here at binding
        // time rather than later.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerViewPager.class);
        target.recyclerViewClassfy = Utils.findRequiredViewAsType(source, R.id.recycler_view_classfy, "field 'recyclerViewClassfy'", RecyclerView.class);
        target.recyclerViewBrand = Utils.findRequiredViewAsType(source, R.id.recycler_view_brand, "field 'recyclerViewBrand'", RecyclerView.class);
        // Uses the untyped lookup because the same View is needed both as the click target and,
        // after castView, as the TextView field.
        view = Utils.findRequiredView(source, R.id.tv_brand_more, "field 'tvBrandMore' and method 'onViewClicked'");
        target.tvBrandMore = Utils.castView(view, R.id.tv_brand_more, "field 'tvBrandMore'", TextView.class);
        viewTvBrandMore = view;
        // The debouncing listener drops further clicks until the main thread has handled the
        // current one, so a quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Passes the clicked view on, so onViewClicked must branch on its id; all four
                // listeners call this same method.
                target.onViewClicked(clicked);
            }
        });
        target.layoutBrand = Utils.findRequiredViewAsType(source, R.id.layout_brand, "field 'layoutBrand'", RelativeLayout.class);
        target.layoutBrandRoot = Utils.findRequiredViewAsType(source, R.id.layout_brand_root, "field 'layoutBrandRoot'", LinearLayout.class);
        target.recyclerViewVideo = Utils.findRequiredViewAsType(source, R.id.recycler_view_video, "field 'recyclerViewVideo'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_video_more, "field 'tvVideoMore' and method 'onViewClicked'");
        target.tvVideoMore = Utils.castView(view, R.id.tv_video_more, "field 'tvVideoMore'", TextView.class);
        viewTvVideoMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.layoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layoutVideo'", RelativeLayout.class);
        target.layoutVideoRoot = Utils.findRequiredViewAsType(source, R.id.layout_video_root, "field 'layoutVideoRoot'", LinearLayout.class);
        // The publish target is a RelativeLayout rather than a TextView, but it is wired the same
        // way as the three links.
        view = Utils.findRequiredView(source, R.id.layout_publish, "field 'layoutPublish' and method 'onViewClicked'");
        target.layoutPublish = Utils.castView(view, R.id.layout_publish, "field 'layoutPublish'", RelativeLayout.class);
        viewLayoutPublish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cyclopedia_more, "field 'tvCyclopediaMore' and method 'onViewClicked'");
        target.tvCyclopediaMore = Utils.castView(view, R.id.tv_cyclopedia_more, "field 'tvCyclopediaMore'", TextView.class);
        viewTvCyclopediaMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.layoutCyclopedia = Utils.findRequiredViewAsType(source, R.id.layout_cyclopedia, "field 'layoutCyclopedia'", RelativeLayout.class);
        target.layoutCyclopediaRoot = Utils.findRequiredViewAsType(source, R.id.layout_cyclopedia_root, "field 'layoutCyclopediaRoot'", LinearLayout.class);
        target.tvBrowseCount = Utils.findRequiredViewAsType(source, R.id.tv_browseCount, "field 'tvBrowseCount'", TextView.class);
        target.tvSupportnum = Utils.findRequiredViewAsType(source, R.id.tv_supportnum, "field 'tvSupportnum'", TextView.class);
        target.tvDoctornum = Utils.findRequiredViewAsType(source, R.id.tv_doctornum, "field 'tvDoctornum'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.tvCyclopediaName = Utils.findRequiredViewAsType(source, R.id.tv_cyclopedia_name, "field 'tvCyclopediaName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.layoutCyclopediaItem = Utils.findRequiredViewAsType(source, R.id.layout_cyclopedia_item, "field 'layoutCyclopediaItem'", RelativeLayout.class);
        target.stateBar = Utils.findRequiredViewAsType(source, R.id.state_bar, "field 'stateBar'", TextView.class);
        target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'tvTitleLeft'", TextView.class);
        target.layoutLike = Utils.findRequiredViewAsType(source, R.id.layout_like, "field 'layoutLike'", LinearLayout.class);
        target.layoutTablayout = Utils.findRequiredViewAsType(source, R.id.layout_tablayout, "field 'layoutTablayout'", RelativeLayout.class);
        target.layoutHeaderRoot = Utils.findRequiredViewAsType(source, R.id.layout_header_root, "field 'layoutHeaderRoot'", RelativeLayout.class);
        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
        target.bannerBrand = Utils.findRequiredViewAsType(source, R.id.banner_brand, "field 'bannerBrand'", BannerViewPager.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
        // orderline is bound as a plain View, so no type check is made for it.
        target.orderline = Utils.findRequiredView(source, R.id.orderline, "field 'orderline'");
        target.tvSkinTitle = Utils.findRequiredViewAsType(source, R.id.tv_skinTitle, "field 'tvSkinTitle'", TextView.class);
        // The layout's tag for this id must be ScrollableLayout, or binding throws here.
        target.scrollable = Utils.findRequiredViewAsType(source, R.id.scrollable, "field 'scrollable'", ScrollableLayout.class);
        target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    }

    /**
     * A subclass overriding unbind must call this one so that every field and listener is cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        DiscoverFragment target = this.target;
        // A second unbind throws here, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding stops holding the fragment even while it
        // nulls them.
        this.target = null;

        // Nulling the fragment's fields lets its destroyed view tree be freed while the fragment
        // instance itself is still referenced.
        target.banner = null;
        target.recyclerViewClassfy = null;
        target.recyclerViewBrand = null;
        target.tvBrandMore = null;
        target.layoutBrand = null;
        target.layoutBrandRoot = null;
        target.recyclerViewVideo = null;
        target.tvVideoMore = null;
        target.layoutVideo = null;
        target.layoutVideoRoot = null;
        target.layoutPublish = null;
        target.tvCyclopediaMore = null;
        target.layoutCyclopedia = null;
        target.layoutCyclopediaRoot = null;
        target.tvBrowseCount = null;
        target.tvSupportnum = null;
        target.tvDoctornum = null;
        target.tvTitle = null;
        target.swipeLayout = null;
        target.tvCyclopediaName = null;
        target.tvDesc = null;
        target.tvContent = null;
        target.layoutCyclopediaItem = null;
        target.stateBar = null;
        target.tvTitleLeft = null;
        target.layoutLike = null;
        target.layoutTablayout = null;
        target.layoutHeaderRoot = null;
        target.tablayout = null;
        target.bannerBrand = null;
        target.viewpager = null;
        target.orderline = null;
        target.tvSkinTitle = null;
        target.scrollable = null;
        target.cardview = null;

        // Removing each listener drops the fragment reference that the anonymous listener captured
        // as target; the saved view is then cleared as well.
        viewLayoutPublish.setOnClickListener(null);
        viewLayoutPublish = null;
        viewTvCyclopediaMore.setOnClickListener(null);
        viewTvCyclopediaMore = null;
        viewTvBrandMore.setOnClickListener(null);
        viewTvBrandMore = null;
        viewTvVideoMore.setOnClickListener(null);
        viewTvVideoMore = null;
    }
}
