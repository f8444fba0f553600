/*
 * Builds the bind-phone confirmation dialog in code from values collected by a fluent Builder.
 * create lays out a vertical box: title, then an optional avatar, an optional name, the content
 * text and a row of cancel and confirm buttons. The avatar starts as a default drawable and is
 * replaced asynchronously when the image loader returns a bitmap. The constructor is private, so
 * the Builder is the only way to obtain the dialog. The click listeners are passed through
 * unchanged.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The bind-phone question dialog: the account that already holds the phone (avatar, name), a
 * text and cancel/confirm buttons (ids accountsdk_dialog_cancel / accountsdk_dialog_sure).
 */
public class AccountSdkBindPhoneDialog extends Dialog {

    /**
     * Private, so instances are made only by Builder.create.
     */
    private AccountSdkBindPhoneDialog(Context context) {
        super(context);
    }

    /**
     * Each setter stores one value and returns the builder for chaining. Nothing is validated;
     * null texts simply render empty.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String name;
        private String avatar;
        private String content;
        private String cancelText;
        private String confirmText;
        /**
         * Defaults to true, so a touch outside dismisses the dialog unless the caller turns this
         * off.
         */
        private boolean cancelableOnTouch = true;
        private View.OnClickListener cancelClick;
        private View.OnClickListener confirmClick;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelableOnTouch) {
            this.cancelableOnTouch = cancelableOnTouch;
            return this;
        }

        public Builder setCancelOnClick(View.OnClickListener l) {
            this.cancelClick = l;
            return this;
        }

        public Builder setConfirmOnClick(View.OnClickListener l) {
            this.confirmClick = l;
            return this;
        }

        /**
         * Each call builds a fresh view tree and dialog, so one builder can create several
         * independent dialogs.
         */
        public AccountSdkBindPhoneDialog create() {
            AccountSdkBindPhoneDialog dialog = new AccountSdkBindPhoneDialog(context);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(48, 48, 48, 24);
            TextView t = new TextView(context);
            t.setText(title);
            t.setTextSize(18);
            box.addView(t);
            final ImageView avatarView = new ImageView(context);
            avatarView.setImageResource(R.drawable.accountsdk_avatar_default);
            // The avatar view is added only when an avatar URL is given. Otherwise no image space
            // is taken at all; the default drawable is not shown either.
            if (!TextUtils.isEmpty(avatar)) {
                box.addView(avatarView, new LinearLayout.LayoutParams(144, 144));
                try {
                    // The listener keeps a reference to avatarView, so the rounded bitmap lands in
                    // the view already on screen. A null bitmap leaves the default placeholder.
                    AccountSdkImageLoadUtils.onLoadImage(new URL(avatar), new AccountSdkImageLoadUtils.OnLoadImageListener() {
                        @Override
                        public void OnLoadImage(Bitmap bitmap, String url) {
                            if (bitmap != null) {
                                avatarView.setImageDrawable(AccountSdkImageLoadUtils.createRoundImageWithBorder(avatarView.getContext(), bitmap));
                            }
                        }
                    });
                } catch (MalformedURLException e) {
                    // the placeholder stays
                }
            }
            // The name line is skipped when empty, so the content text moves up directly under the
            // avatar or title.
            if (!TextUtils.isEmpty(name)) {
                TextView n = new TextView(context);
                n.setId(R.id.accountsdk_dialog_name);
                n.setText(name);
                box.addView(n);
            }
            TextView c = new TextView(context);
            c.setId(R.id.accountsdk_dialog_content);
            c.setText(content);
            box.addView(c);
            LinearLayout buttons = new LinearLayout(context);
            box.addView(buttons);
            Button cancel = new Button(context);
            cancel.setId(R.id.accountsdk_dialog_cancel);
            cancel.setText(cancelText);
            // The listeners are set as given; nothing here dismisses the dialog on click, so a
            // listener that should close it must call dismiss itself. A null listener makes the
            // button do nothing.
            cancel.setOnClickListener(cancelClick);
            Button confirm = new Button(context);
            confirm.setId(R.id.accountsdk_dialog_sure);
            confirm.setText(confirmText);
            confirm.setOnClickListener(confirmClick);
            buttons.addView(cancel);
            buttons.addView(confirm);
            dialog.setContentView(box);
            dialog.setCanceledOnTouchOutside(cancelableOnTouch);
            return dialog;
        }
    }
}
