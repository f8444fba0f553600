/*
 * Feeds a pager one ImageFragment per string in the list, so the page count is the list size and
 * page i shows element i.
 */
package com.renvozo.skin.patient.presenttation.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> mDatas;

    /**
     * The raw List is stored without a type check, so an element that is not a String throws
     * ClassCastException only when getItem reaches it.
     */
    public ImageViewPagerAdapter(FragmentManager fm, List data) {
        super(fm);
        this.mDatas = data;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(mDatas.get(position));
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

}
