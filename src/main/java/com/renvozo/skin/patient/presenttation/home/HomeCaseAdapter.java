/*
 * Binds one patient case per row of the home list: profile text, counters, a two-column grid of
 * case pictures, the avatar and a support icon. Each bound row gets a new HomeImageAdapter.
 * setIndex marks one row position whose support icon animates when that row is bound. Nothing here
 * resets the index, so rebinding that row plays the animation again. Taps on the ask, support and
 * click views are registered for the adapter's child-click handling.
 */
package com.renvozo.skin.patient.presenttation.home;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.HomeCaseBean;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.GlideUtils;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.List;

public class HomeCaseAdapter extends CommonAdapter<HomeCaseBean> {
    public HomeCaseAdapter(List<HomeCaseBean> data) {
        super(R.layout.item_home_case, data);
    }
    /**
     * -1 matches no row, so no row animates until setIndex is called.
     */
    private int index = -1;
    public void setIndex(int index) {
        this.index = index;
    }
    @Override
    protected void convert(CommonViewHolder holder, HomeCaseBean item) {
        if (item != null) {
            // The label reads D+, then the days, then 天; for example, 12 gives D+12天. Counts go
            // through StringUtils.formatK before their suffix is added.
            holder.setText(R.id.tv_name, item.getNickName())
                    .setText(R.id.tv_job, item.getOccupation())
                    .setText(R.id.tv_age, item.getAge() + "岁")
                    .setText(R.id.tv_diseaseage, item.getAcneAge() + "年痘龄")
                    .setText(R.id.tv_browseCount, StringUtils.formatK(item.getBrowseCount()) + "关心")
                    .setText(R.id.tv_discussCount, StringUtils.formatK(item.getDiscussCount()) + "评论")
                    .setText(R.id.tv_supportnum, StringUtils.formatK(item.getStarCount()) + "推")
                    .setText(R.id.tv_lable, StringUtils.joinString("D+", item.getLableDays(),"天"));

            TextView tv_lable = holder.getView(R.id.tv_lable);
            ImageView iv_support = holder.getView(R.id.iv_support);
            // The icon is selected only when the star value is exactly the string 1.
            iv_support.setSelected("1".equals(item.getStar()));

            // The adapter is created empty and filled by setNewData, so getItemCount reflects the
            // picture list.
            HomeImageAdapter homeImageAdapter = new HomeImageAdapter(null);
            RecyclerView recycler_view = holder.getView(R.id.recycler_view);
            recycler_view.setLayoutManager(new GridLayoutManager(mContext, 2));
            recycler_view.setAdapter(homeImageAdapter);
            homeImageAdapter.setNewData(item.getPicturePathList());
            // With more than one picture, the label's visibility flag is set true, and a day count
            // of 0 replaces D+0天 with After; with fewer pictures, the flag is false.
            if (homeImageAdapter.getItemCount() > 1) {
                holder.setGone(R.id.tv_lable, true);
                if ("0".equals(item.getLableDays())) {
                    tv_lable.setText("After");
                }
            } else {
                holder.setGone(R.id.tv_lable, false);
            }

            ImageView iv_header = holder.getView(R.id.iv_header);
            GlideUtils.loadImage(mContext, item.getUserPicturePath(), iv_header, 0, C.IMAGE_WIDTH_MINI, 0, 0f, true);
            holder.addOnClickListener(R.id.tv_ask);
            holder.addOnClickListener(R.id.layout_support);
            holder.addOnClickListener(R.id.tv_click);

            // Three animations share a 300 ms duration. A 5dp move down and a shrink to 90% around
            // the icon's centre start together; then, from 300 ms, a 50dp move up follows.
            if (index == holder.getLayoutPosition()) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                        ScreenUtil.dip2px(mContext, 5));
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, 0 - ScreenUtil.dip2px(mContext, 50));
                translateAnimation2.setStartOffset(300);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation2);
                animationSet.setDuration(300);
                iv_support.startAnimation(animationSet);
            }
        }
    }

}
