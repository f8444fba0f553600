/*
 * A TextView that applies the host's highlight colour, read once from MTAccount's UI client at
 * construction.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * Text in the host app's highlight colour (when it sets one).
 */
public class AccountHighLightTextView extends AppCompatTextView {
    public AccountHighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccountUIClient client = MTAccount.getAccountUiClient();
        // A value of 0 means no colour was set, so the theme's text colour stays. The value is
        // passed to getColor, so it must be a colour resource id, not an ARGB value.
        if (client != null && client.getAccountHighLightTextColor() != 0) {
            setTextColor(getResources().getColor(client.getAccountHighLightTextColor()));
        }
    }
}
