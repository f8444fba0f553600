/*
 * Runs the phone-number login page: it prefills area code and number from an AccountSdkPhoneExtra
 * in the intent, checks the typed number and the network when Next is tapped, and requests a login
 * SMS code. When the request succeeds, LoginSmsVerifyFragment is stacked above through
 * showFragment with the same area code and number. The QQ, WeChat and Weibo buttons are hidden
 * when MTAccount disables their platform, and otherwise start that platform's login directly. Back
 * pops the page from the login stack before finishing, so leaving the last page posts the flow's
 * finish event.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.fragment.LoginSmsVerifyFragment;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.login.AccountSdkLoginSmsUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

/**
 * The phone-number login page: the user types the phone, the code is requested, and the SMS-code
 * step (LoginSmsVerifyFragment) opens above. Buttons for the enabled third-party platforms start
 * their login.
 */
public class AccountSdkLoginPhoneActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private TextView areaCodeView;

    public static void start(Context context, AccountSdkPhoneExtra extra) {
        Intent intent = new Intent(context, AccountSdkLoginPhoneActivity.class);
        // Without an extra the intent carries no phone data and the page opens with empty fields.
        if (extra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, extra);
            intent.putExtras(bundle);
        }
        // Starting from an application or service context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_phone_activity);
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping before finish posts the finish event at once; the popped flag then makes
                // the pop in onDestroy a no-op.
                popAndCheckActivityStack();
                finish();
            }
        });
        areaCodeView = findViewById(R.id.accountsdk_login_area_code);
        phoneInput = findViewById(R.id.accountsdk_login_phone_input);
        AccountSdkPhoneExtra extra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        if (extra != null) {
            // A null area code keeps the layout's default text, while the phone number is set as
            // given.
            if (extra.getAreaCode() != null) {
                areaCodeView.setText(extra.getAreaCode());
            }
            phoneInput.setText(extra.getPhoneNumber());
        }
        findViewById(R.id.accountsdk_login_phone_next).setOnClickListener(this);
        bindPlatform(R.id.accountsdk_login_qq, AccountSdkPlatform.QQ);
        bindPlatform(R.id.accountsdk_login_wechat, AccountSdkPlatform.WECHAT);
        bindPlatform(R.id.accountsdk_login_weibo, AccountSdkPlatform.SINA);
    }

    private void bindPlatform(int id, final AccountSdkPlatform platform) {
        Button button = findViewById(id);
        if (MTAccount.isPlatformDisabled(platform)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSdkPlatform.onLoginStart(platform.getValue(), AccountSdkLoginPhoneActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The '+' is stripped and spaces trimmed, so "+86 " becomes "86"; these same values go to
        // validation, the SMS request and the verify step.
        final String areaCode = areaCodeView.getText().toString().replace("+", "").trim();
        final String phone = phoneInput.getText().toString().trim();
        // An illegal number or a refused network check ends the tap here, before any request is
        // sent.
        if (!AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phone) || !AccountSdkLoginUtil.canNetWording(this, true)) {
            return;
        }
        AccountSdkLoginSmsUtil.requestLoginSmsVerify(this, SceneType.FULL_SCREEN, areaCode, phone, "", null,
                new AccountSdkLoginSmsUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(String cc, String phoneNum, String captchaSigned) {
                        // The step is shown through runOnUiThread, and skipped once the page is
                        // finishing; it gets the locally typed areaCode and phone, not the cc and
                        // phoneNum the callback returns.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    showFragment(LoginSmsVerifyFragment.newFragment(areaCode, phone));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }
}
