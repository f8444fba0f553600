/*
 * Hosts the message screen: it builds a toolbar whose title reflects the IM socket client's state,
 * starts the MsgContract presenter and places a MessageFragment into fl_container. onCreate picks
 * the first title, and setImStatus later reads the socket state again and rewrites the toolbar's
 * title view. onResume calls checkSocketStatus each time the screen comes back.
 */
package com.renvozo.skin.patient.presenttation.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.im.IM;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;
import com.renvozo.skin.patient.utils.SDLogUtil;

public class MessageActivity extends BaseActivity<MsgContract.Presenter> implements MsgContract.View {
    /**
     * Assigned only on the first onCreate; after a recreate this field stays null while the
     * fragment manager keeps the restored fragment.
     */
    MessageFragment fragment;

    /**
     * Default title, replaced by 未连接 whenever the socket client's getState() returns 2, both here
     * in onCreate and in setImStatus.
     */
    String title = "消息";
    ToolbarHelper.ToolbarHolder toolbarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        if (2 == IM.getInstance().getSocketClient().getState()) {
            title = "未连接";
        }
        getPresenter().start();
        toolbarHolder = new ToolbarHelper(this)
                .title(title)
                .canBack(true)
                .build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added on the first onCreate only; after a recreate with
        // savedInstanceState the fragment manager restores it.
        if (savedInstanceState == null) {
            fragment = MessageFragment.newInstance();
            transaction.add(R.id.fl_container, fragment);
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSocketStatus();
    }

    @Override
    public MsgContract.Presenter createPresenter() {
        return new MsgPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    /**
     * 接收到IM请求设置IM连接状态
     */
    @Override
    public void setImStatus() {
        if (2 == IM.getInstance().getSocketClient().getState()) {
            title = "未连接";
            SDLogUtil.i("=============Connect==me========onSocketDisconnected");
        } else {
            title = "消息";
            SDLogUtil.i("=============Connect==me========onSocketConnected");
        }
        // toolbarHolder is built in onCreate, so this call needs onCreate to have run first.
        toolbarHolder.titleView.setText(title);
    }
}
