/*
 * Hosts the phone verification that follows a sent code, choosing one of two modes from the
 * verify_data extra. With from equal to 1 it keeps the data and builds a PhoneSmsCodeVerifyView
 * that calls back into this activity for the phone, the typed code and the re-get button. The
 * typed code then goes to AccountSdkVerifyPhoneUtil.requestIsPhoneRegistered with the stored
 * password. Any other from value wraps the platform and login JSON in an AccountSdkBindDataBean
 * and shows BindPhoneSmsVerifyDialogFragment inside a container built in code. mSmsCodeVerifyView
 * is non-null only in register mode, and the timer, back-key and teardown methods check it, so in
 * bind mode they do nothing or fall back to default behaviour.
 */
package com.renvozo.library.account.activity.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.BindPhoneSmsVerifyDialogFragment;
import com.renvozo.library.account.activity.screen.verify.PhoneSmsCodeVerifyView;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.util.AccountSdkVerifyPhoneUtil;
import com.renvozo.webview.core.CommonWebView;

/**
 * The full-screen phone verification after a code was sent (extra "verify_data"). For a bind
 * (from 2) the bind-phone code step runs here. For a register (from 1) the typed code registers the
 * phone with its password (AccountSdkVerifyPhoneUtil); "request again" sends a voice code.
 */
public class AccountSdkVerifyPhoneActivity extends BaseAccountSdkActivity implements PhoneSmsCodeVerifyView.PhoneSmsCodeVerifyAction,
        AccountSdkVerifyPhoneUtil.OnResponseListener {
    private static final String EXTRA_DATA = "verify_data";
    /** The H5 page that asked for the verification, if any. */
    public static CommonWebView mWebView;
    private AccountSdkVerifyPhoneDataBean mData;
    private PhoneSmsCodeVerifyView mSmsCodeVerifyView;

    public static void start(Activity activity, AccountSdkVerifyPhoneDataBean data) {
        Intent intent = new Intent(activity, AccountSdkVerifyPhoneActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code rather than inflated, and given the fragment-container id that the bind
        // step is shown into.
        FrameLayout box = new FrameLayout(this);
        box.setId(R.id.accountsdk_fragment_container);
        setContentView(box);
        AccountSdkVerifyPhoneDataBean data = (AccountSdkVerifyPhoneDataBean) getIntent().getSerializableExtra(EXTRA_DATA);
        // Without data there is nothing to verify, so the page closes at once; the return stops
        // the code below from reading a null bean.
        if (data == null) {
            finish();
            return;
        }
        // Only from == 1 takes the register path. A value of 2, any other value, and 0 for a bean
        // whose from was never set all go to the bind step.
        if (data.getFrom() == 1) {
            mData = data;
            mSmsCodeVerifyView = new PhoneSmsCodeVerifyView(this, this, false);
            return;
        }
        AccountSdkBindDataBean bind = new AccountSdkBindDataBean();
        bind.setPlatform(data.getPlatform());
        bind.setLoginData(data.getLoginData());
        showFragment(BindPhoneSmsVerifyDialogFragment.Companion.newInstance(data.getPhoneCC(), data.getPhoneNum(), BindUIMode.CANCEL_AND_BIND, bind));
    }

    /** Restarts the code countdown (of the register step; the bind step keeps its own). */
    public void startTime(long sec) {
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.startRemainTimer();
        }
    }

    public void cancelCountDownTimer() {
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.cancelTimer(true);
        }
    }

    public void clearVerifyCode() {
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.getEditText().setText("");
        }
    }

    @Override
    public void goBack() {
        // While the countdown runs, a dialog is shown instead of closing, so leaving takes a
        // second step; once it has stopped, or in bind mode, the page closes directly.
        if (mSmsCodeVerifyView != null && mSmsCodeVerifyView.isTimeTicking()) {
            mSmsCodeVerifyView.showLoginBaseDialog();
        } else {
            finish();
        }
    }

    @Override
    public void initIntentArgs() {
    }

    @Override
    public void onTimeRestarted() {
    }

    @Override
    public void onSmsCodeReGet() {
        // mData is set only in register mode, and this callback comes only from the verify view
        // that exists in that mode, so it is filled here.
        AccountSdkVerifyPhoneUtil.requestVoiceVerifyCode(this, "register", mData.getPhoneCC(), mData.getPhoneNum(), null, null);
    }

    @Override
    public void onInputCompleted(String code) {
        // The typed code and the stored password go to requestIsPhoneRegistered with this activity
        // as the listener, so the result arrives in the OnResponseListener methods below.
        AccountSdkVerifyPhoneUtil.requestIsPhoneRegistered(this, mData.getPhoneCC(), mData.getPhoneNum(), mData.getPwd(), code, this);
    }

    @Override
    public void onCancelButtonClicked() {
        finish();
    }

    @Override
    public String getPhoneNumber() {
        return mData.getPhoneNum();
    }

    @Override
    public String getPhoneAreaCode() {
        return mData.getPhoneCC();
    }

    @Override
    public void onPhoneRegisterSuccess() {
    }

    @Override
    public void onVerifyCodeError() {
        // A wrong code empties the input so the user can type again; the other outcomes leave the
        // page as it is.
        clearVerifyCode();
    }

    @Override
    public void onPasswordNotSet() {
    }

    @Override
    public void onPhoneHasRegistered() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over only in register mode, so it passes through goBack's countdown check;
        // in bind mode the key goes to the base activity.
        if (mSmsCodeVerifyView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The static page reference is cleared on every destroy, in either mode, so a later
        // verification starts without one.
        mWebView = null;
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onDestroy();
        }
        super.onDestroy();
    }
}
