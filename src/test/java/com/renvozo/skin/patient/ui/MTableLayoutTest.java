/*
 * Builds an MTableLayout in a themed Robolectric context, links it to a three-page ViewPager, and
 * checks three things: it makes one tab per page, its tab strip is the second child of a frame
 * that is a direct child of the layout, and moving the pager selects the matching tab.
 */
package com.renvozo.skin.patient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvozo.skin.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MTableLayoutTest {

    @Test
    public void tabsSitOverTheSliderAndFollowThePager() {
        // The views are built against AppTheme, so any theme attributes the tab layout reads
        // resolve as they do in the app.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        MTableLayout tabs = new MTableLayout(context);
        ViewPager pager = new ViewPager(context);
        // Three pages, each a bare View added to the container and matched back by identity; the
        // titles run from "Tab 0" to "Tab 2".
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Tab " + position;
            }
        });
        tabs.setupWithViewPager(pager);

        assertEquals(3, tabs.getTabCount());
        assertEquals(3, tabs.getTabStrip().getChildCount());
        // the tab strip is drawn in a frame over the slider
        ViewGroup frame = (ViewGroup) tabs.getTabStrip().getParent();
        assertSame(tabs, frame.getParent());
        // A frame draws later children over earlier ones, so the strip at index 1 is painted above
        // whatever sits at index 0.
        assertEquals(2, frame.getChildCount());
        assertSame(tabs.getTabStrip(), frame.getChildAt(1));
        // Only the pager is moved here; the tab selection must follow it with no call on the tab
        // layout.
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}
