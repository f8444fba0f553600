/*
 * Builds the full-screen top bar in code: one TextView with the localized close text, at the start
 * edge and centred vertically. Its left margin comes from the host's UI client when one is
 * registered. Callers attach the click handler through setOnBackClickListener.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * The full-screen login pages' top bar: a close button (id accountsdk_top_bar_back) at the left.
 */
public class AccountSdkNewTopBar extends FrameLayout {
    private final TextView back;

    public AccountSdkNewTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new TextView(context);
        back.setId(R.id.accountsdk_top_bar_back);
        back.setText(R.string.accountsdk_close);
        back.setTextSize(16);
        // Padding is in raw pixels and enlarges the touch area around the text.
        back.setPadding(24, 24, 24, 24);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        AccountUIClient client = MTAccount.getAccountUiClient();
        // Without a UI client, the margin keeps the LayoutParams default of 0; the client's value
        // is applied as pixels.
        if (client != null) {
            lp.leftMargin = client.getTopBarBackIconMarginLeft();
        }
        addView(back, lp);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
