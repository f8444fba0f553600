package com.renvozo.library.account.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A badge image inside text, aligned to the text's baseline.
 */
public class AccountImageSpan extends ImageSpan {
    public AccountImageSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BASELINE);
    }
}
