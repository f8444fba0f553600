/*
 * Fills one item_doctor_list row per DoctorBean with the name, a job line of title and department,
 * the hospital, and the avatar.
 */
package com.renvozo.skin.patient.presenttation.doctor;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.DoctorBean;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.ArrayList;

public class DoctorListAdapter extends CommonAdapter<DoctorBean> {

    public DoctorListAdapter() {
        super(R.layout.item_doctor_list, new ArrayList<>());
    }

    @Override
    protected void convert(CommonViewHolder holder, DoctorBean item) {
        // A null job title or department becomes an empty string before StringUtils.joinString
        // joins the two with a space.
        holder.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_job, StringUtils.joinString(item.getJobTitle() == null ? "" : item.getJobTitle(),
                        " ", item.getDepartment() == null ? "" : item.getDepartment()))
                .setText(R.id.tv_hospital, item.getHospital());
        ImageView header = holder.getView(R.id.iv_header);
        // Glide.with(header) ties the request to the view; mine_header shows until the figure URL
        // has loaded.
        Glide.with(header).load(item.getFigureUrl()).placeholder(R.drawable.mine_header).into(header);
    }
}
