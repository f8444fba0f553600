/*
 * Half-screen dialog activity that logs a user in with an SMS code sent to a phone number. start()
 * passes the area code and phone as intent extras, and initIntentArgs copies them into the fields
 * that PhoneSmsCodeVerifyView reads through getPhoneAreaCode and getPhoneNumber. When the view
 * reports a complete code, login posts a token request. Its LoginResultCallback closes the loading
 * dialog and then either hands the response to the login-success handler, or sends the error to an
 * error dialog, a toast or GlobalErrorHandler, which can re-run login with a captcha. Asking for a
 * new code goes through LoginSmsCodeGetCallback, which restarts the view's countdown or marks it
 * failed. Activity lifecycle calls are forwarded to the view.
 */
package com.renvozo.library.account.activity.screen.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.DialogTheme;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.http.GlobalErrorHandler;
import com.renvozo.library.account.open.AccountObjectReference;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkWidgetManager;
import com.renvozo.library.account.util.login.AccountSdkLoginSmsUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PhoneSmsCodeVerifyAction, so the verify view calls back here for input completion,
 * re-requests, back handling and the phone values.
 */
@DialogTheme
public class AccountSdkLoginSmsVerifyDialogActivity extends BaseAccountSdkActivity implements PhoneSmsCodeVerifyView.PhoneSmsCodeVerifyAction {
    /**
     * Keys that start writes and initIntentArgs reads back; both sides must use the same
     * constants, or the fields stay null.
     */
    private static final String EXTRA_PHONE = "phoneNumber";
    private static final String EXTRA_AREA_CODE = "areaCode";
    private PhoneSmsCodeVerifyView mSmsCodeVerifyView;
    private String mPhoneNumber;
    private String mPhoneAreaCode;
    /**
     * Kept in a field while the re-request is pending and cleared in onDestroy; the callback
     * reaches the activity only through its own reference.
     */
    private LoginSmsCodeGetCallback mLoginSmsCodeGetCallback;
    /**
     * Replaced by each login attempt, including captcha retries, and cleared in onDestroy.
     */
    private LoginResultCallback mLoginResultCallback;
    /**
     * Built on the first call to showLoginErrorDialog and reused after that, so later calls show
     * the dialog with the message it was first built with.
     */
    private AccountSdkLoginBaseDialog mAccountSdkLoginErrorDialog;

    public static void start(Activity activity, String phoneAreaCode, String phone) {
        final Intent intent = new Intent(activity, AccountSdkLoginSmsVerifyDialogActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_AREA_CODE, phoneAreaCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the open statistic only on a fresh creation, not when the activity is recreated
        // with saved state.
        if (savedInstanceState == null) {
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "1","C4A1L2");
        }
        // The activity is passed both as host and as the action listener the view calls back into.
        mSmsCodeVerifyView = new PhoneSmsCodeVerifyView(this, this, false);
    }

    /**
     * Shows the loading dialog, then posts the token request. captchaCode is null on
     * the first attempt and holds the captcha input on a GlobalErrorHandler retry. The captcha
     * parameter is sent only when that input is non-empty.
     */
    private void login(String phoneNum, String verifyCode, String captchaCode) {
        // The phone number is logged only when a debug level is set.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("login:phoneNum=" + phoneNum);
        }
        AccountSdkWidgetManager.showLoadingDialog(this);
        HttpRequest request = new HttpRequest();
        // The endpoint is the current API host plus the access-token path, so it follows whichever
        // host MTAccount reports at call time.
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN);

        // Starts from the shared common parameters and adds the login-specific fields on top; the
        // grant_type value names login by verify code.
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("client_secret", MTAccount.getHostClientSecret());
        params.put("grant_type", "phone_login_by_login_verify_code");
        params.put("phone_cc", mPhoneAreaCode);
        params.put("phone", phoneNum);
        params.put("verify_code", verifyCode);
        params.put("login_scene_type",SceneType.HALF_SCREEN.getType());
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captchaCode));
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // only the parameter names, the values hold the client secret and the sms code
            AccountSdkLog.i(params.keySet().toString());
        }

        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);
        // A fresh callback per attempt holds this phone and code, so a captcha retry from
        // GlobalErrorHandler can resend exactly the same pair.
        mLoginResultCallback = new LoginResultCallback(this, phoneNum, verifyCode);
        AccountSdkHttpUtils.getInstance().requestAsync(request, mLoginResultCallback);
    }

    @Override
    public void goBack() {
        // While the resend countdown is running, a confirm dialog is shown instead of leaving;
        // only the finish path records a statistic.
        if (mSmsCodeVerifyView != null && mSmsCodeVerifyView.isTimeTicking()) {
            mSmsCodeVerifyView.showLoginBaseDialog();
        } else {
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "2","C4A2L2S4");
            finish();
        }
    }

    @Override
    public void onInputCompleted(String verifyCode) {
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "2","C4A2L2S2");
        // The first attempt carries no captcha; a captcha is only added on a retry triggered from
        // the response handler.
        login(mPhoneNumber, verifyCode, null);
    }

    @Override
    public void onTimeRestarted() {
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "2","C4A2L2S3");
    }

    @Override
    public void onSmsCodeReGet() {
        // Each re-request gets a new callback, so a stale one from an earlier request is no longer
        // held by the field.
        mLoginSmsCodeGetCallback = new LoginSmsCodeGetCallback(this);
        AccountSdkLoginSmsUtil.requestLoginSmsVerify(this, SceneType.HALF_SCREEN, getPhoneAreaCode(), getPhoneNumber(), "", null, mLoginSmsCodeGetCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through goBack so a running countdown asks before closing; returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Tears the view down before the activity finishes; this path is reached from goBack, the
        // cancel button and the appeal button.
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
        // Drops the activity's hold on pending callbacks; their results are then ignored by the
        // null or isFinishing checks inside them.
        mLoginSmsCodeGetCallback = null;
        mLoginResultCallback = null;
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onDestroy();
        }
    }

    /**
     * Static, so it does not capture the activity implicitly. The reference is weak when the
     * activity is alive at construction and strong when it is already finishing. With a weak
     * reference, a result that arrives after the activity starts finishing is dropped by the
     * isFinishing check. With a strong reference, that check is skipped and the result is still
     * applied.
     */
    private static class LoginSmsCodeGetCallback implements AccountSdkLoginSmsUtil.OnSuccessListener {
        private final AccountObjectReference<AccountSdkLoginSmsVerifyDialogActivity> mReference;

        LoginSmsCodeGetCallback(AccountSdkLoginSmsVerifyDialogActivity activity) {
            mReference = activity.isFinishing() ? AccountObjectReference.makeStrongRef(activity) :
                    AccountObjectReference.makeWeakRef(activity);
        }

        @Override
        public void onSuccess(String areaCode, String phone, String smsData) {
            final AccountSdkLoginSmsVerifyDialogActivity activity = mReference.get();
            if (null == activity || (!mReference.isRefStrong() && activity.isFinishing())) {
                return;
            }
            if (activity.mSmsCodeVerifyView != null) {
                // A successful send restarts the view's resend countdown.
                activity.mSmsCodeVerifyView.startRemainTimer();
            }
        }

        @Override
        public void onFailed() {
            final AccountSdkLoginSmsVerifyDialogActivity activity = mReference.get();
            if (null == activity || (!mReference.isRefStrong() && activity.isFinishing())) {
                return;
            }
            // Lets the view show the failed-send state.
            activity.getSmsCodeFailed();
        }
    }

    /**
     * Carries the phone and code of its own attempt, so the captcha retry closure can call login
     * again with them.
     */
    private static class LoginResultCallback extends TextResponseCallback {
        private final AccountObjectReference<AccountSdkLoginSmsVerifyDialogActivity> mActivityWeakReference;
        private final String phoneNumber;
        private final String verifyCode;

        LoginResultCallback(AccountSdkLoginSmsVerifyDialogActivity activity, String phoneNumber, String verifyCode) {
            this.phoneNumber = phoneNumber;
            this.verifyCode = verifyCode;
            mActivityWeakReference = (activity.isFinishing()) ? AccountObjectReference.makeStrongRef(activity)
                    : AccountObjectReference.makeWeakRef(activity);
        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            // The fail event is posted before the activity check, so listeners hear of the
            // exception even when the activity is gone.
            EventBus.getDefault().post(new AccountSdkLoginFailEvent(e.getMessage()));
            final AccountSdkLoginSmsVerifyDialogActivity activity = mActivityWeakReference.get();
            if (null == activity || (!mActivityWeakReference.isRefStrong() && activity.isFinishing())) {
                return;
            }
            // Only the loading dialog is closed; no message is shown for a transport exception.
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResponse(int statusCode, Map<String, List<String>> map, String responseString) {
            final AccountSdkLoginSmsVerifyDialogActivity activity = mActivityWeakReference.get();
            if (null == activity || (!mActivityWeakReference.isRefStrong() && activity.isFinishing())) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            // Only HTTP 200 is parsed; any other status just closes the loading dialog with no
            // further feedback.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("requestLoginBySmsVerify: :" + responseString);
                }

                try {
                    final AccountSdkLoginResponseBean loginResponseBean = AccountSdkJsonUtil.fromJson(responseString,
                            AccountSdkLoginResponseBean.class);
                    // A null bean after parsing leads to no action at all.
                    if (loginResponseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = loginResponseBean.getMeta();
                        // A missing meta or a nonzero code counts as failure, and the branches run
                        // in order. Code 40719 with a message posts a fail event and opens the
                        // error dialog. Otherwise GlobalErrorHandler gets the code; if it returns
                        // true and the code is 20162, the countdown is cancelled. Otherwise, a
                        // message alone is toasted. A null meta matches no branch and returns
                        // silently.
                        if (meta == null || meta.getCode() != 0) {
                            if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                                EventBus.getDefault().post(new AccountSdkLoginFailEvent(meta.getMsg()));
                                activity.loginErrorAction(meta.getMsg());
                            } else if (meta != null && GlobalErrorHandler.handleResponse(meta.getCode(), meta.getMsg(),
                                    activity,
                                    new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                        @Override
                                        public void doNewRequest(String captchaCode, ImageView captchaView) {
                                            // The retry calls login again with the same phone and
                                            // code plus the captcha input, which creates a new
                                            // LoginResultCallback.
                                            activity.login(phoneNumber, verifyCode, captchaCode);
                                        }
                                    })) {
                                if (activity.mSmsCodeVerifyView != null && meta.getCode() == 20162) {
                                    activity.mSmsCodeVerifyView.cancelTimer(true);
                                }
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                EventBus.getDefault().post(new AccountSdkLoginFailEvent(meta.getMsg()));
                                activity.toastOnUIThread(meta.getMsg());
                                if (activity.mSmsCodeVerifyView != null && meta.getCode() == 20162) {
                                    activity.mSmsCodeVerifyView.cancelTimer(true);
                                }

                            }
                            // Keeps every failure branch away from the success steps below.
                            return;
                        }
                        AccountSdkKeyboardManager.closeKeyboard(activity);
                        // The response part is serialized back to JSON and passed on to the shared
                        // login-success handler.
                        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 1, "",
                                AccountSdkJsonUtil.toJson(loginResponseBean.getResponse()), false);
                        // The statistic recorded depends on whether the server marked this login
                        // as a registration.
                        if (!loginResponseBean.getResponse().isRegister_process()) {
                            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "3","C4A3L1");
                        } else {
                            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "3","C4A3L2");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body only posts a fail event; the loading dialog was already
                    // closed above.
                    EventBus.getDefault().post(new AccountSdkLoginFailEvent(e.getMessage()));
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public String getPhoneAreaCode() {
        return mPhoneAreaCode;
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public void initIntentArgs() {
        // Either extra may be null if the activity was started without start(); nothing here
        // checks for that.
        mPhoneNumber = getIntent().getStringExtra(EXTRA_PHONE);
        mPhoneAreaCode = getIntent().getStringExtra(EXTRA_AREA_CODE);
    }

    @Override
    public void onCancelButtonClicked() {
        finish();
    }

    /**
     * Public so the static callback can reach the view through the activity.
     */
    public void getSmsCodeFailed() {
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onSmsCodeGetFail();
        }
    }

    public void loginErrorAction(String msg) {
        // Switches to the UI thread before building or showing the dialog, because it is called
        // from the response handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoginErrorDialog(msg, mPhoneNumber);
            }
        });
    }

    /**
     * Called from the anonymous dialog listener to close this activity after the appeal jump.
     */
    private void finishActivity() {
        finish();
    }

    /**
     * Neither the back key nor a touch outside dismisses the dialog. Cancel only dismisses it.
     * Sure dismisses it, opens the appeal route with the given phone and the current area code,
     * then finishes the activity.
     */
    public void showLoginErrorDialog(final String msg, final String phone) {
        if (mAccountSdkLoginErrorDialog == null) {
            mAccountSdkLoginErrorDialog = new AccountSdkLoginBaseDialog.Builder(this).setCancelable(false)
                    .setCancelableOnTouch(false).setTitle(getResources().getString(R.string.accountsdk_login_dialog_title))
                    .setContent(msg).setCancel(getString(R.string.accountsdk_cancel)).setSure(getString(R.string.accountsdk_sure))
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onCancelClick() {
                            mAccountSdkLoginErrorDialog.dismiss();
                        }

                        @Override
                        public void onSureClick() {
                            mAccountSdkLoginErrorDialog.dismiss();
                            String appeal = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&phone=" + phone +
                                    "&phone_cc=" + getPhoneAreaCode();
                            MTAccount.jump(AccountSdkLoginSmsVerifyDialogActivity.this, appeal);
                            finishActivity();
                        }

                        @Override
                        public void onOtherClick() {

                        }
                    }).create();
        }
        mAccountSdkLoginErrorDialog.show();
    }
}
