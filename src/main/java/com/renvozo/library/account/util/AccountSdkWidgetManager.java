/*
 * Shows the loading and account-blocked dialogs of a page and closes its captcha dialog. When the
 * page is an Activity, each call moves its work onto that page's UI thread. The captcha dialog
 * itself is found through AccountSdkCaptchaUtil's record for each activity.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

/**
 * The account pages' shared dialogs: loading, account-blocked (with appeal) and the captcha dialog.
 * Safe to call from any thread.
 */
public class AccountSdkWidgetManager {

    /** A page that can show the loading dialog (BaseAccountSdkActivity). */
    public interface OnWidgetActions {
        void showLoading();

        void closeLoading();
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise. A
     * non-Activity implementation runs on the caller's thread, and null runs nothing.
     */
    private static void onUi(OnWidgetActions actions, Runnable r) {
        if (actions instanceof Activity) {
            ((Activity) actions).runOnUiThread(r);
        } else if (actions != null) {
            r.run();
        }
    }

    public static void showLoadingDialog(final OnWidgetActions actions) {
        onUi(actions, new Runnable() {
            @Override
            public void run() {
                actions.showLoading();
            }
        });
    }

    public static void closeLoadingDialog(final OnWidgetActions actions) {
        onUi(actions, new Runnable() {
            @Override
            public void run() {
                actions.closeLoading();
            }
        });
    }

    /** The account is blocked: shows the server's message; "appeal" opens the appeal page. */
    public static void showAccountErrorStatusDialog(final OnWidgetActions actions, final String msg, final String appealTarget, final String sid) {
        // An Activity is needed to host the dialog; any other implementation gets nothing.
        if (!(actions instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) actions;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // A one-element array, so the click callbacks created inside the builder chain can
                // reach the dialog that the chain yields.
                final AccountSdkLoginBaseDialog[] dialog = new AccountSdkLoginBaseDialog[1];
                // Both cancel switches are off, so the user closes the dialog only with one of its
                // two buttons.
                dialog[0] = new AccountSdkLoginBaseDialog.Builder(activity)
                        .setCancelable(false).setCancelableOnTouch(false)
                        .setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
                        .setContent(msg)
                        .setCancel(activity.getString(R.string.accountsdk_cancel))
                        .setSure(activity.getString(R.string.accountsdk_appeal))
                        .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                            @Override
                            public void onCancelClick() {
                                dialog[0].dismiss();
                            }

                            @Override
                            public void onSureClick() {
                                dialog[0].dismiss();
                                // appealTarget is appended as it is, so it must already start with
                                // "&", as the strings from AccountSdkLoginUtil do. The sid is
                                // added only when it is non-empty. For example, a null target and
                                // sid "s1" give "#/client/dispatch?action=account_appeal&sid=s1".
                                MTAccount.jump(activity, "#/client/dispatch?action=account_appeal" + (appealTarget == null ? "" : appealTarget)
                                        + (TextUtils.isEmpty(sid) ? "" : "&sid=" + sid));
                            }

                            // No third button is set on this dialog, so this stays empty.
                            @Override
                            public void onOtherClick() {
                            }
                        }).create();
                dialog[0].show();
            }
        });
    }

    public static void dismissCaptchaDialog(Activity activity) {
        // The dialog is taken from the record on the calling thread, so a later captchaAction will
        // not dismiss it again. The dismiss itself runs on the UI thread.
        final Dialog dialog = AccountSdkCaptchaUtil.takeDialog(activity);
        if (dialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
