package com.renvozo.skin.patient.ui.helper;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The app's row holder: the list library's holder with its 2.x meanings (setGone(id, true) shows).
 */
public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View view) {
        super(view);
    }
}
