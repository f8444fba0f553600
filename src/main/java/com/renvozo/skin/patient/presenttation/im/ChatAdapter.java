/*
 * Renders chat messages in a RecyclerView by mapping each message's item type to one of thirteen
 * layouts: plain text, images and voice clips, each with a left (friend) and right (mine) variant,
 * plus tip cards and cards whose content is JSON parsed with Gson. For every row, convert first
 * finds the preceding message to decide whether the time label shows, then branches on the view
 * type to fill content, avatar and send-status icons. Taps on voice bubbles and error icons are
 * forwarded through the adapter's child-click mechanism, while image, card and doctor taps open
 * screens directly through AppRouter. friendFigureUri is shared state: a doctor card can fill it,
 * and left-side avatars bound after that use it.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.ConsulationCardBean;
import com.renvozo.skin.patient.data.model.DiagnosisCardBean;
import com.renvozo.skin.patient.data.model.DoctorCardBean;
import com.renvozo.skin.patient.data.model.ReStartCardBean;
import com.renvozo.skin.patient.data.model.db.IMessageBean;
import com.renvozo.skin.patient.ui.helper.CommonMultiItemAdapter;
import com.renvozo.skin.patient.ui.helper.CommonViewHolder;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.DateUtils;
import com.renvozo.skin.patient.utils.GlideUtils;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.im.EaseChatRowVoicePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends CommonMultiItemAdapter<IMessageBean> {

    /**
     * Reassigned on every convert call to the message just before the bound position, or null for
     * the first row; it carries no meaning between calls.
     */
    IMessageBean lastItem;
    /**
     * Avatar address for left-side rows; starts as the constructor value and may be filled later
     * from a doctor card.
     */
    String friendFigureUri;
    String mineFigureUri;
    protected EaseChatRowVoicePlayer voicePlayer;
    /**
     * Reused for each image tap: cleared, then given one address, so the image viewer always
     * receives a single-entry list.
     */
    ArrayList<String> imageList = new ArrayList<>();

    /**
     * The integers passed to addItemType must match what each IMessageBean reports as its item
     * type; for types 1 to 6 the odd number is the friend's layout and the even one is the user's.
     */
    public ChatAdapter(List<IMessageBean> data, String friendFigureUri, String mineFigureUri) {
        super(data);
        this.friendFigureUri = friendFigureUri;
        this.mineFigureUri = mineFigureUri;
        addItemType(0, R.layout.im_item_text_empty);
        addItemType(1, R.layout.im_item_text_left);
        addItemType(2, R.layout.im_item_text_right);
        addItemType(3, R.layout.im_item_image_left);
        addItemType(4, R.layout.im_item_image_right);
        addItemType(5, R.layout.im_item_audio_left);
        addItemType(6, R.layout.im_item_audio_right);
        addItemType(7, R.layout.im_item_text_tipscard);
        addItemType(8, R.layout.im_item_text_tipscard2);
        addItemType(9, R.layout.im_item_text_diagnosiscard);
        addItemType(10, R.layout.im_item_text_patient_card);
        addItemType(11, R.layout.item_im_text_doctor_card);
        addItemType(12, R.layout.item_im_reopen);
        voicePlayer = EaseChatRowVoicePlayer.getInstance(AppContext.getContext());
    }

    /**
     * itemType is the left-side type of the pair. Rows of that type hide both the progress bar and
     * the error icon; other rows show the progress bar for sendState 0, neither for 1 and the
     * error icon for 2. Any other sendState leaves both views as they were. setGone(id, true)
     * shows a view and false hides it, as the always-hidden comment in the patient card branch
     * confirms.
     */
    public void setSendStatus(CommonViewHolder holder, int sendState, int itemType) {
        holder.addOnClickListener(R.id.iv_error);
        if (holder.getItemViewType() == itemType) {
            holder.setGone(R.id.progressbar, false);
            holder.setGone(R.id.iv_error, false);
        } else {
            switch (sendState) {
                case 0:
                    holder.setGone(R.id.progressbar, true);
                    holder.setGone(R.id.iv_error, false);
                    break;
                case 1:
                    holder.setGone(R.id.progressbar, false);
                    holder.setGone(R.id.iv_error, false);
                    break;
                case 2:
                    holder.setGone(R.id.progressbar, false);
                    holder.setGone(R.id.iv_error, true);
                    break;
            }
        }
    }


    @Override
    protected void convert(CommonViewHolder holder, IMessageBean item) {
        // The previous message is read from getData() at the layout position minus one, so a row's
        // time label depends on its neighbour's createAt.
        int pos = holder.getLayoutPosition();
        if (pos > 0) {
            lastItem = getData().get(pos - 1);
        } else {
            lastItem = null;
        }
        //时间
        holder.setText(R.id.tv_time, DateUtils.getNewChatTime(item.getCreateAt()));
        // The label shows only when more than 60000 ms passed since the previous message: createAt
        // 1,000,000 after 930,000 gives 70,000 and shows; after 940,000 gives exactly 60,000 and
        // hides. The first row has no previous item and hides it too.
        if (lastItem != null && (item.getCreateAt() - lastItem.getCreateAt() > 60000)) {
            holder.setGone(R.id.tv_time, true);
        } else {
            holder.setGone(R.id.tv_time, false);
        }

        // Type 0 has no branch, so an empty-layout row gets only the time label.
        switch (holder.getItemViewType()) {
            case 1:
            case 2:
                //文字
                //发送状态
                setSendStatus(holder, item.getSendState(), 1);
                //时间
                holder.setText(R.id.tv_time, DateUtils.getNewChatTime(item.getCreateAt()));
                //头像
                if (holder.getItemViewType() == 1) {
                    GlideUtils.loadImage(mContext, friendFigureUri, holder.getView(R.id.iv_header), R.drawable.mine_header, 300, 0, 0.5f, true);
                } else {
                    GlideUtils.loadImage(mContext, mineFigureUri, holder.getView(R.id.iv_header), R.drawable.mine_header, 300, 0, 0.5f, true);
                }
                //内容
                TextView tvContent = holder.getView(R.id.tv_content);
                // The text is set through interceptHyperLink rather than setText, so links inside
                // the message are handled there.
                StringUtils.interceptHyperLink(mContext, tvContent, item.getContent());
                break;
            case 3:
            case 4:
                //图片
                //发送状态
                setSendStatus(holder, item.getSendState(), 3);
                //内容
                ImageView imageView = holder.getView(R.id.iv_image);
                // A local file path wins while the file still exists on disk; a missing path or a
                // deleted file falls back to the remote url.
                if (!TextUtils.isEmpty(item.getLocalUrl())) {
                    File localFile = new File(item.getLocalUrl());
                    if (localFile.exists()) { //本地图片
                        GlideUtils.loadChatImage(mContext, localFile, imageView);
                    } else {
                        GlideUtils.loadImage(mContext, item.getUrl(), imageView, R.color.white, 0, 40, 0.5f);
                    }
                } else {
                    GlideUtils.loadImage(mContext, item.getUrl(), imageView, R.color.white, 0, 40, 0.5f);
                }
                //点击事件
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageList.clear();
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            imageList.add(item.getUrl());
                        } else {
                            imageList.add(item.getLocalUrl());
                        }
                        AppRouter.toShowImageActivity(mContext, imageList, 0);
                    }
                });
                //头像
                if (holder.getItemViewType() == 3) {
                    GlideUtils.loadImage(mContext, friendFigureUri, holder.getView(R.id.iv_header), R.drawable.mine_header, 300, 0, 0.5f, true);
                } else {
                    GlideUtils.loadImage(mContext, mineFigureUri, holder.getView(R.id.iv_header), R.drawable.mine_header, 300, 0, 0.5f, true);
                }
                break;
            case 5:
            case 6:
                //语音
                //发送状态
                setSendStatus(holder, item.getSendState(), 5);
                //时长
                holder.setText(R.id.tv_timeLength, StringUtils.joinString(item.getExt(), "\""));
                //是否收听
                if (1 == item.getReadState()) {
                    holder.setGone(R.id.iv_unlisten, false);
                } else {
                    holder.setGone(R.id.iv_unlisten, true);
                }
                // Playback and resend are left to whoever handles the adapter's child clicks; this
                // branch only registers the bubble and error icon as clickable.
                holder.addOnClickListener(R.id.layout_voice);
                holder.addOnClickListener(R.id.iv_error);
                //头像
                if (holder.getItemViewType() == 5) {
                    GlideUtils.loadImage(mContext, friendFigureUri, holder.getView(R.id.iv_header), R.drawable.mine_header, 300, 0, 0.5f, true);
                } else {
                    GlideUtils.loadImage(mContext, mineFigureUri, holder.getView(R.id.iv_header), R.drawable.mine_header, 300, 0, 0.5f, true);
                }
                break;
            // Tip cards carry plain text only, with no avatar, send status or JSON parsing.
            case 7:
            case 8:
                TextView tvContent2 = holder.getView(R.id.tv_content);
                StringUtils.interceptHyperLink(mContext, tvContent2, item.getContent());
                break;
            case 9:
                //诊断卡片
                DiagnosisCardBean diagnosisCardBean = new Gson().fromJson(item.getContent(), DiagnosisCardBean.class);
                if (diagnosisCardBean != null) {
                    holder.setText(R.id.tv_title, diagnosisCardBean.getTitle())
                            .setText(R.id.tv_disgnosis_detail, diagnosisCardBean.getSubTitle())
                            .setText(R.id.tv_disease, StringUtils.joinString(diagnosisCardBean.getDisease().getTitle(), "：", diagnosisCardBean.getDisease().getText()));
                    holder.getView(R.id.tv_disgnosis_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The report page address is C.CONSULT_REPORTS_DETAILS with the
                            // consultation number appended, opened in the in-app web view.
                            AppRouter.toWebViewActivity(mContext, StringUtils.getWebViewBean("咨询报告详情", StringUtils.joinString(C.CONSULT_REPORTS_DETAILS, diagnosisCardBean.getConsultationNo())));
                        }
                    });
                }
                break;
            case 10:
                //患者卡片
                ConsulationCardBean consultBean = new Gson().fromJson(item.getContent(), ConsulationCardBean.class);
                if (consultBean != null) {
                    consultBean.getPatientInfo();
                    ConsulationCardBean.SymptomInfo symptomInfo = consultBean.getSymptomInfo();
                    ImageView ivImage = holder.getView(R.id.iv_image);
                    RelativeLayout layoutPatientCard = holder.getView(R.id.layout_patient_card);
                    TextView tvTodetail = holder.getView(R.id.tv_todetail);
                    tvTodetail.setText(consultBean.getSubTitle());
                    holder.setText(R.id.tv_title, consultBean.getTitle());
                    // When symptomInfo is null the description, count and image views keep
                    // whatever a recycled row last set.
                    if (symptomInfo != null) {
                        //描述
                        TextView tvDiseaseTime = holder.getView(R.id.tv_diseasetime);
                        if (!TextUtils.isEmpty(symptomInfo.getMessage())) {
                            tvDiseaseTime.setVisibility(View.VISIBLE);
                            tvDiseaseTime.setText(symptomInfo.getMessage());
                        } else {
                            tvDiseaseTime.setVisibility(View.GONE);
                        }

                        symptomInfo.getImageUrls();
                        //图片数量和图片始终隐藏
                        holder.setGone(R.id.tv_num, false);
                        holder.setGone(R.id.iv_image, false);
                    }
                    layoutPatientCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same pattern as the diagnosis card, using C.CONSULT_DETAILS as the
                            // address prefix.
                            AppRouter.toWebViewActivity(mContext, StringUtils.getWebViewBean("咨询详情", StringUtils.joinString(C.CONSULT_DETAILS, consultBean.getConsultationNo())));
                        }
                    });
                }
                break;
            case 11:
                DoctorCardBean doctorCardBean = new Gson().fromJson(item.getContent(), DoctorCardBean.class);
                if (doctorCardBean != null) {
                    holder.setText(R.id.tv_title, doctorCardBean.getTitleName())
                            .setText(R.id.tv_name, doctorCardBean.getDoctorName())
                            .setText(R.id.tv_job, doctorCardBean.getJobTitleName())
                            .setText(R.id.tv_hospital, doctorCardBean.getHospitalName());
                    ImageView ivHead = holder.getView(R.id.iv_header);
                    // The first doctor card bound while no friend avatar is known supplies one;
                    // left-side rows bound afterwards use it, while rows already bound keep the
                    // placeholder until they are rebound.
                    if (TextUtils.isEmpty(friendFigureUri)){
                        friendFigureUri = doctorCardBean.getFigureUrl();
                    }
                    GlideUtils.loadImage(mContext, doctorCardBean.getFigureUrl(), ivHead, R.drawable.mine_header, 300, 0, 0.5f, true);
                    holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转医生详情
                            AppRouter.toWebViewActivity(mContext,StringUtils.getWebViewBean("医生详情",StringUtils.joinString("https://doctor-web.example/#/doctor/details?doctorNo=",doctorCardBean.getDoctorNo())));
                        }
                    });
                }
                break;
            case 12:
                // Restart cards show only a title and text parsed from the JSON content.
                ReStartCardBean reStartCardBean = new Gson().fromJson(item.getContent(), ReStartCardBean.class);
                if (reStartCardBean != null) {
                    holder.setText(R.id.tv_title, reStartCardBean.getTitle())
                            .setText(R.id.tv_content, reStartCardBean.getText());
                }
                break;
        }
    }
}
