/*
 * Binds one expert doctor per row of the home list: name, title, counters with their unit
 * suffixes, a portrait and an optional tag image.
 */
package com.renvozo.skin.patient.presenttation.home;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.ExpertGroupDoctorBean;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.GlideUtils;

import java.util.List;

public class HomeDoctorAdapter extends CommonAdapter<ExpertGroupDoctorBean> {
    public HomeDoctorAdapter(List<ExpertGroupDoctorBean> data) {
        super(R.layout.item_home_doctor, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, ExpertGroupDoctorBean item) {
        if (item != null) {
            // Each count is shown with its unit appended; for example, a praise counter of 98
            // gives 98%.
            holder.setText(R.id.tv_name, item.getDoctorName())
                    .setText(R.id.tv_job, item.getJobTitle())
                    .setText(R.id.tv_num, item.getDiagnosisCounter() + "人")
                    .setText(R.id.tv_comment, item.getPraiseCounter() + "%")
                    .setText(R.id.tv_time, item.getAvgResponseTime() + "分钟");
            ImageView iv_header = holder.getView(R.id.iv_header);

            ImageView ivTag = holder.getView(R.id.iv_tag);
            GlideUtils.loadImage(mContext, item.getBigImageUrl(), iv_header, 0,C.IMAGE_WIDTH_SMALL);
            // The tag image is loaded only for a non-empty URL, and the same test sets the
            // visibility flag on iv_tag, so an empty URL leaves nothing loaded.
            if (!TextUtils.isEmpty(item.getTagUrl())) {
                GlideUtils.loadImage(mContext, item.getTagUrl(), ivTag);
            }
            holder.setGone(R.id.iv_tag, !TextUtils.isEmpty(item.getTagUrl()));
        }
    }
}
