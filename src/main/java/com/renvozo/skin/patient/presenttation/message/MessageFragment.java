/*
 * Builds the message tab from several presenter answers. reloadData sets the IM banner and, for a
 * logged-in user, asks for the session list, the newest system notice and the consultation
 * notices. setMessages then asks for doctor details of the listed sessions, and setChatList merges
 * doctor details into rows by id. The session rows live in messageAdapter's list, which update,
 * clearRedNum and setChatList change in place. mineId decides both whether anything loads and
 * which pushed rows are accepted.
 */
package com.renvozo.skin.patient.presenttation.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvozo.library.im.IM;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseFragment;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.event.BadgeEvent;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.ChatConsultInfoBean;
import com.renvozo.skin.patient.data.model.SystemInfoBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.UserStatusBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message tab (also hosted by MessageActivity): the latest system notice (opens the system
 * message list), the consultation notices, and the chat sessions of the logged-in user, newest
 * first, with the doctors' names, titles, avatars and consultation state; a tap opens the chat
 * and clears its count.
 */
public class MessageFragment extends BaseFragment<MessageContract.Presenter> implements MessageContract.View {
    /** Live message fragments; while one lives, new session rows are posted on the bus (C.MESSAGEISINIT). */
    private static int live;

    private SwipeRefreshLayout srRefresh;
    private TextView tvImStatus;
    private View layoutSystem;
    private TextView tvSystemTitle;
    private TextView tvSystemContent;
    private TextView tvSystemTime;
    private TextView tvEmpty;
    private MessageAdapter messageAdapter;
    private MessageConsultAdapter consultAdapter;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public MessageContract.Presenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the tab and a MessageActivity both open, live is 2. Destroying one gives 1 and the
        // flag stays true; destroying the other gives 0 and false.
        C.MESSAGEISINIT = ++live > 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srRefresh = view.findViewById(R.id.sr_refresh);
        tvImStatus = view.findViewById(R.id.tv_im_status);
        layoutSystem = view.findViewById(R.id.layout_system);
        tvSystemTitle = view.findViewById(R.id.tv_system_title);
        tvSystemContent = view.findViewById(R.id.tv_system_content);
        tvSystemTime = view.findViewById(R.id.tv_system_time);
        tvEmpty = view.findViewById(R.id.tv_empty);
        srRefresh.setColorSchemeColors(getResources().getColor(R.color.basics_bright));
        srRefresh.setOnRefreshListener(this::reloadData);
        layoutSystem.setOnClickListener(v -> AppRouter.toSystemInfoActivity(getActivity()));

        RecyclerView rvConsult = view.findViewById(R.id.rv_consult);
        rvConsult.setLayoutManager(new LinearLayoutManager(getActivity()));
        consultAdapter = new MessageConsultAdapter(new ArrayList<>());
        rvConsult.setAdapter(consultAdapter);

        RecyclerView rvMessage = view.findViewById(R.id.rv_message);
        rvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MessageAdapter(new ArrayList<>());
        rvMessage.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener((adapter, v, position) -> {
            MessageItemBean item = messageAdapter.getItem(position);
            if (item != null) {
                BannerParam param = new BannerParam();
                // The row id as a string is passed as imId, the same form clearRedNum compares
                // roomId against.
                param.setImId(String.valueOf(item.getId()));
                param.setUserName(item.getName());
                param.setFigureUri(item.getIcon());
                param.setClearNum(true);
                AppRouter.toChatActivity(getActivity(), param);
            }
        });
        getPresenter().start();
    }

    @Override
    public void onShow(boolean isFirstShow) {
        // Data loads on the first show only; later shows keep what is there until a refresh or an
        // outside reload.
        if (isFirstShow) {
            reloadData();
        }
    }

    @Override
    public void reLoadData() {
        // messageAdapter is set in onViewCreated, so a call before the views exist is ignored
        // instead of reaching null views.
        if (messageAdapter != null) {
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        C.MESSAGEISINIT = --live > 0;
    }

    /** The IM id of the logged-in user (owner of the sessions), 0 when nobody is logged in. */
    private long mineId() {
        User user = UserManager.getInstance().getUser();
        if (!UserManager.getInstance().isLogin() || user == null || TextUtils.isEmpty(user.getImUserNo())) {
            return 0;
        }
        // A non-numeric ImUserNo makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(user.getImUserNo());
    }

    @Override
    public void clearData() {
        // Empties both lists, hides the system notice and shows the empty text; used on logout and
        // whenever mineId is 0.
        messageAdapter.setNewData(new ArrayList<>());
        consultAdapter.setNewData(new ArrayList<>());
        layoutSystem.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
        srRefresh.setRefreshing(false);
    }

    @Override
    public void setMessages(List<MessageItemBean> list) {
        srRefresh.setRefreshing(false);
        // The copy gives the adapter its own list, which update later changes in place, and turns
        // null into empty.
        messageAdapter.setNewData(list == null ? new ArrayList<>() : new ArrayList<>(list));
        tvEmpty.setVisibility(messageAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        if (!messageAdapter.getData().isEmpty()) {
            // Every row's id goes into one request; three sessions give an array of three ids.
            long[] ids = new long[messageAdapter.getData().size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = messageAdapter.getData().get(i).getId();
            }
            getPresenter().getDoctorListByIds(ids);
        }
    }

    @Override
    public void setMessages() {
        loadDatas();
    }

    @Override
    public void reloadData() {
        setImStatus();
        // With no logged-in IM id, nothing is requested and the screen is cleared.
        if (mineId() == 0) {
            clearData();
            return;
        }
        loadDatas();
        getPresenter().getSystemNewInfo(true);
        getPresenter().getConsultMessage();
    }

    private void setImStatus() {
        // The banner shows only while the socket client reports state 2 and a user is logged in.
        boolean disconnected = 2 == IM.getInstance().getSocketClient().getState();
        tvImStatus.setVisibility(disconnected && mineId() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUser(User user) {
        // A missing user or an empty access token is treated as logged out.
        if (user == null || TextUtils.isEmpty(user.getAccessToken())) {
            loginOut();
        } else {
            reloadData();
        }
    }

    @Override
    public void loadDatas() {
        long mine = mineId();
        if (mine != 0) {
            getPresenter().getMessages(mine);
        }
    }

    @Override
    public void loginOut() {
        clearData();
    }

    @Override
    public void update(MessageItemBean item) {
        // Rows for another account are dropped.
        if (item == null || item.getMineId() != mineId()) {
            return;
        }
        List<MessageItemBean> data = messageAdapter.getData();
        MessageItemBean old = null;
        for (MessageItemBean row : data) {
            // Rows are matched by msgId; a match is removed, so the incoming item replaces it
            // instead of adding a duplicate.
            if (TextUtils.equals(row.getMsgId(), item.getMsgId())) {
                old = row;
                break;
            }
        }
        if (old != null) {
            data.remove(old);
            // When the incoming item has no title, the name, title, introduction, avatar and both
            // status fields are carried over from the replaced row, so the row keeps its doctor
            // details.
            if (TextUtils.isEmpty(item.getTitle())) {
                copyDoctor(old, item);
            }
        }
        data.add(item);
        // Sorts by time, descending: times 100, 300, 200 become 300, 200, 100, so the newest
        // session is first.
        Collections.sort(data, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        messageAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(View.GONE);
        // Doctor details are requested only when no row had this msgId.
        if (old == null) {
            getPresenter().getDoctorListByIds(new long[]{item.getId()});
        }
        // A BadgeEvent is posted for each accepted update.
        RxBus.getInstance().post(new BadgeEvent(0));
    }

    private static void copyDoctor(MessageItemBean from, MessageItemBean to) {
        // An empty name in the old row does not overwrite the new item's name; the other fields
        // are copied even when empty.
        if (!TextUtils.isEmpty(from.getName())) {
            to.setName(from.getName());
        }
        to.setTitle(from.getTitle());
        to.setIntroduce(from.getIntroduce());
        to.setIcon(from.getIcon());
        to.setMsgCloseStatus(from.getMsgCloseStatus());
        to.setDiagnosisStatus(from.getDiagnosisStatus());
    }

    @Override
    public void clearRedNum(String roomId) {
        for (MessageItemBean row : messageAdapter.getData()) {
            // roomId is compared with the row id as a string; every matching row's count is set to
            // 0.
            if (String.valueOf(row.getId()).equals(roomId)) {
                row.setCount(0);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeChat(int roomId) {
        // roomId is not used; the whole session list is requested again.
        loadDatas();
    }

    @Override
    public void setChatList(List<UserStatusBean> beans) {
        if (beans == null) {
            return;
        }
        for (MessageItemBean row : messageAdapter.getData()) {
            // Each row is checked against every doctor by target id. A doctor with an empty name
            // leaves the row's name as it was, and the two status fields change only when chatInfo
            // is present.
            for (UserStatusBean doctor : beans) {
                if (doctor != null && doctor.getTargetId() == row.getId()) {
                    if (!TextUtils.isEmpty(doctor.getName())) {
                        row.setName(doctor.getName());
                    }
                    row.setTitle(doctor.getJobTitle());
                    row.setIntroduce(doctor.getDoctorAbstract());
                    row.setIcon(doctor.getFigureUri());
                    ChatConsultInfoBean chatInfo = doctor.getChatInfo();
                    if (chatInfo != null) {
                        row.setMsgCloseStatus(chatInfo.getMsgCloseStatus());
                        row.setDiagnosisStatus(chatInfo.getDiagnosisStatus());
                    }
                }
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSystemInfo(SystemInfoBean bean) {
        // A missing notice, or one with an empty title, hides the system row.
        if (bean == null || TextUtils.isEmpty(bean.getMessageTitle())) {
            layoutSystem.setVisibility(View.GONE);
            return;
        }
        layoutSystem.setVisibility(View.VISIBLE);
        tvSystemTitle.setText(bean.getMessageTitle());
        tvSystemContent.setText(bean.getMessageContent());
        // pushTime is parsed with Long.valueOf, so it must be a decimal number; an empty one
        // leaves the time blank.
        tvSystemTime.setText(TextUtils.isEmpty(bean.getPushTime()) ? ""
                : DateUtils.formarDataByLong(DateUtils.DASH_YMD_HM, Long.valueOf(bean.getPushTime())));
    }

    @Override
    public void setConsultMessage(ConsultMessageRespBean data) {
        List<ConsultMessageBean> list = data == null ? null : data.getMsgList();
        // A null response or null list shows an empty consultation list.
        consultAdapter.setNewData(list == null ? new ArrayList<>() : new ArrayList<>(list));
    }
}
