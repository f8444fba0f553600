/*
 * Builder that stores toolbar settings and applies them in one build() call to views found in the
 * activity by id. Each view is optional and is skipped when the layout lacks it. The setters only
 * store values, so they take effect only when called before build(). Setters called later change
 * nothing on screen. build() returns the found views so the caller can adjust them further.
 */
package com.renvozo.skin.patient.ui.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renvozo.skin.patient.R;

/**
 * Sets up the toolbar of the screen's layout_toolbar include: title, back arrow (on by default;
 * it calls onBackPressed until the screen sets its own navigation listener), an optional text on
 * the right, and the close view that finishes the screen.
 */
public class ToolbarHelper {

    private final Activity activity;
    private String title;
    private boolean canBack = true;
    private String desc;
    private View.OnClickListener descClickListener;

    public ToolbarHelper(Activity activity) {
        this.activity = activity;
    }

    public ToolbarHelper title(String title) {
        this.title = title;
        return this;
    }

    public ToolbarHelper canBack(boolean canBack) {
        this.canBack = canBack;
        return this;
    }

    public ToolbarHelper setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ToolbarHelper setDescClickListener(View.OnClickListener listener) {
        this.descClickListener = listener;
        return this;
    }

    public ToolbarHolder build() {
        ToolbarHolder holder = new ToolbarHolder();
        holder.toolbar = activity.findViewById(R.id.toolbar);
        holder.titleView = activity.findViewById(R.id.toolbar_title);
        holder.cancel = activity.findViewById(R.id.toolbar_cancel);
        TextView descView = activity.findViewById(R.id.toolbar_desc);
        if (holder.titleView != null) {
            holder.titleView.setText(title);
        }
        if (holder.toolbar != null) {
            // Clears the Toolbar's own title so only toolbar_title shows text.
            holder.toolbar.setTitle("");
            if (canBack) {
                // Uses AppCompat's built-in back-arrow drawable.
                holder.toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
                holder.toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
            } else {
                // With canBack false, the null icon removes any back arrow and its tap area.
                holder.toolbar.setNavigationIcon(null);
            }
        }
        if (holder.cancel != null) {
            holder.cancel.setOnClickListener(v -> activity.finish());
        }
        if (descView != null) {
            // A null or empty desc hides the right-hand text. Otherwise it shows and gets whatever
            // listener was stored, which may be null.
            descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descView.setText(desc);
            descView.setOnClickListener(descClickListener);
        }
        return holder;
    }

    public static class ToolbarHolder {
        public Toolbar toolbar;
        public TextView titleView;
        public View cancel;
    }
}
