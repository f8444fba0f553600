/*
 * Drives the phone-registration flow behind the verify-phone screen through four chained server
 * requests. requestLoginSmsVerify asks for an SMS code; on success, SendSmsCallback opens the
 * verify screen with the number, password and signed captcha, and starts a 60 countdown.
 * requestIsPhoneRegistered checks the number with the entered code. Only when the server reports
 * it unregistered does it call requestAccessToken, whose callback finishes login through
 * AccountSdkLoginSuccessUtil. requestVoiceVerifyCode is a parallel path that reuses the same
 * countdown. Each request shows the loading dialog first, and its callback closes it only while
 * the activity is still alive. Errors reach the user as centred toasts.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.http.GlobalErrorHandler;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkVerifyPhoneUtil {

    /**
     * Sends an SMS-code request of type "register" with the already-registered check turned off,
     * so an existing number still gets a code. The matching SendSmsCallback is the step that opens
     * the code-entry screen. The captcha argument is the raw value; it may be null or empty when
     * no captcha has been asked for yet.
     */
    public static void requestLoginSmsVerify(final AccountSdkVerifyPhoneActivity activity, String phoneCC, String phone, String pwd, final String captcha, final ImageView imageView) {
        String url;
        AccountSdkWidgetManager.showLoadingDialog(activity);
        // The log line holds the area code and phone number, so it is written only when the debug
        // level is not NONE.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestLoginSmsVerify :" + phoneCC + " | " + phone);
        }

        HttpRequest httpRequest = new HttpRequest();
        url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_TEXT_VERIFY_CODE;
        httpRequest.url(url);
        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("phone_cc", phoneCC);
        map.put("phone", phone);
        map.put("type", "register");
        //跳过账号已注册检测
        map.put("ignore_already_registered", "1");

        // The signed form is kept in a final local so the same value is both sent now and carried
        // by SendSmsCallback into the next screen's data bean, instead of being signed a second
        // time.
        final String captchaSigned;
        if (!TextUtils.isEmpty(captcha)) {
            captchaSigned = AccountSdkLoginUtil.getCaptchaSigned(captcha);
            map.put("captcha", captchaSigned);
        } else {
            captchaSigned = null;
        }
        // Both false flags and the empty string are passed the same way by every request in this
        // class.
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", map, false);
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new SendSmsCallback(activity, phoneCC, phone, pwd, imageView, captchaSigned));
    }

    /**
     * Only shows a centred toast on the UI thread. Unlike errorAction, it posts no
     * AccountSdkLoginFailEvent. The SMS and voice callbacks use it for HTTP, parse and code-20162
     * failures that should not be reported as a login failure.
     */
    private static void loginErrorAction(final BaseAccountSdkActivity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(text);
            }
        });
    }

    /**
     * Lets the screen react to outcomes of the registration check and the token request.
     * CheckPhoneRegisteredCallback can call onVerifyCodeError or onPhoneHasRegistered.
     * LoginPhoneWithPasswordCallback can call onPhoneRegisterSuccess or onPasswordNotSet. Each
     * call is made only if the weakly held listener is still reachable.
     */
    public interface OnResponseListener {
        void onPhoneRegisterSuccess();

        void onVerifyCodeError();

        void onPasswordNotSet();

        void onPhoneHasRegistered();
    }

    /**
     * Step two of the flow: it checks whether the number is already registered, sending the code
     * the user typed. The password is not sent here; the callback keeps it and passes it to
     * requestAccessToken only when the server says the number is unregistered.
     */
    public static void requestIsPhoneRegistered(final AccountSdkVerifyPhoneActivity activity
            , String phoneCC, final String phone, final String pwd, final String verifyCode, OnResponseListener listener) {

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestIsPhoneRegistered: begin ");
        }
        AccountSdkWidgetManager.showLoadingDialog(activity);
        HttpRequest httpRequest = new HttpRequest();
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_IS_PHONE_REGISTERED;
        httpRequest.url(url);
        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("phone_cc", phoneCC);
        map.put("phone", phone);
        map.put("verify_code", verifyCode);
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", map, false);
        // The request goes through HttpClient.getInstance(), while the other three requests in
        // this class go through AccountSdkHttpUtils.getInstance().
        HttpClient.getInstance().requestAsync(httpRequest, new CheckPhoneRegisteredCallback(activity, phoneCC, phone, pwd, verifyCode, listener));
    }

    /**
     * Handles the reply to the registration check. It holds the activity and listener only weakly,
     * so a closed screen is not kept alive. It keeps the phone data needed to go on to
     * requestAccessToken.
     */
    private static class CheckPhoneRegisteredCallback extends TextResponseCallback {
        private final WeakReference<AccountSdkVerifyPhoneActivity> mActivityWeakReference;
        private final WeakReference<OnResponseListener> mOnResponseListenerWeakReference;
        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mPassword;
        private final String mVerifyCode;

        CheckPhoneRegisteredCallback(AccountSdkVerifyPhoneActivity activity, String phoneCC, String phone, String pwd, String verifyCode, OnResponseListener listener) {
            mActivityWeakReference = new WeakReference<>(activity);
            mOnResponseListenerWeakReference = new WeakReference<>(listener);
            mAreaCode = phoneCC;
            mPhoneNum = phone;
            mPassword = pwd;
            mVerifyCode = verifyCode;
            // The callback and listener are also handed to the activity through putWeakRefObject,
            // in the same way as each callback in this class does in its constructor.
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(listener);
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headers, String content) {

            // A response that arrives after the activity is gone or finishing is dropped. No
            // dialog is closed and no toast is shown.
            final AccountSdkVerifyPhoneActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                // Any status other than 200 is logged with the HTTP code and shown as the generic
                // request-error string, without reading the body.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO
                            , "PhoneVerify#CheckPhoneRegisteredCallback", AccountLogReport.httpCodeError(responseCode));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    return;
                }
                // Fetched once before parsing. It may be null here, so every use below is guarded,
                // and the same reference is passed on to requestAccessToken.
                OnResponseListener listener = mOnResponseListenerWeakReference.get();
                try {
                    AccountSdkIsRegisteredBean bean = AccountSdkJsonUtil.fromJson(content, AccountSdkIsRegisteredBean.class);
                    if (bean != null) {
                        AccountSdkIsRegisteredBean.MetaBean metaBean = bean.getMeta();
                        // Meta code 0 means the check succeeded. For any non-zero code, the branch
                        // below shows the server's message only when that message is non-empty;
                        // otherwise nothing is shown.
                        if (metaBean != null && metaBean.getCode() == 0) {

                            AccountSdkIsRegisteredBean.ResponseInfo info = bean.getResponse();
                            if (info != null && !TextUtils.isEmpty(info.getIs_registered() + "")) {
                                // A value of 0 means unregistered, so the flow continues with a
                                // token request that passes a null captcha. Any other value is
                                // treated as registered: the listener is told, and a toast ends
                                // the flow.
                                if (info.getIs_registered() == 0) {
                                    requestAccessToken(activity, mAreaCode, mPhoneNum, mPassword, mVerifyCode, null, listener);
                                } else {
                                    if (listener != null) {
                                        listener.onPhoneHasRegistered();
                                    }
                                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_register_phone_not_set_pwd));
                                }
                            }
                        } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                            // Only code 20162 triggers onVerifyCodeError. Every non-zero code that
                            // comes with a message still posts the login-fail event and shows that
                            // message.
                            if (metaBean.getCode() == 20162 && listener != null) {
                                listener.onVerifyCodeError();
                            }
                            errorAction(activity, metaBean.getMsg());
                        }
                    } else {
                        // A null parse result is logged with the raw content and shown as the
                        // generic request error.
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO
                                , "PhoneVerify#CheckPhoneRegisteredCallback", AccountLogReport.fromJsonError(content));
                        errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } catch (JsonSyntaxException e) {
                    // Only JsonSyntaxException is caught here. Any other exception thrown while
                    // handling the reply is not caught in this method.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO
                            , "PhoneVerify#CheckPhoneRegisteredCallback", AccountLogReport.convert2String(e));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onException(HttpRequest request, Exception exception) {
            // The failure is logged before the activity is checked, so it is recorded even when
            // the screen is already gone.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#CheckPhoneRegisteredCallback", AccountLogReport.convert2String(exception));
            AccountSdkVerifyPhoneActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Final step: it exchanges the phone, password and verify code for a token using grant_type
     * "phone" and the host client secret. It is called with a null captcha from the registration
     * check. It is called again, with a captcha, from the GlobalErrorHandler retry in
     * LoginPhoneWithPasswordCallback.
     */
    private static void requestAccessToken(final AccountSdkVerifyPhoneActivity activity
            , String phoneCC, String phone, String pwd, String verifyCode, final String captcha, OnResponseListener listener) {
        AccountSdkWidgetManager.showLoadingDialog(activity);
        HttpRequest httpRequest = new HttpRequest();
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN;
        httpRequest.url(url);
        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("client_secret", MTAccount.getHostClientSecret());
        map.put("grant_type", "phone");
        map.put("phone_cc", phoneCC);
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("verify_code", verifyCode);

        // Unlike requestLoginSmsVerify, this method signs the captcha itself, so callers pass the
        // raw value.
        if (!TextUtils.isEmpty(captcha)) {
            map.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", map, false);
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new LoginPhoneWithPasswordCallback(activity, phoneCC, phone, pwd, verifyCode, listener));
    }

    /**
     * Hands only the inner response object, serialized back to JSON, to the shared login-success
     * handling, with the fixed arguments 0, "" and false.
     */
    private static void successAction(final BaseAccountSdkActivity activity
            , AccountSdkLoginResponseBean response) {
        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, "", AccountSdkJsonUtil.toJson(response.getResponse()), false);
    }

    /**
     * Posts an AccountSdkLoginFailEvent on the default EventBus at once, from whichever thread the
     * callback runs on. Only the toast is moved to the UI thread.
     */
    private static void errorAction(final BaseAccountSdkActivity activity, final String text) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(text));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(text);
            }
        });
    }

    /**
     * Handles the token reply. On meta code 0 it tells the listener and completes login. Codes
     * 21328 and 21304 each have their own handling. All other codes are first offered to
     * GlobalErrorHandler, which may retry.
     */
    private static class LoginPhoneWithPasswordCallback extends TextResponseCallback {
        private final WeakReference<AccountSdkVerifyPhoneActivity> mActivity;
        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mPassword;
        private final String mVerifyCode;
        private final WeakReference<OnResponseListener> mListener;

        /**
         * Keeps the full request data, not just the activity, so that the retry after a captcha
         * can rebuild the identical token request.
         */
        LoginPhoneWithPasswordCallback(AccountSdkVerifyPhoneActivity activity, String phoneCC, String phone, String pwd, String verifyCode, OnResponseListener listener) {
            this.mActivity = new WeakReference<>(activity);
            this.mAreaCode = phoneCC;
            this.mPhoneNum = phone;
            this.mPassword = pwd;
            this.mVerifyCode = verifyCode;
            mListener = new WeakReference<>(listener);
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(listener);
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headers, String content) {
            AccountSdkVerifyPhoneActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                // Same HTTP-status handling as the registration check: a non-200 status is logged
                // and shown as the generic error.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#LoginPhoneWithPasswordCallback", AccountLogReport.httpCodeError(responseCode));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    return;
                }
                try {
                    OnResponseListener listener = mListener.get();
                    AccountSdkLoginResponseBean loginResponseBean = AccountSdkJsonUtil.fromJson(content, AccountSdkLoginResponseBean.class);
                    if (loginResponseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean metaBean = loginResponseBean.getMeta();
                        // The listener is notified before successAction runs, so the screen hears
                        // of success before the shared login-success handling starts.
                        if (metaBean != null && metaBean.getCode() == 0) {
                            if (listener != null) {
                                listener.onPhoneRegisterSuccess();
                            }
                            successAction(activity, loginResponseBean);
                        } else if (metaBean != null && metaBean.getCode() == 21328) {
                            // Code 21328 shows the server message, then stops the activity's
                            // countdown on the UI thread.
                            errorAction(activity, metaBean.getMsg());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.cancelCountDownTimer();
                                }
                            });
                        } else if (metaBean != null && metaBean.getCode() == 21304) {
                            // Code 21304 tells the listener that no password is set, then shows
                            // the server message.
                            if (listener != null) {
                                listener.onPasswordNotSet();
                            }
                            errorAction(activity, metaBean.getMsg());

                        } else if (metaBean == null || !GlobalErrorHandler.handleResponse(metaBean.getCode(), metaBean.getMsg(), activity, (newCaptcha, newImageView) -> {
                            // Runs only if GlobalErrorHandler invokes it, for example after a new
                            // captcha is entered. It repeats the token request with the same
                            // stored phone data plus the new captcha; the new ImageView is not
                            // used.
                            requestAccessToken(activity, mAreaCode, mPhoneNum, mPassword, mVerifyCode, newCaptcha, listener);
                        })) {
                            // Reached when metaBean is null or GlobalErrorHandler did not handle
                            // the code. With a null meta nothing is shown; otherwise a non-empty
                            // server message is shown and the login-fail event is posted.
                            if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                errorAction(activity, metaBean.getMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A null parse result falls through the branch above silently. Only a
                    // JsonSyntaxException is logged and shown as the generic error.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#LoginPhoneWithPasswordCallback", AccountLogReport.convert2String(e));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }

        }

        @Override
        public void onException(HttpRequest request, Exception exception) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#LoginPhoneWithPasswordCallback", AccountLogReport.convert2String(exception));
            AccountSdkVerifyPhoneActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Handles the SMS-code reply. It keeps the password and the already-signed captcha so that, on
     * success, they can be packed into the data bean for the next screen.
     */
    private static class SendSmsCallback extends TextResponseCallback {
        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mPwd;
        private final String mCaptchaSigned;
        private final WeakReference<AccountSdkVerifyPhoneActivity> mActivityWeakReference;
        private final WeakReference<ImageView> mImageViewWeakReference;

        SendSmsCallback(AccountSdkVerifyPhoneActivity activity, String areaCode, String number, String pwd, ImageView imageView, String captchaSigned) {
            this.mAreaCode = areaCode;
            this.mPhoneNum = number;
            this.mPwd = pwd;
            mCaptchaSigned = captchaSigned;
            mActivityWeakReference = new WeakReference<>(activity);
            mImageViewWeakReference = new WeakReference<>(imageView);
            // The ImageView is registered with the activity as well, because the captcha retry
            // path reads it back through the weak reference.
            activity.putWeakRefObject(imageView);
            activity.putWeakRefObject(this);
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headers, String content) {
            AccountSdkVerifyPhoneActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // The loading dialog is closed before the status is checked, so it closes on every
                // path that reaches a live activity.
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#onResponse", AccountLogReport.httpCodeError(responseCode));
                    loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    return;
                }

                try {
                    AccountSdkSmsVerifyBean bean = AccountSdkJsonUtil.fromJson(content, AccountSdkSmsVerifyBean.class);
                    if (bean != null) {
                        AccountSdkSmsVerifyBean.MetaBean smsVerifyBeanMetaBean = bean.getMeta();
                        if (smsVerifyBeanMetaBean != null && smsVerifyBeanMetaBean.getCode() == 0) {
                            // On success the captcha dialog is dismissed before the next screen is
                            // started.
                            activity.dismissCaptchaDialog();
                            AccountSdkVerifyPhoneDataBean phoneDataBean = new AccountSdkVerifyPhoneDataBean();
                            // The bean is marked with from 1 and carries the area code, number,
                            // password and signed captcha into the new
                            // AccountSdkVerifyPhoneActivity.
                            phoneDataBean.setFrom(1);
                            phoneDataBean.setPhoneCC(mAreaCode);
                            phoneDataBean.setPhoneNum(mPhoneNum);
                            phoneDataBean.setPwd(mPwd);
                            phoneDataBean.setCaptcha(mCaptchaSigned);
                            AccountSdkVerifyPhoneActivity.start(activity, phoneDataBean);
                            // startTime is called on the activity that sent the request, not on
                            // the screen just started, and is posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.startTime(60L);
                                }
                            });
                        } else if (smsVerifyBeanMetaBean != null && smsVerifyBeanMetaBean.getCode() == 40719 && !TextUtils.isEmpty(smsVerifyBeanMetaBean.getMsg())) {
                            //账号状态异常
                            activity.dismissCaptchaDialog();
                            // Code 40719 is handled here only when it comes with a message. It
                            // shows the account-status dialog with an appeal value built from the
                            // phone number and the server's sid. Without a message it falls
                            // through to the captcha handling below.
                            AccountSdkWidgetManager.showAccountErrorStatusDialog(activity, smsVerifyBeanMetaBean.getMsg(), AccountSdkLoginUtil.getLoginPhoneAppeal(mAreaCode, mPhoneNum), smsVerifyBeanMetaBean.getSid());
                        } else if (smsVerifyBeanMetaBean != null && smsVerifyBeanMetaBean.getCode() == 20162) {
                            // Code 20162 dismisses the captcha dialog and toasts the message
                            // without posting a fail event. It then stops the countdown and clears
                            // the entered code on the UI thread.
                            activity.dismissCaptchaDialog();
                            loginErrorAction(activity, smsVerifyBeanMetaBean.getMsg());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.cancelCountDownTimer();
                                    activity.clearVerifyCode();
                                }
                            });
                        } else if (smsVerifyBeanMetaBean != null && !AccountSdkCaptchaUtil.captchaAction(activity, smsVerifyBeanMetaBean.getCode(), smsVerifyBeanMetaBean.getMsg(), mImageViewWeakReference.get(), new AccountSdkCaptchaUtil.OnNewRequestListener() {
                            @Override
                            public void doNewRequest(String captcha, ImageView imageView) {
                                // The captcha flow calls back into requestLoginSmsVerify with the
                                // same phone data and password, plus the new raw captcha and its
                                // ImageView.
                                requestLoginSmsVerify(activity, mAreaCode, mPhoneNum, mPwd, captcha, imageView);
                            }
                        })) {
                            // Reached only when captchaAction returns false for this code. In that
                            // case the dialog is closed, and the message is shown through
                            // errorAction, which also posts the fail event. When captchaAction
                            // returns true, nothing more is done here.
                            activity.dismissCaptchaDialog();
                            errorAction(activity, smsVerifyBeanMetaBean.getMsg());
                        }
                    } else {
                        // Unlike the registration and token callbacks, parse and HTTP failures
                        // here use loginErrorAction, so no AccountSdkLoginFailEvent is posted.
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#onResponse", AccountLogReport.fromJsonError(content));
                        loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#onResponse", AccountLogReport.convert2String(e));
                    loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onException(HttpRequest request, Exception exception) {
            // Logged under its own tag, separate from the onResponse tag, and before the activity
            // check.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#onException", AccountLogReport.convert2String(exception));
            AccountSdkVerifyPhoneActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Requests a voice verify code with a caller-chosen type, which lets the same screen restart
     * its countdown without a new SMS. The captcha is raw and is signed here only if it is
     * present.
     */
    public static void requestVoiceVerifyCode(final AccountSdkVerifyPhoneActivity activity, final String type, final String phoneCC, final String phone, final String captcha, final ImageView imageView) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestVoiceVerifyCode:");
        }

        AccountSdkWidgetManager.showLoadingDialog(activity);

        HttpRequest httpRequest = new HttpRequest();
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_VOICE_VERIFY;
        httpRequest.url(url);
        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("phone_cc", phoneCC);
        map.put("phone", phone);
        map.put("type", type);

        if (!TextUtils.isEmpty(captcha)) {
            map.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", map, false);
        // The callback gets the type and phone, but not the captcha, so a captcha retry always
        // passes in a fresh one.
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new RequestVoiceCodeCallback(activity, type, phoneCC, phone, imageView));
    }

    /**
     * Handles the voice-code reply in the same way as SendSmsCallback, except that on success it
     * stays on the current screen and opens nothing new.
     */
    private static class RequestVoiceCodeCallback extends TextResponseCallback {
        private final WeakReference<AccountSdkVerifyPhoneActivity> mActivity;
        private final WeakReference<ImageView> mImageView;
        private final String mType;
        private final String mPhoneCC;
        private final String mPhoneNum;

        RequestVoiceCodeCallback(AccountSdkVerifyPhoneActivity activity, String type, String phoneCC, String phoneNum, ImageView imageView) {
            this.mActivity = new WeakReference<>(activity);
            this.mImageView = new WeakReference<>(imageView);
            this.mType = type;
            this.mPhoneCC = phoneCC;
            this.mPhoneNum = phoneNum;
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(imageView);
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headers, String content) {
            final AccountSdkVerifyPhoneActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#RequestVoiceCodeCallback", AccountLogReport.httpCodeError(responseCode));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    return;
                }

                try {
                    AccountSdkResponseBaseBean responseBaseBean = AccountSdkJsonUtil.fromJson(content, AccountSdkResponseBaseBean.class);
                    if (responseBaseBean != null) {
                        AccountSdkResponseBaseBean.MetaBean metaBean = responseBaseBean.getMeta();
                        // On success, both the captcha dialog dismissal and the 60 countdown run
                        // on the UI thread.
                        if (metaBean != null && metaBean.getCode() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.dismissCaptchaDialog();
                                    activity.startTime(60L);
                                }
                            });
                        } else if (metaBean != null && metaBean.getCode() == 20162) {
                            // Code 20162 toasts without the fail event. It then stops the
                            // countdown, clears the entered code and closes the captcha dialog, in
                            // that order, on the UI thread.
                            loginErrorAction(activity, metaBean.getMsg());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.cancelCountDownTimer();
                                    activity.clearVerifyCode();
                                    activity.dismissCaptchaDialog();
                                }
                            });
                        } else if (metaBean != null && !AccountSdkCaptchaUtil.captchaAction(activity, metaBean.getCode(), metaBean.getMsg(), mImageView.get(), new AccountSdkCaptchaUtil.OnNewRequestListener() {
                            @Override
                            public void doNewRequest(String captcha, ImageView imageView) {
                                // Resends the voice request with the stored type and phone plus
                                // the new captcha, so each retry builds the request again from the
                                // start.
                                requestVoiceVerifyCode(activity, mType, mPhoneCC, mPhoneNum, captcha, imageView);
                            }
                        })) {
                            // The same fallback as in the SMS callback: when captchaAction does
                            // not handle the code, the dialog is closed and errorAction shows the
                            // server message.
                            activity.dismissCaptchaDialog();
                            errorAction(activity, metaBean.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // This catch takes any Exception, not only JsonSyntaxException, and maps it to
                    // the generic request-error toast.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#RequestVoiceCodeCallback", AccountLogReport.convert2String(e));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onException(HttpRequest request, Exception exception) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "PhoneVerify#RequestVoiceCodeCallback", AccountLogReport.convert2String(exception));
            AccountSdkVerifyPhoneActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                // Here the failure is reported through errorAction, so the fail event is posted as
                // well, unlike in SendSmsCallback.onException.
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }
}
