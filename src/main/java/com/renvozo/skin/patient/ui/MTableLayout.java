/*
 * TabLayout that draws a sliding image behind its tabs. The constructor takes out the tab strip,
 * puts a FrameLayout in its place, and adds the SliderLayout to that frame first and the strip
 * second, so the image sits under the tabs. setupWithViewPager puts in a pager listener that runs
 * TabLayout's usual scroll handling and then scrolls the SliderLayout's content to follow the page
 * offset. Each add or remove override sends the new tab count to the slider, which then sizes its
 * image to the first tab's measured width.
 */
package com.renvozo.skin.patient.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.patient.R;

import java.lang.ref.SoftReference;

public class MTableLayout extends TabLayout {

    /**
     * Field initializers run after the TabLayout constructor returns, so child 0 at this point is
     * the strip that TabLayout created for its tabs.
     */
    private LinearLayout mTabStrip = (LinearLayout) getChildAt(0);
    private SliderLayout mLayout;

    public MTableLayout(Context context) {
        this(context, null);
    }

    public MTableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view can have only one parent, so the strip has to be removed before it can go into
        // the frame.
        removeView(mTabStrip);
        FrameLayout mFrameLayout = new FrameLayout(context);
        // TabLayout's addView takes only TabItem children, so the frame goes in through
        // addViewInLayout.
        addViewInLayout(mFrameLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The slider is added before the strip so that FrameLayout draws it underneath the tabs.
        mLayout = new SliderLayout(context);
        mFrameLayout.addView(mLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        //移除所有的TabLayoutOnPageChangeListener，再添加自定义的
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new SliderOnPageChangeListener(this, mLayout));
    }

    /**
     * SliderLayout reads the strip through this method because child 0 of the layout is now the
     * frame, not the strip.
     */
    public LinearLayout getTabStrip() {
        return mTabStrip;
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        // The count comes from the strip's children after the change, and setTotalNum also resizes
        // the image.
        mLayout.setTotalNum(mTabStrip.getChildCount());
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        mLayout.setTotalNum(mTabStrip.getChildCount());
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        mLayout.setTotalNum(mTabStrip.getChildCount());
    }

    @Override
    public void removeTabAt(int position) {
        super.removeTabAt(position);
        mLayout.setTotalNum(mTabStrip.getChildCount());
    }

    @Override
    public void removeTab(Tab tab) {
        super.removeTab(tab);
        mLayout.setTotalNum(mTabStrip.getChildCount());
    }

    public void setSliderImage(int resId){
        mLayout.setSliderImage(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * 主要是为了改变{@link TabLayout.TabLayoutOnPageChangeListener#onPageScrolled(int, float, int)} 为我们加的方法体
     */
    public static class SliderOnPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
        /**
         * The listener holds the slider only softly; if the reference has been cleared, scroll
         * updates simply skip the slider.
         */
        private final SoftReference<SliderLayout> mSliderLayoutRef;

        public SliderOnPageChangeListener(TabLayout tabLayout, SliderLayout mLayout) {
            super(tabLayout);
            mSliderLayoutRef = new SoftReference<>(mLayout);
            // Creating the listener also binds the slider to the tab layout and sizes the image
            // right away.
            mLayout.setupWithTabLayout(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The super call keeps the tab selection and indicator in step; the slider update
            // follows it.
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // 更新滾動位置
            SliderLayout mLayout = mSliderLayoutRef.get();
            if (mLayout != null) {
                mLayout.setScrollPosition(position, positionOffset);
            }
        }
    }

    /**
     * Horizontal container holding a single ImageView that is moved by scrolling this container's
     * content, not by changing the image's layout position.
     */
    public class SliderLayout extends LinearLayout {

        private ImageView mSlider;
        private Drawable mSliderImage;
        private TabLayout tabLayout;
        /**
         * Number of tabs, used by setScrollPosition to ignore positions past the last tab.
         */
        private int totalNum = 0;

        public SliderLayout(Context context) {
            super(context);
            init(context);
        }

        public Drawable getSliderImage() {
            return mSliderImage;
        }

        public void setSliderImage(Drawable mSliderImage) {
            this.mSliderImage = mSliderImage;
            mSlider.setImageDrawable(mSliderImage);
        }

        private void init(Context context) {
            //初始化背景
            mSliderImage = ContextCompat.getDrawable(context, R.drawable.tablayout_bg);
            mSlider = new ImageView(context);
            mSlider.setImageDrawable(mSliderImage);
            addView(mSlider, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // The image height depends on this view's height, so the image is resized whenever the
            // view's size changes.
            resetSlider();
        }
        /**
         * 设置背景大小
         */
        private void resetSlider() {
            // 更新背景宽度
            LinearLayout strip = getTabStrip();
            if (strip == null) {
                return;
            }
            totalNum = strip.getChildCount();
            // With no tabs the image keeps its previous size; before layout the first tab's
            // measured width may still be 0.
            if (totalNum > 0) {
                // 默认背景为第一个Tab大小
                int w = strip.getChildAt(0).getMeasuredWidth();
                resetSlider(w);
            }
        }

        private LinearLayout getTabStrip() {
            if (tabLayout == null) {
                return null;
            }
            if (tabLayout instanceof MTableLayout) {
                return ((MTableLayout) tabLayout).getTabStrip();
            }
            // For a plain TabLayout, the strip is still its first child.
            return (LinearLayout) tabLayout.getChildAt(0);
        }

        /**
         * Example: w = 200 and a view height of 96 give an image 200 wide and 48 tall, centered
         * vertically, with 20 px of padding on each side, leaving 160 px for the drawable.
         */
        private void resetSlider(int w) {
            LayoutParams lp = (LayoutParams) mSlider.getLayoutParams();
            lp.width = w;
            lp.height = getHeight() / 2;
            lp.gravity = Gravity.CENTER_VERTICAL;
            mSlider.setPadding(w / 10, 0, w / 10, 0);
            mSlider.setLayoutParams(lp);
        }

        public void setupWithTabLayout(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
            resetSlider();
        }

        /**
         * 更新ImageView滾動位置，這裡是核心
         */
        private void setScrollPosition(int position, float positionOffset) {
            // Example: position 1 with offset 0.6 rounds to 2, which is skipped when only 2 tabs
            // exist; this guards against a stale tab count.
            int round = Math.round(position + positionOffset);
            if (round < 0 || round >= totalNum) {
                return;
            }

            int scrollX = calculateScrollXForTab(position, positionOffset);
            // The returned value is negative, so scrolling to it shifts the image to the right by
            // that amount.
            scrollTo(scrollX, 0);
        }


        /**
         * The scroll moves by half the summed width of the current and next tab, which is the
         * distance between their centres. Example: tab 1 has left 200 and width 200, and tab 2 has
         * width 240; at offset 0.5 this gives 200 + 440 * 0.5 * 0.5 = 310, so -310 is returned,
         * and at offset 1 it reaches 420.
         */
        private int calculateScrollXForTab(int position, float positionOffset) {
            if (tabLayout == null) {
                return 0;
            }
            LinearLayout strip = getTabStrip();
            if (strip == null) {
                return 0;
            }
            View selectedChild = strip.getChildAt(position);
            // The last tab has no next tab, so only its own width counts.
            View nextChild = position + 1 < strip.getChildCount()
                    ? strip.getChildAt(position + 1)
                    : null;
            // 兩個Tab的寬度和
            int totalWidth = (selectedChild != null ? selectedChild.getWidth() : 0) + (nextChild != null ? nextChild.getWidth() : 0);
            // Scroll x代表當前控件滾動到的左邊的x位置，就相當於getScrollX
            int scrollBase = (selectedChild != null ? selectedChild.getLeft() : 0) + (int) ((totalWidth) * positionOffset * 0.5f);
            return -scrollBase;
        }

        /**
         * When a tab layout is bound, resetSlider recounts the strip's children and overwrites
         * this value; before binding, the value passed in is kept.
         */
        public void setTotalNum(int mTotalNum) {
            this.totalNum = mTotalNum;
            resetSlider();
        }
    }

}
