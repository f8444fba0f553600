/*
 * Shows the bind-phone page and, when its next button is tapped, checks the area code and typed
 * number, asks AccountSdkBindUtil to send a bind code, and on success opens
 * BindPhoneSmsVerifyDialogFragment for the same number with the page's BindUIMode. The mode
 * arrives as a Serializable extra written by startActivity and is read once in onCreate. Both the
 * click handler and the success callback read it from the mode field, which is filled before the
 * listener is attached.
 */
package com.renvozo.library.account.activity.screen.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.BindPhoneSmsVerifyDialogFragment;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkBindUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil;

/**
 * The bind-phone page: the user types the phone, the bind code is requested, and the code step
 * (BindPhoneSmsVerifyDialogFragment) opens above.
 */
public class AccountSdkBindPhoneDialogActivity extends BaseAccountSdkActivity {
    /**
     * The key shared by startActivity and onCreate; if the two ever differ, the mode reads back as
     * null and the default below takes over.
     */
    private static final String EXTRA_UI_MODE = "bindUIMode";
    private BindUIMode mode;

    public static void startActivity(Activity activity, BindUIMode mode) {
        Intent intent = new Intent(activity, AccountSdkBindPhoneDialogActivity.class);
        intent.putExtra(EXTRA_UI_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_bind_phone_activity);
        mode = (BindUIMode) getIntent().getSerializableExtra(EXTRA_UI_MODE);
        // A page started without this extra, or with a null mode, falls back to CANCEL_AND_BIND.
        if (mode == null) {
            mode = BindUIMode.CANCEL_AND_BIND;
        }
        findViewById(R.id.accountsdk_login_phone_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String cc = ((TextView) findViewById(R.id.accountsdk_login_area_code)).getText().toString();
                // Leading and trailing spaces are dropped before both the legality check and the
                // request, while the area code is taken exactly as shown.
                final String phone = ((EditText) findViewById(R.id.accountsdk_login_phone_input)).getText().toString().trim();
                // When the check fails nothing is requested; any message to the user is left to
                // isPhoneNumLegal.
                if (!AccountSdkLoginUIUtil.isPhoneNumLegal(AccountSdkBindPhoneDialogActivity.this, cc, phone)) {
                    return;
                }
                AccountSdkBindUtil.requestSmsVerify(AccountSdkBindPhoneDialogActivity.this, SceneType.FULL_SCREEN, cc, phone,
                        new AccountSdkBindUtil.OnSuccessListener() {
                            @Override
                            public void onSuccess() {
                                // The success callback is not assumed to run on the main thread,
                                // so showing the fragment is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Null here means no pending login bean; the verify page
                                        // passes one when it opens the same step.
                                        showFragment(BindPhoneSmsVerifyDialogFragment.Companion.newInstance(cc, phone, mode, null));
                                    }
                                });
                            }

                            // A failed request leaves the page unchanged, so the user can edit the
                            // number and tap again.
                            @Override
                            public void onFailed() {
                            }
                        });
            }
        });
    }
}
