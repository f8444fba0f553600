/*
 * Shows an image captcha that the server asks for in a dialog, then hands the typed text back for
 * a retry. captchaAction first checks the code. It then builds an image-plus-field layout on the
 * UI thread, starts the image download through AccountSdkImageLoadUtils, closes any captcha dialog
 * already open for the same activity and shows the new one. DIALOGS is the shared record of the
 * open dialog for each activity. takeDialog removes entries from it, both here and from
 * AccountSdkWidgetManager.dismissCaptchaDialog.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.open.MTAccount;

import java.net.URL;
import java.util.WeakHashMap;

/**
 * The image captcha the server may ask for (codes 20171 "captcha needed", 20172 "captcha wrong"):
 * shows the image and a field; the typed text goes to the retry.
 */
public class AccountSdkCaptchaUtil {
    public static final int CODE_CAPTCHA_NEEDED = 20171;
    public static final int CODE_CAPTCHA_WRONG = 20172;
    public static final String URL_CAPTCHA = "account/captcha/show.png";
    /**
     * The keys are weak, so an entry goes away once its activity is garbage-collected. Each put
     * replaces the earlier value, so at most one dialog is kept per activity.
     */
    private static final WeakHashMap<Activity, Dialog> DIALOGS = new WeakHashMap<>();

    public interface OnNewRequestListener {
        void doNewRequest(String captcha, ImageView imageView);
    }

    public static boolean isCaptchaCode(int code) {
        return code == CODE_CAPTCHA_NEEDED || code == CODE_CAPTCHA_WRONG;
    }

    /**
     * Removes as well as returns, so a stored dialog can be taken only once. It is synchronized on
     * the class, the same lock that is held around the put in captchaAction.
     */
    static synchronized Dialog takeDialog(Activity activity) {
        return DIALOGS.remove(activity);
    }

    /** True when the code asks for a captcha; the captcha dialog is then shown. */
    public static boolean captchaAction(final BaseAccountSdkActivity activity, int code, final String msg, ImageView imageView,
                                        final OnNewRequestListener listener) {
        // For example, 20172 returns true and shows the dialog, while 400 returns false and shows
        // nothing.
        if (!isCaptchaCode(code) || activity == null) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no dialog, even though the method has already returned
                // true.
                if (activity.isFinishing()) {
                    return;
                }
                final ImageView image = new ImageView(activity);
                final EditText input = new EditText(activity);
                LinearLayout box = new LinearLayout(activity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.addView(image);
                box.addView(input);
                try {
                    // The query carries the client id and the gid. The download is asynchronous,
                    // so the dialog appears first and the picture fills in when it arrives.
                    AccountSdkImageLoadUtils.onLoadImage(new URL(MTAccount.getCurrentApiHost() + URL_CAPTCHA + "?client_id="
                            + MTAccount.getHostClientId() + "&gid=" + MTAccount.getGid()), new AccountSdkImageLoadUtils.OnLoadImageListener() {
                        @Override
                        public void OnLoadImage(Bitmap bitmap, String url) {
                            if (bitmap != null) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (java.net.MalformedURLException e) {
                    // A malformed URL leaves the image empty, but the dialog with its text field
                    // is still shown.
                    AccountSdkLog.w("captcha url: " + e);
                }
                // Closes the previous captcha dialog of this activity, so a retry that asks for a
                // captcha again does not stack dialogs.
                Dialog old = takeDialog(activity);
                if (old != null) {
                    old.dismiss();
                }
                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).setView(box)
                        .setNegativeButton(R.string.accountsdk_cancel, null)
                        .setPositiveButton(R.string.accountsdk_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // Passes the typed text as it is, which may be empty, along with
                                // the dialog's own image view. The cancel button has no listener,
                                // so it only closes the dialog and leaves its map entry in place.
                                listener.doNewRequest(input.getText().toString(), image);
                            }
                        }).create();
                synchronized (AccountSdkCaptchaUtil.class) {
                    DIALOGS.put(activity, dialog);
                }
                dialog.show();
            }
        });
        return true;
    }
}
