/*
 * Binds each MessageItemBean to an item_message row: a status label, doctor name, job title,
 * introduction, chat time, unread badge, avatar and last message text. Two flags, checked in
 * order, choose the status. The unread count sets both the badge text and the flag given to
 * setGone.
 */
package com.renvozo.skin.patient.presenttation.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.DateUtils;
import com.renvozo.skin.patient.utils.GlideUtils;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageItemBean> {


    public MessageAdapter(List<MessageItemBean> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, MessageItemBean item) {
        TextView statusTv = holder.getView(R.id.tv_status);
        int closeChat = item.getMsgCloseStatus();
        int solved = item.getDiagnosisStatus();
        // The closed flag is checked first. An item with msgCloseStatus 1 and diagnosisStatus 1
        // shows 已结束, not 已解决. Any other pair, such as 0 and 0, falls through to 待解决.
        if (1 == closeChat) {//已结束
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("已结束");
            statusTv.setTextColor(mContext.getResources().getColor(R.color.fontColor_black_9));
        } else if (1 == solved) {//已解决
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("已解决");
            statusTv.setTextColor(mContext.getResources().getColor(R.color.basics_bright));
        } else {//未结束且未解决
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("待解决");
            statusTv.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        // An empty or null name falls back to 医生. Counts above 99 are capped, so 150 shows 99+
        // while 42 shows 42.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? "医生" : item.getName())
                .setText(R.id.tv_job, item.getTitle())
                .setText(R.id.tv_introduce, item.getIntroduce())
                .setText(R.id.tv_time, DateUtils.getNewChatTime(item.getTime()))
                .setText(R.id.tv_num, item.getCount() > 99 ? "99+" : String.valueOf(item.getCount()));

        // setGone gets false only for a count of 0. MessageConsultAdapter uses the same rule
        // through count > 0.
        if (item.getCount() == 0) {
            holder.setGone(R.id.tv_num, false);
        } else {
            holder.setGone(R.id.tv_num, true);
        }

        GlideUtils.loadImage(mContext, item.getIcon(), holder.getView(R.id.iv_header), R.drawable.mine_header, 200, 0, 0.5f, true);

        TextView messageTv = holder.getView(R.id.tv_content);
        StringUtils.interceptHyperLink2(mContext, messageTv, item.getContent());
    }


}
