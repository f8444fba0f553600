package com.renvozo.skin.patient.presenttation.discover;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.GlideUtils;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.List;

/**
 * The items of one discover module (category grid, brand grid or video list). The three item
 * layouts share iv_icon and tv_name; the video item adds tv_browseCount.
 */
public class DiscoverModuleAdapter extends CommonAdapter<DiscoverModuleItemBean> {

    public DiscoverModuleAdapter(int layoutResId, List<DiscoverModuleItemBean> data) {
        super(layoutResId, data);
    }

    /** Shows the module's items, each marked with the module type the click handler switches on. */
    public void setData(String moduleType, List<DiscoverModuleItemBean> data) {
        for (DiscoverModuleItemBean bean : data) {
            bean.setModuleType(moduleType);
        }
        setNewData(data);
    }

    @Override
    protected void convert(CommonViewHolder holder, DiscoverModuleItemBean bean) {
        boolean video = "5".equals(bean.getModuleType());
        holder.setText(R.id.tv_name, video ? bean.getContTitle() : bean.getTitle());
        if (video) {
            holder.setText(R.id.tv_browseCount, StringUtils.formatK(bean.getBrowseCount()));
        }
        GlideUtils.loadImage(mContext, bean.getImageUrl(), holder.getView(R.id.iv_icon), R.drawable.find_default_image);
    }
}
