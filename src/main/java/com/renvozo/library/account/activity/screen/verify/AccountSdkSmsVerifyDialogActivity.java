/*
 * Half-screen dialog activity that checks an SMS code for a phone number together with bind data
 * handed in by the caller. start() packs the area code, phone, BindUIMode and an
 * AccountSdkBindDataBean into the intent; initIntentArgs unpacks them and keeps only the platform
 * and login data from the bean. When PhoneSmsCodeVerifyView reports a complete code,
 * startToVerifyPhoneState passes the platform and login data to AccountSdkBindVerifyPhoneUtil and
 * asks AccountSdkBindVerifyPhone to check the phone with that code. A code error comes back to the
 * view through SmsCodeVerifyCallback. Re-requests use GetSmsVerifyCodeCallback, whose CallBack
 * this activity implements.
 */
package com.renvozo.library.account.activity.screen.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.DialogTheme;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.callbacks.GetSmsVerifyCodeCallback;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkBindUtil;
import com.renvozo.library.account.util.AccountSdkBindVerifyPhoneUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;

import java.lang.ref.WeakReference;

@DialogTheme
public class AccountSdkSmsVerifyDialogActivity extends BaseAccountSdkActivity implements PhoneSmsCodeVerifyView.PhoneSmsCodeVerifyAction, GetSmsVerifyCodeCallback.CallBack {
    /**
     * Extra keys shared by start and initIntentArgs; a mismatch leaves the matching field null.
     */
    private static final String EXTRA_NAME_DATA = "bind_data";
    private static final String EXTRA_PHONE = "phoneNumber";
    private static final String EXTRA_AREA_CODE = "areaCode";
    private static final String EXTRA_BIND_UI_MODE = "bindUIMode";
    private PhoneSmsCodeVerifyView mSmsCodeVerifyView;
    private String mBindPhoneNumber;
    private String mPhoneAreaCode;
    private BindUIMode mBindUIMode;
    private GetSmsVerifyCodeCallback mGetSmsVerifyCodeCallback;
    private SmsCodeVerifyCallback mSmsCodeVerifyCallback;
    private String mPlatform;
    private String mLoginData;

    /**
     * BindUIMode and the bind bean travel as Serializable extras and are read back with
     * getSerializableExtra.
     */
    public static void start(Activity activity, String phoneAreaCode, String phone, BindUIMode bindUIMode, AccountSdkBindDataBean bindDataBean) {
        final Intent intent = new Intent(activity, AccountSdkSmsVerifyDialogActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_AREA_CODE, phoneAreaCode);
        intent.putExtra(EXTRA_BIND_UI_MODE, bindUIMode);
        intent.putExtra(EXTRA_NAME_DATA, bindDataBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The open statistic is recorded only on a fresh creation, not on recreation with saved
        // state.
        if (savedInstanceState == null) {
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "1","C12A1L2");
        }
        mSmsCodeVerifyView = new PhoneSmsCodeVerifyView(this, this, false);
    }

    private void startToVerifyPhoneState(String verifyCode) {
        // Returns without feedback beyond the network check's own when there is no connection, or
        // when the view is gone.
        if (!AccountSdkLoginUtil.canNetWording(this, true) || mSmsCodeVerifyView == null) {
            return;
        }
        AccountSdkKeyboardManager.closeKeyboard(this);
        // The callback holds the view weakly and outlives this call through the field until
        // onDestroy.
        mSmsCodeVerifyCallback = new SmsCodeVerifyCallback(mSmsCodeVerifyView);
        // Platform and login data are handed over before the registration check starts.
        AccountSdkBindVerifyPhoneUtil.loginDataAction(mPlatform, mLoginData);
        AccountSdkBindVerifyPhone accountSdkBindVerifyPhone = new AccountSdkBindVerifyPhone();
        accountSdkBindVerifyPhone.checkPhoneRegistered(this, getPhoneAreaCode(), getPhoneNumber(), verifyCode, mBindUIMode, mSmsCodeVerifyCallback);
    }

    @Override
    public void goBack() {
        // Unlike the login dialog, the back statistic is recorded before deciding whether to ask
        // or to finish.
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "2","C12A2L2S2");
        if (mSmsCodeVerifyView != null && mSmsCodeVerifyView.isTimeTicking()) {
            mSmsCodeVerifyView.showLoginBaseDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onInputCompleted(String verifyCode) {
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "2","C12A2L2S5");
        startToVerifyPhoneState(verifyCode);
    }

    @Override
    public void onTimeRestarted() {
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "2","C12A2L2S4");
    }

    @Override
    public void onSmsCodeReGet() {
        // A new callback per request takes the current area code and phone; its results arrive at
        // getSmsCodeComplete or getSmsCodeFailed.
        mGetSmsVerifyCodeCallback = new GetSmsVerifyCodeCallback(this, getPhoneAreaCode(), getPhoneNumber());
        AccountSdkBindUtil.requestSmsVerify(this, SceneType.HALF_SCREEN, getPhoneAreaCode(), getPhoneNumber(), mGetSmsVerifyCodeCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through goBack, so a running countdown asks before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The view is torn down before the activity finishes; cancel and goBack both end here.
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.finish();
        }
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the fields drops the activity's hold on pending callbacks;
        // SmsCodeVerifyCallback then acts only if its view is still reachable.
        mSmsCodeVerifyCallback = null;
        mGetSmsVerifyCodeCallback = null;
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onDestroy();
        }
    }

    /**
     * Static and holding only the view, weakly, so a late error neither keeps the activity alive
     * nor touches a collected view.
     */
    private static class SmsCodeVerifyCallback implements AccountSdkBindVerifyPhone.OnResponseListener {
        private final WeakReference<PhoneSmsCodeVerifyView> mWeakReference;

        SmsCodeVerifyCallback(PhoneSmsCodeVerifyView phoneSmsCodeVerifyView) {
            this.mWeakReference = new WeakReference<>(phoneSmsCodeVerifyView);
        }

        @Override
        public void onVerifyCodeError(int errorCode) {
            PhoneSmsCodeVerifyView smsCodeVerifyView = mWeakReference.get();
            if (smsCodeVerifyView != null) {
                smsCodeVerifyView.verifySmsCodeError(errorCode);
            }
        }
    }

    @Override
    public String getPhoneAreaCode() {
        return mPhoneAreaCode;
    }

    @Override
    public String getPhoneNumber() {
        return mBindPhoneNumber;
    }

    @Override
    public void initIntentArgs() {
        mBindPhoneNumber = getIntent().getStringExtra(EXTRA_PHONE);
        mPhoneAreaCode = getIntent().getStringExtra(EXTRA_AREA_CODE);
        // Stays null if no mode was passed; it is forwarded as is to checkPhoneRegistered.
        mBindUIMode = (BindUIMode) getIntent().getSerializableExtra(EXTRA_BIND_UI_MODE);
        AccountSdkBindDataBean bindDataBean = (AccountSdkBindDataBean) getIntent().getSerializableExtra(EXTRA_NAME_DATA);
        // Without a bean, platform and login data stay null and are passed on as null to
        // loginDataAction.
        if (bindDataBean != null) {
            mPlatform = bindDataBean.getPlatform();
            mLoginData = bindDataBean.getLoginData();
        }

    }

    @Override
    public void onCancelButtonClicked() {
        finish();
    }

    @Override
    public void getSmsCodeFailed() {
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onSmsCodeGetFail();
        }
    }

    @Override
    public void getSmsCodeComplete(String areaCode, String phone) {
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.startRemainTimer();
        }
    }
}
