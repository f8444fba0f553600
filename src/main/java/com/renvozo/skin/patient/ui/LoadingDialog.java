/*
 * Loading dialog using the app's dialog style, with a transparent window background and one text
 * line that callers can change; touches outside it do not dismiss it.
 */
package com.renvozo.skin.patient.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.renvozo.skin.patient.R;

public class LoadingDialog extends Dialog {
    private TextView tv_text;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        // Clearing the window background leaves only the loading layout visible, with no default
        // dialog frame behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.loading);
        tv_text = findViewById(R.id.text);
        // Only outside touches are blocked here; the back key can still cancel the dialog because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the dialog so it can be chained with show(); setHint does the same thing without
     * returning it.
     */
    public LoadingDialog setMessage(String mesage) {
        tv_text.setText(mesage);
        return this;
    }

    public void setHint(String message) {
        tv_text.setText(message);
    }

    public void cancle() {
        cancel();
    }
}
