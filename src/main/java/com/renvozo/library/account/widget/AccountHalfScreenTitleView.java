/*
 * Builds the half-screen title bar in code: a single ImageView with a fixed id, a close icon and a
 * localized content description, placed at the start and centred vertically. Callers attach the
 * click handler through setOnCloseListener and can swap the icon through setBackImageResource. The
 * view keeps no other state.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.library.account.R;

/**
 * The half-screen pages' title bar: a close/back button (id accountsdk_half_title_close).
 */
public class AccountHalfScreenTitleView extends FrameLayout {
    private final ImageView close;

    public AccountHalfScreenTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        close = new ImageView(context);
        close.setId(R.id.accountsdk_half_title_close);
        close.setImageResource(R.drawable.accountsdk_close);
        close.setContentDescription(context.getString(R.string.accountsdk_close));
        // The LayoutParams sizes are raw pixels (96 by 96), so the button's physical size varies
        // with screen density.
        addView(close, new LayoutParams(96, 96, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    /** Shows a back arrow instead of the close mark. */
    public void setBackImageResource(int resId) {
        // Only the image changes; the click listener set by setOnCloseListener stays attached.
        close.setImageResource(resId);
    }
}
