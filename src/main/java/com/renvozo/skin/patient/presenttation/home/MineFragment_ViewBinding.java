package com.renvozo.skin.patient.presenttation.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.patient.R;

/**
 * Wires MineFragment's views and click handlers to the inflated layout.
 */
public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    private View ivHeaderView;
    private View ivSetUpView;
    private View layoutLoginView;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        // The findRequired calls throw IllegalStateException if the layout lacks the id or the
        // view has another type.
        target.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onViewClicked'");
        target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        // Click views are kept so that unbind can detach their listeners.
        ivHeaderView = view;
        // The debouncing listener ignores clicks that follow too soon after the previous one, so a
        // double tap does not open a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewOne = Utils.findRequiredViewAsType(source, R.id.recycler_view_one, "field 'recyclerViewOne'", RecyclerView.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_set_up, "method 'onViewClicked'");
        ivSetUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_login, "method 'onViewClicked'");
        layoutLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // Unbinding twice is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNotice = null;
        target.ivHeader = null;
        target.tvName = null;
        target.tvDesc = null;
        target.recyclerView = null;
        target.recyclerViewOne = null;
        target.ivBg = null;

        // Removing the listeners stops the views from keeping the fragment reachable after its
        // view is destroyed.
        ivHeaderView.setOnClickListener(null);
        ivHeaderView = null;
        ivSetUpView.setOnClickListener(null);
        ivSetUpView = null;
        layoutLoginView.setOnClickListener(null);
        layoutLoginView = null;
    }
}
