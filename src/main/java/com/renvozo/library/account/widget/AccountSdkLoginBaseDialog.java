/*
 * Builds the login pages' generic question dialog in code from a fluent Builder. It shows an
 * optional title, a content text and a row of cancel and sure buttons. Button clicks are forwarded
 * to the builder's OnDialogItemClick callback, which may be null. create copies the texts and
 * cancel flags into the dialog when it is called; the callback is looked up when a button is
 * clicked.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;

/**
 * The login pages' question dialog: title, text, a cancel and a sure button
 * (ids accountsdk_dialog_cancel / accountsdk_dialog_sure).
 */
public class AccountSdkLoginBaseDialog extends Dialog {

    /**
     * Receives the button presses; these handlers are the only reaction to a click, so closing the
     * dialog is up to them.
     */
    public interface OnDialogItemClick {
        void onCancelClick();

        void onSureClick();

        void onOtherClick();
    }

    private AccountSdkLoginBaseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Both flags default to true. With cancelable false, the back key does not cancel the
         * dialog, and touches outside do nothing either.
         */
        private boolean cancelable = true;
        private boolean cancelableOnTouch = true;
        private String title;
        private String content;
        private String cancel;
        private String sure;
        private OnDialogItemClick itemClick;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelableOnTouch) {
            this.cancelableOnTouch = cancelableOnTouch;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSure(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setItemClick(OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        public AccountSdkLoginBaseDialog create() {
            AccountSdkLoginBaseDialog dialog = new AccountSdkLoginBaseDialog(context);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(48, 48, 48, 24);
            // The title view is added only when the title is non-empty, so a dialog without a
            // title starts with the content text.
            if (!TextUtils.isEmpty(title)) {
                TextView t = new TextView(context);
                t.setId(R.id.accountsdk_dialog_title);
                t.setText(title);
                t.setTextSize(18);
                box.addView(t);
            }
            TextView c = new TextView(context);
            c.setId(R.id.accountsdk_dialog_content);
            c.setText(content);
            box.addView(c);
            LinearLayout buttons = new LinearLayout(context);
            box.addView(buttons);
            Button cancelButton = new Button(context);
            cancelButton.setId(R.id.accountsdk_dialog_cancel);
            cancelButton.setText(cancel);
            // The listener reads the builder's itemClick field when the click happens, not when
            // create runs. A later setItemClick on the same builder therefore changes where clicks
            // of an already created dialog go.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onCancelClick();
                    }
                }
            });
            Button sureButton = new Button(context);
            sureButton.setId(R.id.accountsdk_dialog_sure);
            sureButton.setText(sure);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onSureClick();
                    }
                }
            });
            buttons.addView(cancelButton);
            buttons.addView(sureButton);
            dialog.setContentView(box);
            // Back-key cancellation and outside-touch cancellation are set separately from the two
            // builder flags.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOnTouch);
            return dialog;
        }
    }
}
