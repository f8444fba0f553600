/*
 * Fills each list item with one image url, loading it through GlideUtils with the small image
 * width into a RatioImageView given an original size of 1 by 1, or clearing that view when the url
 * is null or empty.
 */
package com.renvozo.skin.patient.presenttation.home;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.renvozo.skin.base.ui.helper.RatioImageView;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.GlideUtils;

import java.util.List;

public class HomeImageAdapter extends CommonAdapter<String> {
    public HomeImageAdapter(List<String> data) {
        // Every item uses the item_case_image layout, whose iv_image view both branches of convert
        // expect to find.
        super(R.layout.item_case_image, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, String url) {
        // Null or empty urls load nothing; the item's picture is cleared, so a recycled view
        // shows no picture of another item.
        if (!TextUtils.isEmpty(url)) {
            RatioImageView ivImage = holder.getView(R.id.iv_image);
            ivImage.setOriginalSize(1,1);
            GlideUtils.loadImage(mContext, url,ivImage,0,C.IMAGE_WIDTH_SMALL,20);
        } else {
            Glide.with(mContext).clear(holder.<RatioImageView>getView(R.id.iv_image));
        }
    }
}
