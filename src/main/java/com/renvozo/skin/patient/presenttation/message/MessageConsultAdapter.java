/*
 * Binds each ConsultMessageBean to an item_message_consult row, showing a capped unread count, a
 * formatted timestamp and a content preview chosen by message type.
 */
package com.renvozo.skin.patient.presenttation.message;

import android.widget.TextView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.DateUtils;

import java.util.List;

/**
 * @描述 咨询消息适配器
 */
public class MessageConsultAdapter extends CommonAdapter<ConsultMessageBean> {


    public MessageConsultAdapter(List<ConsultMessageBean> data) {
        super(R.layout.item_message_consult, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, ConsultMessageBean item) {
        // A null entry in the data list binds nothing, so the row keeps whatever it already
        // showed.
        if (item == null) {
            return;
        }
        // The timestamp goes through Long.valueOf and is formatted as yyyy-MM-dd HH:mm. A count of
        // 120 shows 99+.
        holder.setText(R.id.tv_num, item.getMsgTotalNum() > 99 ? "99+" : String.valueOf(item.getMsgTotalNum()))
                .setText(R.id.tv_time_consult, DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", Long.valueOf(item.getTimestamp())));

        holder.setGone(R.id.tv_num, item.getMsgTotalNum() > 0);

        TextView messageTv = holder.getView(R.id.tv_content_consult);

        int type = item.getMsgType();//consult  1:文字消息 2:图片消息 3:视频消息 4:音频消息

        // Only type 1 shows the message text itself. Types 2 to 4 show a fixed placeholder, and
        // any other type sets no text.
        switch (type) {
            case 1:
                messageTv.setText(item.getMsgContent());
                break;
            case 2:
                messageTv.setText("[图片]");
                break;
            case 3:
                messageTv.setText("[视频]");
                break;
            case 4:
                messageTv.setText("[音频]");
                break;
        }

    }


}
