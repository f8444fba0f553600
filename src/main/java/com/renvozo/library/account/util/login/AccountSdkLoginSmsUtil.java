/*
 * Runs a two-step phone login. requestLoginSmsVerify requests a login verification code and, on
 * meta code 0, hands the area code, phone and signed captcha it used to the caller's
 * OnSuccessListener. requestLoginSms takes a verification code plus an optional signed captcha and
 * exchanges them for an access token. Each request shows a loading dialog that its callback
 * closes. GetSmsCodeCallback shows the account status dialog for 40719 and routes other codes
 * through AccountSdkCaptchaUtil, whose retry re-enters requestLoginSmsVerify; LoginCallback
 * reports statistics and passes a successful response to AccountSdkLoginSuccessUtil.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkWidgetManager;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkLoginSmsUtil {

    /**
     * Set at the start of every requestLoginSmsVerify call, captcha retries included, so they hold
     * the most recent numbers; the callbacks keep their own copies under the same names.
     */
    public static String mAreaCode;
    public static String mPhoneNum;

    /**
     * Posts the fail event on the calling thread, then queues the toast with runOnUiThread so any
     * thread may call this; activity must not be null.
     */
    private static void loginErrorAction(final BaseAccountSdkActivity activity,
                                         final String msg) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(msg);
            }
        });
    }

    /**
     * The captcha is signed here once, and that signed string is both sent and stored in the
     * callback. On success onSuccess receives exactly what was sent, ready to pass on to
     * requestLoginSms without signing again.
     */
    public static void requestLoginSmsVerify(final BaseAccountSdkActivity activity,SceneType sceneType,
                                             final String areaCode, final String phone,
                                             String captcha, final ImageView imageView,
                                             final OnSuccessListener onSuccessListener) {
        AccountSdkWidgetManager.showLoadingDialog(activity);

        mAreaCode = areaCode;
        mPhoneNum = phone;

        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_LOGIN_VERIFY);
        HashMap<String, String> httpParams = AccountSdkHttpUtils.getCommonHttpParams();

        httpParams.put("phone_cc", areaCode);
        httpParams.put("phone", phone);
        // Stays null when no captcha was entered, and onSuccess then receives null.
        String captchaSigned = null;
        if (!TextUtils.isEmpty(captcha)) {
            captchaSigned = AccountSdkLoginUtil.getCaptchaSigned(captcha);
            httpParams.put("captcha", captchaSigned);
        }

        // Example: a null scene or FULL_SCREEN omits login_scene_type; any other scene sends its
        // getType() value. With a null scene the first test is true and the second false, so
        // getType() is never reached.
        if (SceneType.FULL_SCREEN != sceneType && sceneType != null) {
            httpParams.put("login_scene_type",sceneType.getType());
        }

        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", httpParams, false);

        AccountSdkHttpUtils.getInstance().requestAsync(
                request, new GetSmsCodeCallback(activity,sceneType, areaCode, phone,
                        imageView, onSuccessListener, captchaSigned));
    }

    /**
     * Holds the activity, captcha view and success listener weakly, and keeps the request's area
     * code, phone and signed captcha so that both onSuccess and a captcha retry can reuse them.
     */
    private static class GetSmsCodeCallback extends TextResponseCallback {
        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final SceneType mSceneType;
        private final String mAreaCode;
        private final String mPhoneNum;
        private final WeakReference<ImageView> mImageView;
        private final WeakReference<OnSuccessListener> mOnSuccessListener;
        private final String mCaptchaSigned;

        GetSmsCodeCallback(BaseAccountSdkActivity activity,
                           SceneType sceneType, String areaCode,
                           String phoneNum, ImageView imageView,
                           OnSuccessListener onSuccessListener, String captchaSigned) {
            mActivity = new WeakReference<>(activity);
            mSceneType = sceneType;
            mAreaCode = areaCode;
            mPhoneNum = phoneNum;
            mImageView = new WeakReference<>(imageView);
            mOnSuccessListener = new WeakReference<>(onSuccessListener);
            mCaptchaSigned = captchaSigned;
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(onSuccessListener);
            activity.putWeakRefObject(imageView);
        }

        @Override
        public void onResponse(int httpCode, Map<String, List<String>> headers, String result) {
            final BaseAccountSdkActivity activity = mActivity.get();
            boolean isActivityAlive = activity != null && !activity.isFinishing();
            // Returning here skips everything, logging included: the dialog is not closed, and
            // neither onSuccess nor onFailed fires for a finished activity.
            if (!isActivityAlive) {
                return;
            }

            // Read once up front; if it has already been collected, success and failure are simply
            // not reported.
            final OnSuccessListener onSuccessListener = mOnSuccessListener.get();

            AccountSdkWidgetManager.closeLoadingDialog(activity);

            if (httpCode == HttpURLConnection.HTTP_OK) {
                try {

                    AccountSdkSmsVerifyBean smsVerifyBean = AccountSdkJsonUtil.fromJson(result, AccountSdkSmsVerifyBean.class);
                    if(smsVerifyBean != null){
                        AccountSdkSmsVerifyBean.MetaBean metaBean = smsVerifyBean.getMeta();
                        // On code 0 the stored request values, not anything from the response
                        // body, go to onSuccess.
                        if (metaBean != null && metaBean.getCode() == 0) {
                            //验证码调用成功
                            activity.dismissCaptchaDialog();

                            if (onSuccessListener != null) {
                                onSuccessListener.onSuccess(mAreaCode, mPhoneNum, mCaptchaSigned);
                            }
                            return;
                        } else if (metaBean != null &&
                                metaBean.getCode() == 40719
                                && !TextUtils.isEmpty(metaBean.getMsg())) {
                            //账号封禁
                            activity.dismissCaptchaDialog();
                            // The appeal target is built from the area code and phone this request
                            // used.
                            AccountSdkWidgetManager.showAccountErrorStatusDialog(
                                    activity,
                                    metaBean.getMsg(),
                                    AccountSdkLoginUtil.getLoginPhoneAppeal(mAreaCode, mPhoneNum),
                                    metaBean.getSid());
                            // No onFailed here: the listener hears nothing when the status dialog
                            // is shown.
                            return;
                        } else if(metaBean != null && !AccountSdkCaptchaUtil.captchaAction(
                                activity, metaBean.getCode(),metaBean.getMsg(),mImageView.get(), new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                    @Override
                                    public void doNewRequest(String captcha, ImageView captchaView) {
                                        // The retry captures this callback's numbers and listener,
                                        // so a re-request reports to the same listener, while the
                                        // new signed captcha goes into a fresh callback.
                                        requestLoginSmsVerify(activity,mSceneType, mAreaCode, mPhoneNum, captcha,captchaView, onSuccessListener);
                                    }
                                })) {
                            // 如果需要展示弹窗交互，则不进入原流程展示(Toast)ErrorMsg
                            activity.dismissCaptchaDialog();
                            // Only the toast runs on this path and onFailed is not called. When
                            // captchaAction returns true, or the meta is null, the method falls
                            // through to its end with nothing else done.
                            loginErrorAction(activity,metaBean.getMsg());
                            return;
                        }
                    }else {
                        // Unlike LoginCallback below, which ends silently on a null bean, this
                        // logs the raw body and treats the reply as a failure, including onFailed.
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                                AccountLogReport.Field.ERROR_INFO,
                                "LoginSMSUtil#GetSmsCodeCallback",
                                AccountLogReport.fromJsonError(result));

                        loginErrorAction(activity, activity.getResources()
                                .getString(R.string.accountsdk_login_request_error));
                        if (onSuccessListener != null) {
                            onSuccessListener.onFailed();
                        }
                        return;
                    }
                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "LoginSMSUtil#GetSmsCodeCallback",
                            AccountLogReport.convert2String(e));

                    // Parse errors count as failures in the same way as a null bean and also call
                    // onFailed.
                    loginErrorAction(activity, activity.getResources().getString(
                            R.string.accountsdk_login_request_error));
                    if (onSuccessListener != null) {
                        onSuccessListener.onFailed();
                    }
                    return;
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "LoginSMSUtil#GetSmsCodeCallback",
                        AccountLogReport.httpCodeError(httpCode));

                // Non-200 statuses are logged with the code and handled like parse failures,
                // including onFailed.
                loginErrorAction(activity, activity.getResources().getString(
                        R.string.accountsdk_login_request_error));
                if (onSuccessListener != null) {
                    onSuccessListener.onFailed();
                }
            }

        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            // Logged before the activity check, so a transport failure is recorded even for a
            // closed screen.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "LoginSMSUtil#GetSmsCodeCallback",
                    AccountLogReport.convert2String(e));

            BaseAccountSdkActivity activity = mActivity.get();
            boolean isActivityAlive = activity != null && !activity.isFinishing();

            if (isActivityAlive) {
                // The listener is fetched only when the activity is alive, so onFailed is never
                // called for a closed screen.
                OnSuccessListener onSuccessListener = mOnSuccessListener.get();
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                loginErrorAction(activity, activity.getResources().getString(
                        R.string.accountsdk_login_request_error));
                if (onSuccessListener != null) {
                    onSuccessListener.onFailed();
                }
            }

        }
    }

    /**
     * Uses the same token endpoint as the email login, differing in grant_type and the phone and
     * code fields. captchaSigned is sent as given, not passed through getCaptchaSigned, so it must
     * already be in signed form, such as the value onSuccess receives.
     */
    public static void requestLoginSms(final BaseAccountSdkActivity activity, String captchaSigned,
                                       String areaCode, String phone, String verifyCode) {
        AccountSdkWidgetManager.showLoadingDialog(activity);

        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN);
        HashMap<String, String> httpParams = AccountSdkHttpUtils.getCommonHttpParams();

        httpParams.put("client_secret", MTAccount.getHostClientSecret());
        httpParams.put("grant_type", "phone_login_by_login_verify_code");
        httpParams.put("phone_cc", areaCode);
        httpParams.put("phone", phone);
        httpParams.put("verify_code", verifyCode);

        if (!TextUtils.isEmpty(captchaSigned)) {
            httpParams.put("captcha", captchaSigned);
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", httpParams, false);

        AccountSdkHttpUtils.getInstance().requestAsync(request, new LoginCallback(activity, areaCode, phone));
    }

    /**
     * Keeps the phone numbers only to build the appeal target for 40719; holds the activity weakly
     * and registers only itself with it.
     */
    private static class LoginCallback extends TextResponseCallback {
        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final String mPhoneCC;
        private final String mPhoneNum;

        LoginCallback(BaseAccountSdkActivity activity, String areaCode, String phoneNum) {
            mActivity = new WeakReference<>(activity);
            mPhoneCC = areaCode;
            mPhoneNum = phoneNum;
            activity.putWeakRefObject(this);
        }

        @Override
        public void onResponse(int httpCode, Map<String, List<String>> headers, String result) {
            final BaseAccountSdkActivity activity = mActivity.get();
            boolean isActivityAlive = activity != null &&
                    !activity.isFinishing();
            // Unlike GetSmsCodeCallback, this does not return early for a finished activity:
            // parsing, statistics and the success handoff still run, and only the UI steps are
            // gated.
            if (isActivityAlive) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
            }

            if (httpCode == HttpURLConnection.HTTP_OK) {
                try {
                    final AccountSdkLoginResponseBean loginResponseBean = AccountSdkJsonUtil.
                            fromJson(result, AccountSdkLoginResponseBean.class);
                    if(loginResponseBean != null){
                        AccountSdkLoginResponseBean.MetaBean metaBean = loginResponseBean.getMeta();

                        if (metaBean != null && metaBean.getCode() == 0) {

                            // This path has no scene parameter, so statistics always use
                            // FULL_SCREEN; isRegister_process picks between the two labels.
                            if (loginResponseBean.getResponse().isRegister_process()) {
                                AccountStatisApi.requestStatics(SceneType.FULL_SCREEN,"4","3", "C4A3L2");
                            } else {
                                AccountStatisApi.requestStatics(SceneType.FULL_SCREEN,"4","3", "C4A3L1");
                            }
                            //进入登录/注册成功流程
                            String loginResponse = AccountSdkJsonUtil.
                                    toJson(loginResponseBean.getResponse());
                            // The serialized inner response, not the whole body, is the payload,
                            // passed on with code 0 and an empty message.
                            AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0,
                                    "", loginResponse, false);
                        } else if (metaBean != null &&
                                metaBean.getCode() == 40719
                                && !TextUtils.isEmpty(metaBean.getMsg())) {
                            //账号封禁
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(metaBean.getMsg()));
                            // The fail event has already been posted above whether or not the
                            // activity is alive; no toast follows, because the dialog carries the
                            // message.
                            if (isActivityAlive) {
                                AccountSdkWidgetManager.showAccountErrorStatusDialog(
                                        activity,
                                        metaBean.getMsg(),
                                        AccountSdkLoginUtil.getLoginPhoneAppeal(mPhoneCC, mPhoneNum),
                                        metaBean.getSid());
                            }

                        } else if (metaBean != null && metaBean.getCode() == 24004) {
                            if (isActivityAlive) {
                                // This branch has no emptiness check on the message; it toasts
                                // first, then closes the captcha dialog.
                                loginErrorAction(activity, metaBean.getMsg());

                                activity.dismissCaptchaDialog();
                            }
                        } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg()) && isActivityAlive) {
                            // Remaining codes only toast, with no captcha retry offered at this
                            // step; a code whose message is empty produces nothing.
                            loginErrorAction(activity, metaBean.getMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "LoginSMSUtil#LoginCallback",
                            AccountLogReport.convert2String(e));

                    // Parse failures and non-200 statuses both end in the generic request-error
                    // string when the activity is alive.
                    if (isActivityAlive) {
                        loginErrorAction(activity, activity.getResources().getString(
                                R.string.accountsdk_login_request_error));
                    }
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "LoginSMSUtil#LoginCallback",
                        AccountLogReport.httpCodeError(httpCode));

                if (isActivityAlive) {
                    loginErrorAction(activity, activity.getResources().getString(
                            R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onException(HttpRequest request, Exception e) {

            // Logged regardless of activity state; closing the dialog and the toast both need a
            // live activity.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "LoginSMSUtil#LoginCallback",
                    AccountLogReport.convert2String(e));

            BaseAccountSdkActivity activity = mActivity.get();
            boolean isActivityAlive = activity != null && !activity.isFinishing();

            if (isActivityAlive) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                loginErrorAction(activity, activity.getResources().getString(
                        R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Passed to requestLoginSmsVerify. onSuccess receives the request's own area code, phone and
     * signed captcha, or null if none was sent. onFailed fires on a null bean, parse, HTTP and
     * transport failures, but not on server error codes, and neither method fires once the
     * activity is gone.
     */
    public interface OnSuccessListener {
        void onSuccess(String areaCode, String phoneNum, String captchaSigned);
        void onFailed();
    }
}
