package com.renvozo.skin.patient.ui.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter over a fragment array with page titles. The pages can be swapped with
 * setFragmentPages + notifyDataSetChanged: every page then counts as changed, and each fragment
 * instance has its own item id, so the pager shows the new fragments instead of reusing the old.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments = new Fragment[0];
    private String[] titles;

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentPages(Fragment[] fragments) {
        this.fragments = fragments;
    }

    public void setPageTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments[position]);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
