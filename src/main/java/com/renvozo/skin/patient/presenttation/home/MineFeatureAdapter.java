/*
 * Shows each WebArgumentsBean as a row whose name text is the bean's title and whose icon is
 * loaded through GlideUtils from the bean's icon value; the caller chooses the row layout.
 */
package com.renvozo.skin.patient.presenttation.home;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.WebArgumentsBean;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.GlideUtils;

import java.util.List;

public class MineFeatureAdapter extends CommonAdapter<WebArgumentsBean> {

    public MineFeatureAdapter(int layoutResId, List<WebArgumentsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, WebArgumentsBean bean) {
        holder.setText(R.id.tv_name,bean.getTitle());
        GlideUtils.loadImage(mContext,bean.getIcon(),holder.getView(R.id.iv_icon));
    }
}
