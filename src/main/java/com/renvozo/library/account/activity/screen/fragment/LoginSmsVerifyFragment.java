/*
 * Runs the half-screen step where the user types an SMS code sent to a phone number and trades it
 * for an access token. The number and area code travel in the fragment arguments from newFragment
 * and are read back by initIntentArgs. PhoneSmsCodeVerifyView owns the code input and countdown,
 * and it calls back into this fragment through PhoneSmsCodeVerifyAction when the code is complete,
 * is resent or the user goes back. login posts the token request, and LoginResultCallback closes
 * the loading dialog and routes the reply to success handling, an error dialog, the shared error
 * handler (which may retry with a captcha) or a toast. Start and stop are forwarded to the view
 * only while this fragment is on top of the host's stack (stop also when the activity is
 * finishing), and destroy is always forwarded.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.verify.PhoneSmsCodeVerifyView;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.http.GlobalErrorHandler;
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
 * 短信验证码登录.
 */
public class LoginSmsVerifyFragment extends AccountSdkBaseFragment implements PhoneSmsCodeVerifyView.PhoneSmsCodeVerifyAction, OnKeyDownHandler {
    /**
     * 手机号码参数常量.
     */
    private static final String EXTRA_PHONE_NUMBER = "Phone";

    /**
     * 手机区号参数常量.
     */
    private static final String EXTRA_AREA_CODE = "AreaCode";

    /**
     * Read from the arguments in initIntentArgs; sent as phone_cc in every login request and put
     * into the appeal link.
     */
    private String mPhoneAreaCode;
    private String mPhoneNumber;
    /**
     * Each request gets a new callback stored here, replacing the previous reference; both fields
     * are cleared in onDestroy.
     */
    private LoginSmsCodeGetCallback mLoginSmsCodeGetCallback;
    private LoginResultCallback mLoginResultCallback;
    /**
     * Created in onViewCreated, so it is null before the view exists; every lifecycle method
     * checks it for that reason.
     */
    private PhoneSmsCodeVerifyView mSmsCodeVerifyView;

    /**
     * Empty or null values are left out of the bundle, so initIntentArgs then reads null for them;
     * a bundle is always attached, even when both values are missing.
     */
    public static LoginSmsVerifyFragment newFragment(String phoneAreaCode, String phoneNumber) {
        LoginSmsVerifyFragment fragment = new LoginSmsVerifyFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(phoneAreaCode)) {
            args.putString(EXTRA_AREA_CODE, phoneAreaCode);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            args.putString(EXTRA_PHONE_NUMBER, phoneNumber);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_sms_verify_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a BaseAccountSdkActivity or this cast throws; the inflated
        // layout then becomes the view's content.
        mSmsCodeVerifyView = new PhoneSmsCodeVerifyView((BaseAccountSdkActivity) getActivity(), this, true);
        mSmsCodeVerifyView.setContentView(view);
        OnFragmentTransaction transaction = getFragmentTransaction();
        // A back icon is set only when the host's transaction reports canShowOthers for this
        // fragment.
        if (transaction != null && transaction.canShowOthers(this)) {
            mSmsCodeVerifyView.setBackImageResource(R.drawable.accountsdk_mtrl_back_sel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a statistics event each time the fragment is created; the code strings are
        // passed as given.
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "1", "C4A1L2");
    }

    @Override
    public void onResume() {
        super.onResume();
        OnFragmentTransaction transaction = getFragmentTransaction();
        // The keyboard is raised only when this fragment is the top one, so a covered fragment
        // does not take focus.
        if (transaction != null && transaction.currentOnTop(this) && mSmsCodeVerifyView != null) {
            final EditText editText = mSmsCodeVerifyView.getEditText();
            // Posting defers the focus request to the edit text's message queue instead of running
            // it inside onResume.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    showKeyBoard(editText);
                }
            });
        }
    }


    private void showKeyBoard(EditText view) {
        FragmentActivity activity = getActivity();
        // The posted runnable can run after the activity has begun finishing, so the keyboard is
        // skipped then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        view.requestFocus();
        AccountSdkKeyboardManager.forceOpenKeyboard(activity, view);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again repeats the same top-of-stack check as onResume, but opens the
        // keyboard directly without posting.
        if (!hidden) {
            OnFragmentTransaction transaction = getFragmentTransaction();
            if (transaction != null && transaction.currentOnTop(this) && mSmsCodeVerifyView != null) {
                showKeyBoard(mSmsCodeVerifyView.getEditText());
            }
        }
    }

    /**
     * Shows the loading dialog, builds the access-token form (client secret, grant type, area
     * code, phone, SMS code, scene) and sends it asynchronously. A new LoginResultCallback keeps
     * the phone and code so that a captcha retry can resend them. The phone comes from the
     * argument, but the area code always comes from mPhoneAreaCode.
     */
    private void login(final String phoneNumber, final String smsVerifyCode, String captchaCode) {

        FragmentActivity activity = getActivity();
        if (activity instanceof AccountSdkWidgetManager.OnWidgetActions) {
            AccountSdkWidgetManager.showLoadingDialog((AccountSdkWidgetManager.OnWidgetActions) activity);
        }
        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("client_secret", MTAccount.getHostClientSecret());
        params.put("grant_type", "phone_login_by_login_verify_code");
        params.put("phone_cc", mPhoneAreaCode);
        params.put("phone", phoneNumber);
        params.put("verify_code", smsVerifyCode);
        params.put("login_scene_type", SceneType.HALF_SCREEN.getType());
        // Only the captcha retry path passes a code here; onInputCompleted passes null, so the
        // first attempt never carries a captcha.
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captchaCode));
        }
        // Logs only when a debug level is set; a copy is made so that dropping the two keys for
        // the log leaves the request params unchanged.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // 日志中不输出密钥与验证码
            HashMap<String, String> logParams = new HashMap<>(params);
            logParams.remove("client_secret");
            logParams.remove("verify_code");
            AccountSdkLog.i(logParams.toString());
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);
        // Replaces any earlier callback reference, so the field always refers to the callback of
        // the latest request.
        mLoginResultCallback = new LoginResultCallback(phoneNumber, smsVerifyCode);
        AccountSdkHttpUtils.getInstance().requestAsync(request, mLoginResultCallback);

    }

    @Override
    public void goBack() {
        // While the resend countdown is still running, back shows the view's login dialog instead
        // of leaving; once it has stopped, back reports an event and leaves through
        // onCancelButtonClicked.
        if (mSmsCodeVerifyView != null && mSmsCodeVerifyView.isTimeTicking()) {
            mSmsCodeVerifyView.showLoginBaseDialog();
        } else {
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S4");
            onCancelButtonClicked();
        }
    }

    @Override
    public void onInputCompleted(String verifyCode) {
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S2");
        // Always uses the number from the arguments and no captcha; a captcha is only added by the
        // retry path in LoginResultCallback.
        login(mPhoneNumber, verifyCode, null);
    }

    @Override
    public void onTimeRestarted() {
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S3");
    }

    @Override
    public void onSmsCodeReGet() {
        // An empty string and null are passed for the last two request arguments; success restarts
        // the view's countdown and failure reaches the view through getSmsCodeFailed.
        mLoginSmsCodeGetCallback = new LoginSmsCodeGetCallback();
        AccountSdkLoginSmsUtil.requestLoginSmsVerify((BaseAccountSdkActivity) getActivity(), SceneType.HALF_SCREEN, getPhoneAreaCode(), getPhoneNumber(),
                "", null, mLoginSmsCodeGetCallback);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true so the host does not handle it too; every other key
        // returns false and passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        OnFragmentTransaction transaction = getFragmentTransaction();
        // The view's onStart runs only when this fragment is on top of the host's stack.
        if (transaction != null && transaction.currentOnTop(this) && mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity context = getActivity();
        // When the activity is finishing, the view is stopped even if another fragment is on top;
        // otherwise only the top fragment stops its view, matching onStart.
        if (context != null && context.isFinishing()) {
            if (mSmsCodeVerifyView != null) {
                mSmsCodeVerifyView.onStop();
            }
        } else {
            OnFragmentTransaction transaction = getFragmentTransaction();
            if (transaction != null && transaction.currentOnTop(this) && mSmsCodeVerifyView != null) {
                mSmsCodeVerifyView.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is told to finish before the callback references are dropped and before its own
        // onDestroy runs.
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.finish();
        }
        mLoginSmsCodeGetCallback = null;
        mLoginResultCallback = null;
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onDestroy();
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

    /**
     * Keeps the phone and code of its own request, so a captcha retry resends exactly those values
     * rather than whatever the fragment holds later.
     */
    private class LoginResultCallback extends TextResponseCallback {
        private final String mPhoneNum;
        private final String mVerifyCode;

        @Override
        public void onException(HttpRequest request, Exception e) {
            // A transport failure posts a fail event with the exception message and closes the
            // loading dialog; no toast or dialog is shown.
            EventBus.getDefault().post(new AccountSdkLoginFailEvent(e.getMessage()));
            FragmentActivity context = getActivity();
            if (context instanceof AccountSdkWidgetManager.OnWidgetActions) {
                AccountSdkWidgetManager.closeLoadingDialog((AccountSdkWidgetManager.OnWidgetActions) context);
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                e.printStackTrace();
            }
        }

        public LoginResultCallback(String phoneNum, String verifyCode) {
            mPhoneNum = phoneNum;
            mVerifyCode = verifyCode;
        }

        @Override
        public void onResponse(int statusCode, Map<String, List<String>> headers, String responseString) {
            FragmentActivity activity = getActivity();

            // The loading dialog closes first for every reply, so a non-200 status ends here with
            // nothing else done.
            if (activity instanceof AccountSdkWidgetManager.OnWidgetActions) {
                AccountSdkWidgetManager.closeLoadingDialog((AccountSdkWidgetManager.OnWidgetActions) activity);
            }
            if (statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    AccountSdkLoginResponseBean accountSdkLoginResponseBean = AccountSdkJsonUtil.fromJson(responseString, AccountSdkLoginResponseBean.class);
                    if (accountSdkLoginResponseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = accountSdkLoginResponseBean.getMeta();
                        // Branch order matters: code 0 is success; 40719 with a message opens the
                        // error dialog; then GlobalErrorHandler gets a chance and may reissue
                        // login with a captcha; only unhandled codes that carry a message fall
                        // back to a toast. A null meta, or an unhandled code with an empty
                        // message, does nothing.
                        if (meta != null && meta.getCode() == 0) {
                            AccountSdkKeyboardManager.closeKeyboard(activity);
                            // Success closes the keyboard and passes the response part, turned
                            // back into JSON, to the shared success handler; the statistics code
                            // then depends on whether the server marked the login as a
                            // registration.
                            AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 1, "", AccountSdkJsonUtil.toJson(accountSdkLoginResponseBean.getResponse()), false);
                            if (accountSdkLoginResponseBean.getResponse().isRegister_process()) {
                                //注册
                                AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "3", "C4A3L2");
                            } else {
                                //登陆
                                AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "3", "C4A3L1");
                            }
                        } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(meta.getMsg()));
                            loginErrorAction(meta.getMsg());
                        } else if (meta != null && GlobalErrorHandler.handleResponse(meta.getCode(), meta.getMsg(), activity, new AccountSdkCaptchaUtil.OnNewRequestListener() {
                            @Override
                            public void doNewRequest(String captchaCode, ImageView captchaView) {
                                // Reissues the request with this callback's stored phone and code
                                // plus the captcha text, which login signs before sending.
                                login(mPhoneNum, mVerifyCode, captchaCode);
                            }
                        })) {
                            // For code 20162 the view's countdown is cancelled, both here in the
                            // handled branch and in the toast branch below.
                            if (mSmsCodeVerifyView != null && meta.getCode() == 20162) {
                                mSmsCodeVerifyView.cancelTimer(true);
                            }
                        } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(meta.getMsg()));
                            toastOnUIThread(meta.getMsg());
                            if (mSmsCodeVerifyView != null && meta.getCode() == 20162) {
                                mSmsCodeVerifyView.cancelTimer(true);
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body posts a fail event but shows nothing; the loading dialog
                    // was already closed above.
                    EventBus.getDefault().post(new AccountSdkLoginFailEvent(e.getMessage()));
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class LoginSmsCodeGetCallback implements AccountSdkLoginSmsUtil.OnSuccessListener {
        @Override
        public void onSuccess(String phoneCountryCode, String phoneNumber, String requestInfo) {

            // A successful resend restarts the view's countdown; the returned country code, phone
            // and request info are not used here.
            if (mSmsCodeVerifyView != null) {
                mSmsCodeVerifyView.startRemainTimer();
            }
        }

        @Override
        public void onFailed() {
            getSmsCodeFailed();
        }
    }

    /**
     * Used after the appeal jump; it leaves the screen the same way the cancel button does.
     */
    private void finishActivity() {
        onCancelButtonClicked();
    }

    @Override
    public void initIntentArgs() {
        Bundle bundle = getArguments();
        // With an empty bundle both fields stay null; if only one value was given, the other is
        // read as null.
        if (!bundle.isEmpty()) {
            mPhoneNumber = bundle.getString(EXTRA_PHONE_NUMBER);
            mPhoneAreaCode = bundle.getString(EXTRA_AREA_CODE);
        }
    }

    @Override
    public void onCancelButtonClicked() {
        // Steps back in the host's fragment stack when there is one; without a transaction the
        // whole activity is finished.
        OnFragmentTransaction transaction = getFragmentTransaction();
        if (transaction != null) {
            transaction.goBack();
        } else {
            FragmentActivity context = getActivity();
            if (context != null) {
                context.finish();
            }
        }
    }

    /**
     * Called from LoginSmsCodeGetCallback.onFailed when a resend request fails, so the view can
     * react to it.
     */
    public void getSmsCodeFailed() {
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView.onSmsCodeGetFail();
        }
    }

    /**
     * Runs the dialog on the UI thread so the response callback can call it on any thread; nothing
     * happens when the fragment has no activity.
     */
    public void loginErrorAction(final String msg) {
        FragmentActivity context = getActivity();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginErrorDialog(msg, mPhoneNumber);
                }
            });
        }
    }

    /**
     * Built on first use in showLoginErrorDialog and kept for the life of the fragment.
     */
    private AccountSdkLoginBaseDialog mAccountSdkLoginErrorDialog;

    public void showLoginErrorDialog(final String msg, final String phoneNum) {
        final FragmentActivity context = getActivity();
        if (context != null && !context.isFinishing()) {
            // The dialog is built once and reused. Later calls show it again with their own
            // message and the phone number from the first call.
            if (mAccountSdkLoginErrorDialog == null) {
                mAccountSdkLoginErrorDialog = new AccountSdkLoginBaseDialog.Builder(context)
                        .setCancelable(false)
                        .setCancelableOnTouch(false)
                        .setTitle(context.getResources().getString(R.string.accountsdk_login_dialog_title))
                        .setContent(msg)
                        .setCancel(context.getString(R.string.accountsdk_cancel))
                        .setSure(context.getString(R.string.accountsdk_sure))
                        .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                            @Override
                            public void onCancelClick() {
                                mAccountSdkLoginErrorDialog.dismiss();
                            }

                            @Override
                            public void onSureClick() {
                                mAccountSdkLoginErrorDialog.dismiss();
                                // Opens the appeal route with the phone number and the current
                                // area code in the query, then leaves this screen through
                                // finishActivity.
                                MTAccount.jump(context, "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&phone=" + phoneNum
                                        + "&phone_cc=" + getPhoneAreaCode());
                                finishActivity();
                            }

                            @Override
                            public void onOtherClick() {

                            }
                        })
                        .create();
            }
            ((TextView) mAccountSdkLoginErrorDialog.findViewById(R.id.accountsdk_dialog_content)).setText(msg);
            mAccountSdkLoginErrorDialog.show();
        }
    }
}
