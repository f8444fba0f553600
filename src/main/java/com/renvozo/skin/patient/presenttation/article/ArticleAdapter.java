/*
 * Binds one ArticleBean to each row of the item_article layout through CommonAdapter's convert
 * callback. The title, the doctor name joined with the title name, and the CMS tag go to text
 * views. The cover and the doctor picture load through GlideUtils with their own placeholders. The
 * tag and header rows are shown or hidden according to which fields are empty. The width passed in
 * is kept in a field that is set once, in the constructor.
 */
package com.renvozo.skin.patient.presenttation.article;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.ArticleBean;
import com.renvozo.skin.patient.ui.helper.CommonAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.GlideUtils;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.List;

public class ArticleAdapter extends CommonAdapter<ArticleBean> {
    private int width;
    public ArticleAdapter(List<ArticleBean> list, int width) {
        super(R.layout.item_article, list);
        this.width = width;
    }

    @Override
    protected void convert(CommonViewHolder holder, ArticleBean bean) {
        ImageView iconView = holder.getView(R.id.iv_icon);
        ImageView headerView = holder.getView(R.id.iv_header);
        holder.setText(R.id.tv_name, bean.getContTitle())
                .setText(R.id.tv_doctorName, StringUtils.joinString(bean.getDoctorName()," ",bean.getTitleName()))
                .setText(R.id.tv_tag, bean.getCmsTag());
        // setGone gets true for a non-empty tag and false for an empty one, the same convention
        // layout_header follows below with !emptyHead.
        if (!TextUtils.isEmpty(bean.getCmsTag())) {
            holder.setGone(R.id.tv_tag,true);
        } else {
            holder.setGone(R.id.tv_tag,false);
        }
        GlideUtils.loadImage(mContext, bean.getCover(), iconView, R.drawable.find_default_image, C.IMAGE_WIDTH_NORMAL);
        GlideUtils.loadImage(mContext, bean.getDoctorPicturePath(), headerView, R.drawable.gray_line, C.IMAGE_WIDTH_MINI, 0, 0.0f, true);
        // hide the header row when there is no doctor picture, name or title
        boolean emptyHead = TextUtils.isEmpty(bean.getDoctorPicturePath()) && TextUtils.isEmpty(bean.getDoctorName()) && TextUtils.isEmpty(bean.getTitleName());
        // The header row stays shown while any one of the picture, name or title is non-empty; for
        // example, a picture with no name still keeps the row.
        holder.setGone(R.id.layout_header, !emptyHead);
    }
}
