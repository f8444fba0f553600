/*
 * Binds each GoodsBean to an item_goods row: tv_name gets the product name, tv_desc the brand
 * name, and iv_icon the picture through GlideUtils, with find_default_image as the fallback
 * drawable.
 */
package com.renvozo.skin.patient.presenttation.discover;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.GlideUtils;

import java.util.List;

/**
 * A row per product: picture, name and brand.
 */
public class GoodsAdapter extends CommonAdapter<GoodsContentBean.GoodsBean> {

    public GoodsAdapter(List<GoodsContentBean.GoodsBean> data) {
        // The layout is fixed here, so callers only pass the list.
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, GoodsContentBean.GoodsBean bean) {
        holder.setText(R.id.tv_name, bean.getGoodsName());
        holder.setText(R.id.tv_desc, bean.getBrandName());
        GlideUtils.loadImage(mContext, bean.getImageUrl(), holder.getView(R.id.iv_icon), R.drawable.find_default_image);
    }
}
