/*
 * Wraps a ViewPager and a row of dot views in one FrameLayout. The page adapter reads the shared
 * urls list and settings, and the dots follow page selections. The advance Runnable reposts itself
 * on a main-looper handler. Attaching and detaching the view restart and stop it. Most settings
 * take effect only in finishConfig(), which builds the adapter and dots. initBanner must come
 * before addPageMargin, because the margin call reads gallery mode.
 */
package com.renvozo.skin.patient.ui.widget.banner.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a pager of picture URLs with dot indicators, optional auto-advance and a click
 * listener. Configure with initBanner(...), the add*()/set*() calls, then finishConfig().
 * Sizes: margins and the dots' offsets in dp, round corners in px (-1 or 0: none).
 */
public class BannerViewPager extends FrameLayout {

    public interface OnClickBannerListener {
        void onBannerClick(int position);
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so the advance Runnable runs on the UI thread, where pager changes
     * are allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The banner keeps its own list; initBanner replaces its contents, so later changes to the
     * caller's list don't reach the banner.
     */
    private final List<String> urls = new ArrayList<>();
    private boolean gallery;
    private boolean loop = true;
    private int placeholder;
    /**
     * Zero or less means no auto-advance.
     */
    private int intervalSeconds;
    private int cornerRadius;
    private int pointBottomDp = 10;
    private int pointMarginDp = 4;
    private boolean indicatorShown = true;
    private OnClickBannerListener listener;

    /**
     * Example with 3 pictures on page 2: next is 3. With loop it jumps to 3 % 3 = 0 without
     * animation, because next < count is false. Without loop it stays on page 2 and keeps
     * rescheduling.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = urls.size();
            if (count > 1) {
                int next = pager.getCurrentItem() + 1;
                if (next < count || loop) {
                    pager.setCurrentItem(next % count, next < count);
                }
            }
            // The Runnable reposts itself while intervalSeconds is positive, even when the page
            // didn't move, so only removeCallbacks stops it.
            if (intervalSeconds > 0) {
                handler.postDelayed(this, intervalSeconds * 1000L);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Lets the side padding set in gallery mode show the neighbouring pages instead of
        // clipping them.
        pager.setClipToPadding(false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        // The dots sit at the bottom centre; finishConfig sets their bottom margin.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** @param gallery true: neighbouring pages peek in at the sides (see addPageMargin) */
    public BannerViewPager initBanner(List<String> urls, boolean gallery) {
        // Loops, and uses no placeholder.
        return initBanner(urls, gallery, true, 0);
    }

    /**
     * @param loop        auto-advance wraps from the last picture to the first
     * @param placeholder drawable shown while a picture loads (0: none)
     */
    public BannerViewPager initBanner(List<String> urls, boolean gallery, boolean loop, int placeholder) {
        // A null list leaves the banner empty.
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        this.gallery = gallery;
        this.loop = loop;
        this.placeholder = placeholder;
        return this;
    }

    /** Gap between pages and, in gallery mode, the width of the neighbours peeking in (dp). */
    public BannerViewPager addPageMargin(int pageMarginDp, int sideDp) {
        pager.setPageMargin(dp(pageMarginDp));
        // Padding is applied only if initBanner has already turned gallery mode on.
        if (gallery) {
            pager.setPadding(dp(sideDp), 0, dp(sideDp), 0);
        }
        return this;
    }

    public BannerViewPager addStartTimer(int seconds) {
        intervalSeconds = seconds;
        return this;
    }

    public BannerViewPager addPointBottom(int dp) {
        pointBottomDp = dp;
        return this;
    }

    public BannerViewPager addPointMargin(int dp) {
        pointMarginDp = dp;
        return this;
    }

    /** Corner radius in px; -1 (or 0) draws square corners. */
    public BannerViewPager addRoundCorners(int px) {
        cornerRadius = px;
        return this;
    }

    public BannerViewPager setIndicatoShow(boolean show) {
        indicatorShown = show;
        return this;
    }

    /** Builds the pages and dots from the settings and starts the timer. */
    public BannerViewPager finishConfig() {
        // Keeps two pages on each side of the current one instantiated.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ImageAdapter());
        indicator.removeAllViews();
        ((LayoutParams) indicator.getLayoutParams()).bottomMargin = dp(pointBottomDp);
        for (int i = 0; i < urls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            // Half the margin goes on each side, so neighbouring dots end up a full margin apart.
            // At density 3, 4 dp is 12 px, giving 6 px per side and a 12 px gap.
            params.leftMargin = params.rightMargin = dp(pointMarginDp) / 2;
            indicator.addView(dot, params);
        }
        // With one picture or none, the dots stay hidden even if setIndicatoShow(true) was called.
        indicator.setVisibility(indicatorShown && urls.size() > 1 ? VISIBLE : GONE);
        // Highlights the first dot to match page 0 before any selection change.
        selectDot(0);
        // Drops a pending tick, so calling finishConfig twice doesn't run two timers.
        handler.removeCallbacks(advance);
        if (intervalSeconds > 0) {
            handler.postDelayed(advance, intervalSeconds * 1000L);
        }
        return this;
    }

    public BannerViewPager addBannerListener(OnClickBannerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the main-thread handler no longer posts to a detached view.
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending tick first, so an attach after finishConfig doesn't schedule the
        // timer twice. The timer restarts only if an adapter exists.
        handler.removeCallbacks(advance);
        if (intervalSeconds > 0 && pager.getAdapter() != null) {
            handler.postDelayed(advance, intervalSeconds * 1000L);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Each dot gets a new oval: opaque white when selected, half-transparent white
            // otherwise.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // At density 2, 10 dp gives 20 px. The cast truncates fractions.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The captured position is this page's fixed index in urls.
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerClick(position);
                }
            });
            // A radius above 0 crops and rounds the bitmap itself. A radius of 0 or -1 uses
            // default options and relies on the ImageView's CENTER_CROP.
            RequestOptions options = cornerRadius > 0
                    ? RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(cornerRadius)))
                    : new RequestOptions();
            if (placeholder != 0) {
                options = options.placeholder(placeholder);
            }
            Glide.with(image).load(urls.get(position)).apply(options).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view when the pager drops it outside the offscreen limit.
            container.removeView((View) object);
        }
    }
}
