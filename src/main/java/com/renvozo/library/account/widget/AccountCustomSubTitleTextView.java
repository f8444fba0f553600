/*
 * A TextView subclass for the login pages' subtitle line; it adds nothing to AppCompatTextView
 * beyond the XML-inflation constructor.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The subtitle line of the login pages.
 */
public class AccountCustomSubTitleTextView extends AppCompatTextView {
    public AccountCustomSubTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
