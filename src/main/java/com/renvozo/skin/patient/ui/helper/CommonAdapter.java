/*
 * Adapts the list library's single-layout adapter so the rows it creates are CommonViewHolders,
 * which subclasses then fill.
 */
package com.renvozo.skin.patient.ui.helper;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Single-layout list adapter whose rows are CommonViewHolders.
 */
public abstract class CommonAdapter<T> extends BaseQuickAdapter<T, CommonViewHolder> {

    public CommonAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected CommonViewHolder createBaseViewHolder(View view) {
        // The library calls this hook for each inflated row, so rows match the holder type
        // declared on the class.
        return new CommonViewHolder(view);
    }
}
