/*
 * Binds the chat screen's views from a root view into fields of ChatActivity, and routes clicks on
 * the refund label, voice toggle, input box, more button and send button to the activity's single
 * onViewClicked handler. The constructor must run after the activity's layout is in place, because
 * every lookup is required and throws if the id is absent or the view has another type. unbind
 * reverses the work once: it nulls the activity's view fields, detaches the five click listeners
 * and drops its own references.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.patient.R;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields; set to null by unbind, which is how a second
     * unbind call is detected.
     */
    private ChatActivity target;

    /**
     * Only the five views that got click listeners are remembered, so unbind can detach exactly
     * those listeners.
     */
    private View viewTvRefund;
    private View viewIvActionVoice;
    private View viewEtChat;
    private View viewIvActionMore;
    private View viewBtnSend;

    /**
     * Uses the window's decor view as the search root, so setContentView must already have run or
     * every required lookup fails.
     */
    public ChatActivity_ViewBinding(ChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredViewAsType call throws with the quoted field description in its message
     * when the id is missing or the view is not of the given class.
     */
    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        View view;
        target.stateBar = Utils.findRequiredViewAsType(source, R.id.state_bar, "field 'stateBar'", TextView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.layoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'layoutToolbar'", LinearLayout.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        // Clickable views are found first as plain views and then cast, so one lookup serves both
        // the field and the listener; the description names both so a failure points at either.
        view = Utils.findRequiredView(source, R.id.tv_refund, "field 'tvRefund' and method 'onViewClicked'");
        target.tvRefund = Utils.castView(view, R.id.tv_refund, "field 'tvRefund'", TextView.class);
        viewTvRefund = view;
        // Each listener captures the activity and passes the clicked view on, so onViewClicked has
        // to tell the five sources apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvSbhint = Utils.findRequiredViewAsType(source, R.id.tv_sbhint, "field 'tvSbhint'", TextView.class);
        target.srRefresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'srRefresh'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_action_voice, "field 'ivActionVoice' and method 'onViewClicked'");
        target.ivActionVoice = Utils.castView(view, R.id.iv_action_voice, "field 'ivActionVoice'", AppCompatImageView.class);
        viewIvActionVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_chat, "field 'etChat' and method 'onViewClicked'");
        target.etChat = Utils.castView(view, R.id.et_chat, "field 'etChat'", AppCompatEditText.class);
        viewEtChat = view;
        // The edit text gets a click listener as well, so taps inside the input box also reach
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvActionRecording = Utils.findRequiredViewAsType(source, R.id.tv_action_recording, "field 'tvActionRecording'", TextView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_action_more, "field 'ivActionMore' and method 'onViewClicked'");
        target.ivActionMore = Utils.castView(view, R.id.iv_action_more, "field 'ivActionMore'", AppCompatImageView.class);
        viewIvActionMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", TextView.class);
        viewBtnSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.layoutInput = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'layoutInput'", LinearLayout.class);
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stateBar = null;
        target.toolbarTitle = null;
        target.toolbar = null;
        target.layoutToolbar = null;
        target.tvHint = null;
        target.tvRefund = null;
        target.recyclerView = null;
        target.tvSbhint = null;
        target.srRefresh = null;
        target.ivActionVoice = null;
        target.etChat = null;
        target.tvActionRecording = null;
        target.layoutContent = null;
        target.ivActionMore = null;
        target.btnSend = null;
        target.layoutInput = null;
        target.layoutRoot = null;

        // Removing the listeners drops the views' references to the anonymous classes that hold
        // the activity.
        viewTvRefund.setOnClickListener(null);
        viewTvRefund = null;
        viewIvActionVoice.setOnClickListener(null);
        viewIvActionVoice = null;
        viewEtChat.setOnClickListener(null);
        viewEtChat = null;
        viewIvActionMore.setOnClickListener(null);
        viewIvActionMore = null;
        viewBtnSend.setOnClickListener(null);
        viewBtnSend = null;
    }
}
