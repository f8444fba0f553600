/*
 * Binds each SystemInfoBean to an item_systeminfo row: the push time, title and content go in as
 * text, and the picture is loaded into iv_image.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.widget.ImageView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.SystemInfoBean;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.DateUtils;
import com.renvozo.skin.patient.utils.GlideUtils;
import com.renvozo.skin.patient.utils.ScreenUtil;

import java.util.List;

public class SystemInfoAdapter extends CommonAdapter<SystemInfoBean> {
    public SystemInfoAdapter(List<SystemInfoBean> data) {
        super(R.layout.item_systeminfo, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, SystemInfoBean item) {
        // pushTime goes through Long.valueOf and is printed with the pattern yyyy-MM-dd HH:mm.
        helper.setText(R.id.tv_time, DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", Long.valueOf(item.getPushTime())))
                .setText(R.id.tv_title, item.getMessageTitle())
                .setText(R.id.tv_content, item.getMessageContent());
        ImageView view = helper.getView(R.id.iv_image);
        // default_image is passed along with the picture path, and 3dp is converted to pixels for
        // the screen's density before the call.
        GlideUtils.loadImage(mContext,item.getPicturePath(),view,R.drawable.default_image,0
                    , ScreenUtil.dip2px(mContext, 3.0F));
    }
}
