/*
 * Runs one patient-to-doctor chat screen: it loads stored history in pages, appends incoming
 * messages, and sends text, image and voice messages, showing each one's send state. Images and
 * voice clips are first uploaded through MtUpload, and the returned URL is then sent as an IM
 * request; text goes straight to IM. Every IM reply goes to MyIMResponseListener, which marks the
 * bubble sent or failed, saves it through GreenDaoUtils and posts a conversation-list summary on
 * RxBus. The consultation info from the presenter decides whether input is open, whether a refund
 * link shows, and whether a countdown runs in the hint bar. The shared static C.receiverId holds
 * the open peer's id from onCreate until onDestroy resets it to 0.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.matisse.Matisse;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.msg.ReqMessage;
import com.renvozo.library.im.event.msg.RespMessage;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.mtuploader.MtUpload;
import com.renvozo.mtuploader.MtUploadCallback;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.data.DaoManager;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.event.ClearRedDotEvent;
import com.renvozo.skin.patient.data.event.UpdateMsgItemEvent;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.ChatConsultInfoBean;
import com.renvozo.skin.patient.data.model.ImPhotoDataBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.db.IMessageBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.dialog.PermissionTipDialog;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.ui.MatisseUtils;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.GreenDaoUtils;
import com.renvozo.skin.patient.utils.IMUtil;
import com.renvozo.skin.patient.utils.NotificationUtils;
import com.renvozo.skin.patient.utils.PathUtil;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.SoftInputUtil;
import com.renvozo.skin.patient.utils.SoftKeyBoardListener;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.ToastUtil;
import com.renvozo.skin.patient.utils.im.EaseChatRowVoicePlayer;
import com.renvozo.skin.patient.utils.im.VoiceRecorderPopupWindow;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity<ChatContract.Presenter> implements ChatContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set as the handle type on every outgoing text, image and audio IM request built in this
     * class.
     */
    public static final int HANDLETYPE = 2;
    BannerParam param;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.state_bar)
    TextView stateBar;
    @BindView(R.id.layout_root)
    LinearLayout layoutRoot;
    @BindView(R.id.layout_toolbar)
    LinearLayout layoutToolbar;
    @BindView(R.id.iv_action_voice)
    AppCompatImageView ivActionVoice;
    @BindView(R.id.et_chat)
    AppCompatEditText etChat;
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.iv_action_more)
    AppCompatImageView ivActionMore;
    @BindView(R.id.tv_action_recording)
    TextView tvActionRecording;
    @BindView(R.id.layout_input)
    LinearLayout layoutInput;
    @BindView(R.id.layout_content)
    RelativeLayout layoutContent;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout srRefresh;

    /**
     * Request codes sent to the permission dialog and matched in onRequestPermissionsResult. The
     * voice touch handler also uses the gallery code when it asks for storage, so a storage denial
     * there shows the storage message.
     */
    private static final int PERMISSION_REQUEST_CODE_GALLERY = 1;
    private static final int PERMISSION_REQUEST_CODE_CAMERA = 2;
    private static final int PERMISSION_REQUEST_CODE_VOICE = 3;
    private ChatAdapter chatAdapter;

    protected LinearLayoutManager mLayoutManager;
    /**
     * Filled in onCreate from ScreenUtil; no shown code reads it after that.
     */
    int screenHeight = 0;
    private String title = "聊天室";
    /**
     * The peer's IM id, parsed from the launch parameter. It keys history loads, the consultation
     * lookup, notification clearing and the filter in receiveMessage.
     */
    long receiverId;
    long userId;
    UserInfo userInfo;
    String mineFigureUri;
    String friendFigureUri;
    String doctorName;
    User user;
    String itemContent = null;
    ToolbarHelper.ToolbarHolder toolbarHolder;
    @BindView(R.id.tv_refund)
    TextView tvRefund;
    //结束时间
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_sbhint)
    TextView tvSbhint;
    /**
     * Only one countdown runs at a time: downTime cancels the previous timer first, and
     * closeDownTimer nulls the field so a second cancel does nothing.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Copied from the launch parameter. When true, onCreate posts a ClearRedDotEvent for this
     * peer.
     */
    boolean isClearNum;
    /**
     * Null until the first setPatient response arrives, so the refund confirmation and backPress
     * both check it before use.
     */
    ChatConsultInfoBean conusltBean;
    /**
     * Counts empty history responses in a row while the list is still empty, capping the automatic
     * reloads in setMessages at three. A non-empty response resets it to 0.
     */
    int loadMessNum = 0;
    List<IMessageBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        // The chat layout provides its own state bar view, so the base class's status bar spacer
        // is hidden.
        if (statusBarView != null)
            statusBarView.setVisibility(View.GONE);
        screenHeight = ScreenUtil.getScreenHeight(provideContext()); //获取屏幕高度

        // Without a "param" extra the title keeps its default, and receiverId stays 0.
        param = this.getIntent().getParcelableExtra("param");//跳转参数

        // userId is always 0 at this point because it is a field default, so it is always read
        // from the IM singleton here. sendMessage checks it again before each send.
        if (0 == userId)
            userId = IM.getInstance().getUserId();
        if (param != null) {

            title = param.getUserName();
            // Precondition: the launch parameter's IM id must be a decimal long, because parseLong
            // throws on anything else.
            receiverId = Long.parseLong(param.getImId());
            friendFigureUri = param.getFigureUri();
            isClearNum = param.isClearNum();
            SDLogUtil.i("chat------------------userId-" + userId + "param=" + param.toString());
        }
        // The toolbar title joins the name with a suffix; an empty name gives only the suffix. The
        // description action on the right opens the report screen.
        toolbarHolder = new ToolbarHelper(ChatActivity.this)
                //设置标题
                .title(!TextUtils.isEmpty(title) ? StringUtils.joinString(title, "医生") : "医生")
                //是否显示返回按钮
                .canBack(true).setDesc("举报").setDescClickListener(v -> {
                    startActivity(new Intent(ChatActivity.this, ServerReportActivity.class));
                })
                .build();
        // Back navigation first runs backPress and then the normal back handling.
        toolbarHolder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPress();
                onBackPressed();

            }
        });
        // Publishes the open peer's id in a shared static so code elsewhere can tell which
        // conversation is on screen. onDestroy sets it back to 0.
        C.receiverId = receiverId;

        srRefresh.setColorSchemeColors(getResources().getColor(R.color.basics_bright));
        srRefresh.setOnRefreshListener(this);

        //获取本地用户信息
        user = UserManager.getInstance().getUser();
        // The local database is opened for the logged-in user's phone before the presenter loads
        // messages below, so history reads go to that user's store. With no local user, the avatar
        // stays null and no database is opened here.
        if (user != null) {
            mineFigureUri = user.getAvatar_https();
            DaoManager.initDao(user.getUserPhone());
        }
        if (isClearNum) {
            RxBus.getInstance().post(new ClearRedDotEvent(receiverId, userId));
        }
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with no data; history arrives later through setMessages and is
        // inserted at the top.
        chatAdapter = new ChatAdapter(null, friendFigureUri, mineFigureUri);
        recyclerView.setAdapter(chatAdapter);
        initVoiceView();
        // Two child views react to taps. Tapping a voice bubble marks it read in memory and in the
        // database, then plays it, passing both the remote URL and the local path. Tapping the
        // error icon resends the message, but only when the network is up.
        chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                IMessageBean chatBean = (IMessageBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.layout_voice:
                        chatBean.setReadState(1);
                        chatAdapter.notifyDataSetChanged();
                        GreenDaoUtils.updateAudioReadStatus(chatBean.getId());
                        EaseChatRowVoicePlayer.getInstance(provideContext()).play(chatBean.getUrl(), chatBean.getLocalUrl(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                            }
                        });
                        break;
                    case R.id.iv_error:
                        if (StringUtils.isNetworkConnected(provideContext())) {
                            againSend(chatBean);
                        } else {
                            ToastUtil.showToast("网络异常，请检测你的网络是否连接");
                        }
                        break;
                }
            }
        });

        // Builds the sender identity attached to every outgoing request. sendMessage rebuilds it
        // if the IM user id changes later.
        userInfo = new UserInfo(userId, doctorName, "", mineFigureUri, "", "f", 0, "", "");
        // Order matters: the presenter starts first, then the consultation info and the first
        // history page are requested. The item count is still 0 here, so the first page starts
        // from the newest messages.
        getPresenter().start();
        getPresenter().getPatient(receiverId);
        getPresenter().getMessages(receiverId, chatAdapter.getItemCount());

        // Each time the keyboard opens, the list jumps to the last message so the newest bubble
        // stays visible above the input.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 0);
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        //浅色状态栏，状态栏图标显示为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the light status bar flag so status bar icons draw dark. It is applied on every
            // onStart.
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
    }

    @Override
    public ChatContract.Presenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for older history, passing the number of messages already shown.
        getPresenter().getMessages(receiverId, chatAdapter.getItemCount());
    }

    public static Intent newIntent(Context context, BannerParam param) {
        Intent intent = new Intent(context, ChatActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers without an Activity context, such as a notification
        // handler, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param", param);
        return intent;
    }

    @OnClick({R.id.btn_send, R.id.iv_action_more, R.id.iv_action_voice,
            R.id.tv_refund, R.id.et_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                if (StringUtils.isNetworkConnected(provideContext())) {
                    // Text is trimmed before sending, so input made only of whitespace reaches
                    // sendText as empty and is rejected there.
                    checkImStatus(1, etChat.getText().toString().trim(), 0, null);
                } else {
                    ToastUtil.showToast("网络异常，请检测你的网络是否连接");
                }
                break;
            case R.id.iv_action_more:
                if (StringUtils.isNetworkConnected(provideContext())) {
                    // Storage and camera are checked one at a time. If either is missing, the
                    // method requests it and returns without opening the picker, so the user has
                    // to tap again after granting.
                    if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (mPermissionTipDialog == null)
                            mPermissionTipDialog = new PermissionTipDialog(ChatActivity.this);
                        mPermissionTipDialog.setData(R.string.dialog_permission_tip_storage_title,
                                R.string.dialog_permission_tip_storage_desc, false);
                        ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_GALLERY);
                        return;
                    }
                    if (!hasPermission(Manifest.permission.CAMERA)) {
                        if (mPermissionTipDialog == null)
                            mPermissionTipDialog = new PermissionTipDialog(ChatActivity.this);
                        mPermissionTipDialog.setData(R.string.dialog_permission_tip_camera_title,
                                R.string.dialog_permission_tip_camera_desc, false);
                        ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
                        return;
                    }
                    // Opens the image picker with a count of 1. The picked image comes back
                    // through onActivityResult.
                    MatisseUtils.toChooseImage(ChatActivity.this, 1);
                } else {
                    ToastUtil.showToast("网络异常，请检测你的网络是否连接");
                }
                break;
            //切换语音输入方式
            case R.id.iv_action_voice:
                switchVoiceInput(!view.isSelected());
                break;
            case R.id.et_chat:
                ivActionMore.setSelected(false);
                break;
            case R.id.tv_refund:
                // The refund dialog cannot be cancelled by tapping outside it. Confirming asks the
                // presenter to refund the loaded consultation, and the presenter's reply arrives
                // in refundConsultation.
                AlertDialog.Builder dialog = new AlertDialog.Builder(ChatActivity.this);
                dialog.setTitle("退款");
                dialog.setCancelable(false);
                dialog.setMessage("是否确认退款？");
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        //点击确认的时候做什么
                        if (conusltBean != null)
                            getPresenter().refundConsultation(conusltBean.getConsultationId());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        //点击取消的时候做什么
                        dialog.create().dismiss();

                    }
                });
                dialog.create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // pass turns false if any requested permission was refused. An empty grantResults array,
        // which happens when the request is interrupted, leaves pass true and so shows no prompt.
        boolean pass = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                pass = false;
                break;
            }
        }
        // Each request code maps to its own prompt that sends the user to the app's settings page;
        // granted requests do nothing further here.
        if (requestCode == PERMISSION_REQUEST_CODE_GALLERY) {
            if (!pass) {
                openAppDetails("需要存储空间权限”，请到 “应用信息 -> 权限” 中设置运行！");
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            if (!pass) {
                openAppDetails("需要相机权限”，请到 “应用信息 -> 权限” 中设置运行！");
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE_VOICE) {
            if (!pass) {
                openAppDetails("需要麦克风权限”，请到 “应用信息 -> 权限” 中设置运行！");
            }
        }
    }

    @Override
    public void receiveMessage(IMessageBean chatBean) {
        // Incoming messages whose received id is not this conversation's peer are ignored.
        // Matching ones are appended and the list scrolls to the bottom.
        if (chatBean != null && receiverId == chatBean.getReceivedId()) {
            chatAdapter.addData(chatBean);
            mLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 0);
        }
    }

    /**
     * 获取聊天记录
     *
     * @param list
     */
    @Override
    public void setMessages(@Nullable List<IMessageBean> list) {
        // A non-empty batch is reversed and inserted at index 0, so it ends up oldest-to-newest
        // above the messages already shown. Example: a first batch of 15 brings the count to 15,
        // which is at most 20, so the list scrolls to the bottom. It is also below 20, so
        // pull-to-refresh is turned off. A later batch that takes the total from 20 to 40 inserts
        // above the current view without scrolling.
        if (list != null && list.size() > 0) {
            loadMessNum = 0;
            Collections.reverse(list);//倒叙集合
            for (IMessageBean bean : list) {
                SDLogUtil.i("本地数据库中的数据==================" + bean.toString());
            }
            chatAdapter.addData(0, list);
            if (chatAdapter.getItemCount() <= 20) {
                mLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 0);
            }
            //少于20条时禁用下拉刷新
            if (chatAdapter.getItemCount() < 20) {
                srRefresh.setEnabled(false);
            }

        } else {
            srRefresh.setEnabled(false);
            // An empty batch always turns refresh off. If nothing is shown yet, it retries the
            // first page: three empty replies in a row raise loadMessNum to 3, and the reload
            // stops there.
            if (chatAdapter != null && chatAdapter.getItemCount() == 0 && loadMessNum < 3) {
                loadMessNum++;
                //说明本地没有数据，
                getPresenter().getMessages(receiverId, chatAdapter.getItemCount());
            }
        }
        // The spinner is always cleared, whichever branch ran.
        srRefresh.setRefreshing(false);
    }

    /**
     * Maps the consultation's close status, diagnosis status, refund flag and end-date flag to a
     * status label in a local map. When no consultation info has loaded yet, nothing happens.
     */
    private void backPress() {
        if (conusltBean != null) {
            Map<String, String> map = new HashMap<>();
            int status = conusltBean.getMsgCloseStatus();
            int consultationStatus = conusltBean.getDiagnosisStatus();
            int isShowRefund = conusltBean.getIsShowRefund();
            int showEndDate = conusltBean.getIsShowEndDate();
            // With the end-date flag set, all-zero statuses give the pending label and a diagnosis
            // status of 1 gives the resolved label. Without it, the label depends on the diagnosis
            // status and close status together, and other combinations set no label.
            if (1 == showEndDate) {
                if ((status == 0 && consultationStatus == 0 && isShowRefund == 0))
                    map.put("name", "待解决");
                else if (1 == showEndDate && 1 == consultationStatus)
                    map.put("name", "已解决");
            } else {
                if (1 == consultationStatus && 1 == status)
                    map.put("name", "系统关闭工作室");
                else if (consultationStatus == 0 && status == 0) {
                    map.put("name", "解决超时");
                } else if (consultationStatus == 0 && 1 == status) {
                    map.put("name", "解决超时工作时关闭");
                }
            }
        }
    }

    @Override
    public void setPatient(ChatConsultInfoBean entity) {
        // The input bar is shown first and then hidden again when the consultation is closed. A
        // null entity changes nothing.
        if (entity != null) {
            layoutInput.setVisibility(View.VISIBLE);
            conusltBean = entity;

            // Close status 1 means the chat is closed: the input bar is hidden, the closed hint is
            // shown, the refund link follows the refund flag, the conversation list is told to
            // update, and any countdown is cancelled.
            if (1 == entity.getMsgCloseStatus()) {
                //是否显示退款0-不显示退款 1-显示退款
                if (1 == entity.getIsShowRefund()) {
                    tvRefund.setVisibility(View.VISIBLE);
                } else {
                    tvRefund.setVisibility(View.GONE);
                }
                RxBus.getInstance().post(new UpdateMsgItemEvent());
                tvSbhint.setVisibility(View.VISIBLE);
                layoutInput.setVisibility(View.GONE);
                tvHint.setText(entity.getTipMessage());
                closeDownTimer();
            } else {
                tvSbhint.setVisibility(View.GONE);
                // Example: an end date 90,000 ms from now with the end-date flag at 1 starts a
                // 90-second countdown. A past end date, or flag 0, shows the tip text as is. The
                // tip message must be non-null on this path because contains is called on it.
                long resultTime = entity.getEndDate() - System.currentTimeMillis();
                if (1 == entity.getIsShowEndDate() && resultTime > 0) {
                    downTime(resultTime, entity.getTipMessage());
                } else {
                    tvHint.setText(entity.getTipMessage());
                    // A "#" left in the static tip is the countdown placeholder, so the
                    // consultation info is fetched again.
                    if (entity.getTipMessage().contains("#")) {
                        reFresh();
                    }
                }
            }
            String nameTitle = entity.getDoctorName();
            // The doctor's name from the server replaces the title only when the launch parameter
            // gave an empty name. Without a parameter, the default title is non-empty, so this
            // branch does not run.
            if (toolbarHolder != null && toolbarHolder.titleView != null) {
                //如果标题为空，自动获取标题
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(nameTitle)) {
                    toolbarHolder.titleView.setText(StringUtils.joinString(nameTitle, "医生"));
                }
            }
        }
    }

    /**
     * 刷新界面
     */
    @Override
    public void closeChat() {
        reFresh();
    }

    @Override
    public void reFresh() {
        // Re-fetches the consultation info through the presenter's two-argument lookup. closeChat,
        // refundConsultation, the countdown finish and the "#" tip case all come back here.
        getPresenter().getPatient(receiverId, 2);
    }

    /**
     * 退款
     *
     * @param msg
     */
    @Override
    public void refundConsultation(String msg) {
        //退款提交并刷新界面
        ToastUtil.showToast(msg);
        reFresh();
    }

    @Override
    protected void onResume() {
        // Each time the screen returns to the foreground, it clears this peer's notification and
        // calls the inherited socket status check.
        super.onResume();
        //消除通知栏消息
        NotificationUtils.clearNotification(receiverId);
        checkSocketStatus();

    }

    private String formatTime(long time) {
        int showTime = 10;
        // Pads a value to two digits by prefixing a zero below 10: 5 becomes "05" and 12 stays
        // "12". Values of 100 or more keep all their digits.
        return StringUtils.joinString(time < showTime ? 0 + String.valueOf(time) : String.valueOf(time));
    }

    private void downTime(long resultTime, final String message) {
        //倒计时
        closeDownTimer();
        // Ticks once a second over the remaining milliseconds. When it ends, the consultation info
        // is re-fetched.
        mCountDownTimer = new CountDownTimer(resultTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, minutes and seconds. Example: 3,725,000 ms
                // gives 3725 s, so 1 hour, (3725 − 3600) / 60 = 2 minutes and 125 − 120 = 5
                // seconds, shown as "01:02:05".
                long second = (millisUntilFinished / 1000);
                long hour = second / 3600;
                long minute = (second - hour * 3600) / 60;
                second = second - hour * 3600 - minute * 60;
                String timeText = StringUtils.joinString(formatTime(hour), ":", formatTime(minute), ":", formatTime(second));
                // Each tick replaces every "#" in the tip message with the formatted time.
                tvHint.setText(message.replace("#", timeText));
            }

            @Override
            public void onFinish() {
                reFresh();
            }
        };

        mCountDownTimer.start();
    }

    /**
     * 创建ChatBean
     *
     * @param chatType
     * @return
     */
    public IMessageBean createChatBean(int layoutType, int chatType, String path) {
        // Builds the local bubble for an outgoing message. Callers use layout/type pairs (2,1) for
        // text, (4,2) for image and (6,4) for voice. Send and create times both use the current
        // clock. A non-empty path also sets the local file and a file name taken from it.
        IMessageBean chatDbBean = new IMessageBean();
        chatDbBean.setSenderId(userInfo.userId);
        chatDbBean.setReceivedId(receiverId);
        chatDbBean.setLayoutType(layoutType);
        chatDbBean.setMsgType(chatType);
        chatDbBean.setSendAt(System.currentTimeMillis());
        chatDbBean.setCreateAt(System.currentTimeMillis());
        if (!TextUtils.isEmpty(path)) {
            chatDbBean.setLocalUrl(path);
            chatDbBean.setFileName(getFileName(path));
        }
        return chatDbBean;
    }

    /**
     * 检测IM连接状态
     */
    public void checkImStatus(int msgType, String content, int audioTime, IMessageBean oldMessage) {
        // A send goes ahead only when a local user exists with an IM app id, an access token and
        // an IM user number. Otherwise the login screen opens and the message is dropped without a
        // bubble.
        if (user == null || TextUtils.isEmpty(user.getImAppId()) || TextUtils.isEmpty(user.getAccessToken())
                || TextUtils.isEmpty(user.getImUserNo())) {
            AppRouter.toLoginActivity(provideContext());
            return;
        }
        sendMessage(msgType, content, audioTime, oldMessage);
    }

    /**
     * 发送消息s
     */
    public void sendMessage(int msgType, String content, int audioTime, IMessageBean oldMessage) {
        // Re-reads the IM user id when it is 0 or has changed since the last send, and rebuilds
        // userInfo from it. An id still at 0 posts navigation to the login screen.
        if (0 == userId || userId != IM.getInstance().getUserId()) {
            userId = IM.getInstance().getUserId();
            if (0 == userId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppRouter.toLoginActivity(ChatActivity.this);
                    }
                });
            } else {
                userInfo = new UserInfo(userId, doctorName, "", mineFigureUri, "", "f", 0, "", "");
            }
        }
        if (userInfo != null) {
            SDLogUtil.i(userId + "im--------------------" + userInfo.toString());
        }
        //按消息类型发送
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dispatches on the UI thread because each sender changes the adapter. Type 1 is
                // text, 2 is image with content as the file path, and 4 is voice with content as
                // the path. Other types send nothing.
                switch (msgType) {
                    case 1:
                        sendText(content, oldMessage);
                        break;
                    case 2:
                        sendImage(content, oldMessage);
                        break;
                    case 4:
                        sendAudio(content, audioTime, oldMessage);
                        break;
                }
            }
        });
    }

    /**
     * 文字消息发送的步骤
     *
     * @param content
     */
    public void sendText(String content, IMessageBean oldMessage) {
        // Empty text shows a toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("发送内容不能为空");
            return;
        }
        // Kept as the preview text for the conversation-list row built when IM replies.
        itemContent = content;
        //创建消息实体
        IMessageBean chatDbBean = createChatBean(2, 1, null);
        chatDbBean.setContent(content);
        SDLogUtil.i("send---------------------------" + chatDbBean.toString());
        //oldMessage不为空说明是重发，否则直接发送并添加到列表
        if (oldMessage != null) {
            // A resend keeps the failed row's id, so the saved record is the same row. The bubble
            // on screen is the old object, so no new bubble is added.
            chatDbBean.setId(oldMessage.getId());
        } else {
            chatAdapter.addData(chatDbBean);
            mLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 0);
        }
        //执行发送操作
        ReqMessage reqMessage = ReqMessage.makeTextMessage(userInfo, receiverId, 0, content, "");
        // The text goes straight to IM; its reply arrives in MyIMResponseListener with the new
        // bean, the preview text and the old message, if any.
        reqMessage.set_handle_type(HANDLETYPE);
        IMResponseListener<ReqMessage, RespMessage> listener = new MyIMResponseListener(chatDbBean, itemContent, oldMessage);
        reqMessage.request(listener);
    }

    /**
     * Handles the IM reply for every send path, holding the bubble being sent, its preview text
     * and the message being resent (null for a first send). All UI and adapter changes are posted
     * to the UI thread.
     */
    private class MyIMResponseListener implements IMResponseListener<ReqMessage, RespMessage> {
        public MyIMResponseListener(IMessageBean messageDbBean, String itemContent, IMessageBean oldMessage) {
            this.messageDbBean = messageDbBean;
            this.itemContent = itemContent;
            this.oldMessage = oldMessage;
        }

        IMessageBean messageDbBean;
        String itemContent;
        IMessageBean oldMessage;

        @Override
        public void onResponse(boolean isReqSuccess, final ReqMessage reqMessage, final RespMessage respMessage) {
            SDLogUtil.i("sendMessage------------------------------1" + messageDbBean.toString());
            SDLogUtil.i("sendMessage------------------------------2" + isReqSuccess);
            SDLogUtil.i("sendMessage------------------------------3" + reqMessage.msgBody.toString());
            SDLogUtil.i("sendMessage------------------------------4" + respMessage.toString());
            // Resend path: the bubble shown is oldMessage, so both it and the new bean get state 1
            // on error code 0 and state 2 otherwise, and oldMessage is the one saved.
            if (oldMessage != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (0 == respMessage.errorCode) {
                            oldMessage.setSendState(1);
                            messageDbBean.setSendState(1);
                        } else {
                            StringUtils.upApmLog(isReqSuccess, reqMessage.msgBody.toString(), respMessage.toString(), user, oldMessage != null ? oldMessage.toString() : "");
                            oldMessage.setSendState(2);
                            messageDbBean.setSendState(2);
                            // Error code 1 shows the server's own message and any other failure a
                            // generic one. Code 10 also starts an IM login again for the current
                            // user.
                            if (1 == respMessage.errorCode)
                                ToastUtil.showToast(respMessage.errorMsg);
                            else
                                ToastUtil.showToast("信息发送失败");
                            if (10 == respMessage.errorCode) {
                                IMUtil.imLogin(user, provideContext(), "fail");
                            }
                        }
                        chatAdapter.notifyDataSetChanged();
                        GreenDaoUtils.insertChatMessage(oldMessage);
                    }
                });
            } else {
                // First-send path: it records the server message id and builds the
                // conversation-list summary. The summary id joins the peer id and the user id as
                // text, so peer 42 and user 7 give "427".
                if (messageDbBean != null) {
                    messageDbBean.setMsgId(respMessage.msgId);
                    MessageItemBean messageItemBean = new MessageItemBean();
                    messageItemBean.setContent(itemContent);
                    messageItemBean.setMsgId(StringUtils.joinString(String.valueOf(reqMessage.receiverId), String.valueOf(userId)));
                    messageItemBean.setId(reqMessage.receiverId);
                    messageItemBean.setIsMe(1);
                    messageItemBean.setTime(System.currentTimeMillis());
                    messageItemBean.setMineId(userId);

                    // On failure the bean is saved with state 2, and the last adapter item is also
                    // marked failed, which assumes the just-sent bubble is still last in the list.
                    if (0 != respMessage.errorCode) {
                        //更改数据库和界面的处理
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (1 == respMessage.errorCode)
                                    ToastUtil.showToast(respMessage.errorMsg);
                                else
                                    ToastUtil.showToast("信息发送失败");
                                if (10 == respMessage.errorCode) {
                                    IMUtil.imLogin(user, provideContext(), "fail");
                                }

                                StringUtils.upApmLog(isReqSuccess, reqMessage.msgBody.toString(), respMessage.toString(), user, oldMessage != null ? oldMessage.toString() : "");
                                messageDbBean.setSendState(2);
                                GreenDaoUtils.insertChatMessage(messageDbBean);

                                if (chatAdapter != null && chatAdapter.getItemCount() > 0) {
                                    //更新最后一条消息的信息
                                    IMessageBean bean = chatAdapter.getItem(chatAdapter.getItemCount() - 1);
                                    if (bean != null) {
                                        SDLogUtil.i("sendMessage----------------" + bean.toString());
                                        bean.setSendState(2);
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                }
                                cleanEdit();
                            }
                        });
                    } else {
                        // On success the bubble that sendText, sendImage or sendAudio added is the
                        // same object, so setting state 1 and notifying updates it on screen
                        // before it is saved.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageDbBean.setSendState(1);
                                chatAdapter.notifyDataSetChanged();
                                GreenDaoUtils.insertChatMessage(messageDbBean);
                            }
                        });
                    }
                    // The summary is saved and posted on RxBus whether the send succeeded or
                    // failed, and the input is cleared in both cases.
                    GreenDaoUtils.upDateMessageItem(messageItemBean);
                    RxBus.getInstance().post(messageItemBean);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cleanEdit();
                        }
                    });
                }
            }
        }
    }

    /**
     * 重发
     *
     * @param chatBean
     */
    private void againSend(IMessageBean chatBean) {
        // State 0 shows the bubble as sending again. Text is resent from its content; images and
        // voice from the local file path (voice with the length kept in ext). Other types only
        // have their state reset.
        chatBean.setSendState(0);
        chatAdapter.notifyDataSetChanged();
        switch (chatBean.getMsgType()) {
            case 1:
                checkImStatus(1, chatBean.getContent(), 0, chatBean);
                break;
            case 2:
                checkImStatus(2, chatBean.getLocalUrl(), 0, chatBean);
                break;
            case 4:
                // Voice resend reads the clip length back from ext, which sendAudio wrote as a
                // decimal string; parseInt throws if ext holds anything else.
                checkImStatus(4, chatBean.getLocalUrl(), Integer.parseInt(chatBean.getExt()), chatBean);
                break;
        }
    }

    public void cleanEdit() {
        //清除输入框，准备下次输入
        etChat.setText(null);
    }

    public String getFileName(String pathandname) {
        // Returns the text between the last "/" and the last ".": "/a/b/img.jpg" gives "img". A
        // path with no "." after its last "/" makes substring throw.
        return pathandname.substring(pathandname.lastIndexOf("/") + 1, pathandname.lastIndexOf("."));
    }

    /**
     * 发送图片
     *
     * @param path
     */
    public void sendImage(String path, IMessageBean oldMessage) {
        // Image send happens in two steps: upload the local file, then send the returned URL as an
        // IM image message. The bubble is added before the upload starts, unless this is a resend.
        itemContent = "[图片]";
        IMessageBean chatDbBean = createChatBean(4, 2, path);
        SDLogUtil.i("send---------------------------" + chatDbBean.toString());
        if (oldMessage == null) {
            chatAdapter.addData(chatDbBean);
            mLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 0);
        } else {
            chatDbBean.setId(oldMessage.getId());
        }
        // The upload is tagged with the user id and the "photo" type. onSuccess checks that the
        // server echoes the same type.
        MtUploadBean fileBean = new MtUploadBean();
        fileBean.setUid(String.valueOf(userId));
        fileBean.setFile(path);
        //"photo"表示图片文件，"audio"表示语音文件
        fileBean.setFileType("photo");
        // The callbacks are token error, start, progress, success, retry and fail. Only token
        // error and fail end the send as failed, with state 2 saved and an APM report; start,
        // progress and retry only log.
        fileBean.setCallback(new MtUploadCallback() {
            @Override
            public void onGetTokenError(String path, int errorCode, String errorMessage) {
                //获取上传token失败，此次上传已结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("图片发送失败！");
                        //上传出现异常，上报APM
                        StringUtils.upApmLog(false, (oldMessage != null) ? oldMessage.toString() : "onGetTokenError---图片上传失败", "onGetTokenError" + errorMessage, user, "图片上传");
                        chatDbBean.setSendState(2);
                        chatAdapter.notifyDataSetChanged();
                        GreenDaoUtils.insertChatMessage(chatDbBean);
                    }
                });
                SDLogUtil.i("sendMessage----------------onGetTokenError");
            }

            @Override
            public void onStart(String path) {
                //开始上传
                SDLogUtil.i("sendMessage----------------onStart");

            }

            @Override
            public void onProgress(String path, int progress) {
                //上传进度回调
                SDLogUtil.i("sendMessage----------------onProgress");
            }

            @Override
            public void onSuccess(String path, String response) {
                //上传成功;
                ImPhotoDataBean dataBean = new Gson().fromJson(response, ImPhotoDataBean.class);
                // The response is parsed as JSON. If it is null or not a photo result, nothing
                // more happens and the bubble keeps the state it was created with. Otherwise the
                // URL is stored on the bubble and sent over IM with the shared listener.
                if (dataBean != null && "photo".equals(dataBean.getType())) {
                    String url = dataBean.getData();
                    chatDbBean.setUrl(url);
                    ReqMessage mReqMessage = ReqMessage.makeImageMessage(userInfo, receiverId, 0, "", url, "patient", "");
                    mReqMessage.set_handle_type(HANDLETYPE);
                    IMResponseListener<ReqMessage, RespMessage> listener = new MyIMResponseListener(chatDbBean, itemContent, oldMessage);
                    mReqMessage.request(listener);
                }
            }

            @Override
            public void onRetry(String path, int retryCount) {
                SDLogUtil.i("sendMessage----------------onRetry");
                //上传失败，正在重试
            }

            @Override
            public void onFail(String path, int errorCode, String errorMessage) {
                //上传失败，此次上传已结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("图片发送失败");
                        //上传出现异常，上报APM
                        StringUtils.upApmLog(false, (oldMessage != null) ? oldMessage.toString() : "onFail---图片上传失败", "onGetTokenError---图片上传失败" + errorMessage, user, "image上传");
                        chatDbBean.setSendState(2);
                        chatAdapter.notifyDataSetChanged();
                        GreenDaoUtils.insertChatMessage(chatDbBean);
                    }
                });
            }
        });
        //启动上传
        MtUpload.startUpload(fileBean);
    }

    /**
     * 发送语音
     *
     * @param path
     */
    public void sendAudio(String path, int audioTime, IMessageBean oldMessage) {
        // Voice send follows the same upload-then-IM flow as images, tagged "audio", and carries
        // the clip length both in ext and in the IM request.
        itemContent = "[语音]";
        IMessageBean chatDbBean = createChatBean(6, 4, path);
        // The sender's own clip is created already read, so it never shows as unplayed.
        chatDbBean.setReadState(1);
        chatDbBean.setExt(String.valueOf(audioTime));
        SDLogUtil.i(path + "send----- audio----------------------" + chatDbBean.toString());
        if (oldMessage == null) {
            chatAdapter.addData(chatDbBean);
            mLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 0);
        } else {
            chatDbBean.setId(oldMessage.getId());
        }
        MtUploadBean fileBean = new MtUploadBean();
        fileBean.setUid(String.valueOf(userId));
        fileBean.setFile(path);
        //"photo"表示图片文件，"audio"表示语音文件
        fileBean.setFileType("audio");
        fileBean.setCallback(new MtUploadCallback() {
            @Override
            public void onGetTokenError(String path, int errorCode, String errorMessage) {
                //获取上传token失败，此次上传已结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("语音发送失败！");
                        StringUtils.upApmLog(false, oldMessage != null ? oldMessage.toString() : "onGetTokenError---语音上传失败", "onGetTokenError" + errorMessage, user, "语音上传");
                        chatDbBean.setSendState(2);
                        chatAdapter.notifyDataSetChanged();
                        GreenDaoUtils.insertChatMessage(chatDbBean);
                    }
                });
            }

            @Override
            public void onStart(String path) {
                //开始上传
            }

            @Override
            public void onProgress(String path, int progress) {
                //上传进度回调
            }

            @Override
            public void onSuccess(String path, String response) {
                //上传成功;
                ImPhotoDataBean dataBean = new Gson().fromJson(response, ImPhotoDataBean.class);
                // Only a parsed response whose type is "audio" goes on to the IM request; any
                // other response leaves the bubble as created.
                if (dataBean != null && "audio".equals(dataBean.getType())) {
                    String url = dataBean.getData();

                    ReqMessage mReqMessage = ReqMessage.makeAudioMessage(userInfo, receiverId, 0, url, "patient", String.valueOf(audioTime));
                    mReqMessage.set_handle_type(HANDLETYPE);
                    IMResponseListener<ReqMessage, RespMessage> listener = new MyIMResponseListener(chatDbBean, itemContent, oldMessage);
                    mReqMessage.request(listener);
                }
            }

            @Override
            public void onRetry(String path, int retryCount) {
                //上传失败，正在重试
            }

            @Override
            public void onFail(String path, int errorCode, String errorMessage) {
                //上传失败，此次上传已结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("语音发送失败");
                        StringUtils.upApmLog(false, oldMessage != null ? oldMessage.toString() : "onFail---语音上传失败", "onGetTokenError" + errorMessage, user, "语音上传");
                        chatDbBean.setSendState(2);
                        chatAdapter.notifyDataSetChanged();
                        GreenDaoUtils.insertChatMessage(chatDbBean);
                    }
                });
            }
        });
        //启动上传
        MtUpload.startUpload(fileBean);
    }

    /**
     * 切换语音或文字输入状态
     */
    private void switchVoiceInput(boolean showVoice) {
        // Voice mode swaps the text field for the hold-to-talk button, hides the keyboard and
        // clears the more button. Text mode swaps them back.
        if (showVoice) {
            tvActionRecording.setVisibility(View.VISIBLE);
            etChat.setVisibility(View.GONE);
            ivActionVoice.setSelected(true);
            hidePanelAndKeyboard();
        } else {
            tvActionRecording.setVisibility(View.GONE);
            etChat.setVisibility(View.VISIBLE);
            ivActionVoice.setSelected(false);
        }
    }

    private VoiceRecorderPopupWindow recorderPopupWindow;

    private void initVoiceView() {
        // Before recording, the network, microphone and storage are checked in that order.
        // Returning false on any failure leaves the touch unconsumed, so recording never starts
        // for that gesture.
        tvActionRecording.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!StringUtils.isNetworkConnected(provideContext())) {
                    ToastUtil.showToast("网络异常，请检测你的网络是否连接");
                    return false;
                }
                if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    if (mPermissionTipDialog == null)
                        mPermissionTipDialog = new PermissionTipDialog(ChatActivity.this);
                    mPermissionTipDialog.setData(R.string.dialog_permission_tip_record_audio_title,
                            R.string.dialog_permission_tip_record_audio_desc, false);
                    ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE_VOICE);
                    return false;
                }
                if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (mPermissionTipDialog == null)
                        mPermissionTipDialog = new PermissionTipDialog(ChatActivity.this);
                    mPermissionTipDialog.setData(R.string.dialog_permission_tip_storage_title,
                            R.string.dialog_permission_tip_storage_desc, false);
                    ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_GALLERY);
                    return false;
                }
                // The recorder popup is created once, on the first allowed touch, and reused after
                // that.
                if (recorderPopupWindow == null) {
                    recorderPopupWindow = new VoiceRecorderPopupWindow(ChatActivity.this, getWindow().getDecorView());
                }
                recorderPopupWindow.onPressToSpeakBtnTouch(v, event, new VoiceRecorderPopupWindow.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        checkImStatus(4, voiceFilePath, voiceTimeLength, null);
                    }
                });
                // Returning true consumes the gesture so the recorder receives the move and
                // release events. A finished clip is sent as type 4 after the login check.
                return true;
            }
        });

    }

    /**
     * 隐藏底部弹出菜单，并隐藏键盘
     */
    private void hidePanelAndKeyboard() {
        // Hides the keyboard, drops focus from the text field and clears the more button's
        // selection.
        SoftInputUtil.hideSoftInput(this);
        etChat.clearFocus();
        ivActionMore.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled. The path comes from the returned data URI
        // first; if that gives nothing, it falls back to the first Matisse result. The path is
        // then sent as an image after the login check.
        if (resultCode == RESULT_OK) {
            if (requestCode == C.REQUEST_IMAGE_CODE) {
                String path = PathUtil.getImageAbsolutePath(ChatActivity.this, data.getData());
                if (TextUtils.isEmpty(path)) {
                    List<Uri> list = Matisse.Companion.obtainResult(data);
                    if (list != null && list.size() > 0) {
                        path = PathUtil.getImageAbsolutePath(this, list.get(0));
                    }
                }

                SDLogUtil.i("image--------------------------" + path);
                checkImStatus(2, path, 0, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared open-peer marker, stops any countdown and stops voice playback when
        // the screen is destroyed.
        C.receiverId = 0;
        closeDownTimer();
        EaseChatRowVoicePlayer.getInstance(provideContext()).stop();
    }

    /**
     * Cancels and forgets the current countdown. Calling it with no timer does nothing.
     */
    public void closeDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
