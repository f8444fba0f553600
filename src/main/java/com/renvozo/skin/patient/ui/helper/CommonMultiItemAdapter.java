package com.renvozo.skin.patient.ui.helper;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * List adapter with one layout per item type (registered with addItemType); rows are
 * CommonViewHolders.
 */
public abstract class CommonMultiItemAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, CommonViewHolder> {

    public CommonMultiItemAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected CommonViewHolder createBaseViewHolder(View view) {
        return new CommonViewHolder(view);
    }
}
