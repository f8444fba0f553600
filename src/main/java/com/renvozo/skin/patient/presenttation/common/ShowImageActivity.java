/*
 * Shows a full-screen image gallery. newIntent packs a URL list and a start index into extras, and
 * onCreate reads them back. It fills a HackyViewPager with one page per URL through
 * ImageViewPagerAdapter. The toolbar title is kept as a 1-based "current/total" counter.
 */
package com.renvozo.skin.patient.presenttation.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.ArrayList;

public class ShowImageActivity extends BaseActivity {
    ToolbarHelper.ToolbarHolder toolbarHolder;

    @BindView(R.id.view_pager)
    HackyViewPager viewPager;

    ImageViewPagerAdapter adapter;

    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ButterKnife.bind(this);
        toolbarHolder = new ToolbarHelper(this).title("").canBack(true).build();
        images = getIntent().getStringArrayListExtra("listurl");
        // If the list is missing or empty, the pager gets no adapter and the title stays blank.
        if (images != null && images.size() > 0) {
            // The title is set by hand here because the page listener is attached only after
            // setCurrentItem; for example, position 2 of 5 images shows "3/5".
            toolbarHolder.titleView.setText(StringUtils.joinString(String.valueOf(getIntent().getIntExtra("position", 0) + 1),"/",String.valueOf(images.size())));
            adapter =new ImageViewPagerAdapter(getSupportFragmentManager(), images);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Turns the 0-based page index into the 1-based counter on every page change.
                    toolbarHolder.titleView.setText(StringUtils.joinString(String.valueOf(position + 1),"/",String.valueOf(images.size())));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * The extra keys must match the ones onCreate reads, "position" and "listurl", or the gallery
     * opens empty or at page 0.
     */
    public static Intent newIntent(Context context, ArrayList<String> imageUrlArr, int position) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("listurl", imageUrlArr);
        return intent;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }
}
