/*
 * Signs a user in by email and password. requestAccessToken shows a loading dialog, posts an
 * access-token request with grant_type email, and hands the reply to LoginCallback. The callback
 * closes the dialog, parses the body into AccountSdkLoginResponseBean and branches on the meta
 * code: 0 goes to successAction, 40719 shows the account status dialog, 26083 opens a web page,
 * and other codes go to AccountSdkCaptchaUtil, whose retry re-enters requestAccessToken with the
 * new captcha. Messages for failures shown to the user go through errorAction, which posts a fail
 * event and toasts the text.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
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

public class AccountSdkLoginEmailUtil {
    /**
     * Posts the fail event on whatever thread calls this, then queues the toast with
     * runOnUiThread, so it may be called from a network callback thread; activity is dereferenced
     * and must not be null.
     */
    public static void errorAction(final BaseAccountSdkActivity activity, final String msg) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));

        //需要在主线程吐司
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(msg);
            }
        });
    }

    /**
     * Serializes only the inner response object, not the meta, and passes it on as the login
     * payload with code 0 and an empty message. isRegister_process picks which pair of statistics
     * labels is sent. getResponse() is dereferenced twice, so a code-0 reply must carry a response
     * object.
     */
    public static void successAction(BaseAccountSdkActivity activity, AccountSdkLoginResponseBean responseBean, SceneType sceneType) {
        String response = AccountSdkJsonUtil.toJson(responseBean.getResponse());
        if(responseBean.getResponse().isRegister_process()){
            AccountStatisApi.requestStatics(sceneType,"8","3", "C8A3L1");
        }else{
            AccountStatisApi.requestStatics(sceneType,"9","3", "C9A3L1");
        }
        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, "", response, false);
    }

    /**
     * Shows the loading dialog that LoginCallback closes when the activity is still alive, then
     * sends the request asynchronously. A captcha is added only when non-empty, and always in
     * signed form via getCaptchaSigned; the captcha retry in LoginCallback calls back into this
     * method with the new entry. is_register is fixed to 0 on this path.
     */
    public static void requestAccessToken(final BaseAccountSdkActivity activity,
                                          String email, String password, String captcha,
                                          final ImageView imageView,SceneType sceneType) {
        AccountSdkWidgetManager.showLoadingDialog(activity);

        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN);
        // Login-specific keys are put after the common ones, so a key present in both ends up with
        // the value set below.
        HashMap<String, String> httpParams = AccountSdkHttpUtils.getCommonHttpParams();

        httpParams.put("client_secret", MTAccount.getHostClientSecret());
        httpParams.put("grant_type", "email");
        httpParams.put("email", email);
        httpParams.put("password", password);
        httpParams.put("is_register","0");
        if (!TextUtils.isEmpty(captcha)) {
            httpParams.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", httpParams, false);

        AccountSdkHttpUtils.getInstance().requestAsync(request,
                new LoginCallback(activity,email, password, imageView,sceneType));
    }

    /**
     * Holds the activity and captcha view weakly so a pending request does not keep them
     * reachable; email and password are held strongly because a captcha retry must resend them.
     */
    private static class LoginCallback extends TextResponseCallback {
        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final WeakReference<ImageView> mImageView;
        private final String mEmail;
        private final String mPassword;
        private final SceneType mSceneType;

        LoginCallback(BaseAccountSdkActivity activity,String email, String password, ImageView imageView,SceneType sceneType) {
            mActivity = new WeakReference<>(activity);
            mImageView = new WeakReference<>(imageView);
            mEmail = email;
            mPassword = password;
            mSceneType = sceneType;
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(imageView);
        }

        @Override
        public void onResponse(int httpCode, Map<String, List<String>> headers, String result) {
            final BaseAccountSdkActivity activity = mActivity.get();
            // Computed once and checked before each UI step below; a null or finishing activity
            // skips dialogs and toasts, while logging still runs.
            boolean isActivityAlive = activity != null && !activity.isFinishing();
            if (isActivityAlive) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
            }

            // Only a 200 body is parsed; any other status is logged with its code and shown as the
            // generic request-error string.
            if (httpCode == HttpURLConnection.HTTP_OK) {
                try {
                    final AccountSdkLoginResponseBean loginResponseBean = AccountSdkJsonUtil.fromJson(
                            result, AccountSdkLoginResponseBean.class
                    );

                    // A null bean ends handling here with no message; the loading dialog was
                    // already closed above.
                    if(loginResponseBean != null){
                        AccountSdkLoginResponseBean.MetaBean metaBean = loginResponseBean.getMeta();

                        // Code 0 dismisses the captcha dialog only when the activity is alive, but
                        // successAction is called in either case.
                        if (metaBean != null && metaBean.getCode() == 0) {
                            if (isActivityAlive) {
                                activity.dismissCaptchaDialog();
                            }
                            //进入登录/注册成功流程
                            successAction(activity, loginResponseBean,mSceneType);
                        }else if (metaBean != null &&
                                metaBean.getCode() == 40719
                                && !TextUtils.isEmpty(metaBean.getMsg())) {
                            //弹出账号申诉框
                            if (isActivityAlive) {
                                // This branch needs a non-empty message; a 40719 with an empty
                                // message falls through to the captcha branch at the end.
                                activity.dismissCaptchaDialog();
                                // The appeal target is built from the email that was sent.
                                AccountSdkWidgetManager.showAccountErrorStatusDialog(
                                        activity,
                                        metaBean.getMsg(),
                                        AccountSdkLoginUtil.getLoginEmailAppeal(mEmail),
                                        metaBean.getSid());
                            }
                        }else if (metaBean != null && metaBean.getCode() == 26083
                                && !TextUtils.isEmpty(metaBean.getMsg())) {
                            // As with 40719, an empty message sends 26083 to the captcha branch.
                            // Otherwise the message is toasted and a web page is opened on the
                            // dispatch path with the sid attached.
                            if (isActivityAlive) {
                                activity.dismissCaptchaDialog();
                                errorAction(activity, metaBean.getMsg());
                                // Example: a sid of abc yields "&sid=abc"; a null sid becomes the
                                // text "&sid=null" through string concatenation.
                                String sidParam = "&" + "sid" + "=" + metaBean.getSid();
                                AccountSdkWebViewActivity.startAccountFunction(activity,
                                        MTAccount.getHostClientId(),
                                        "/index.html#/client/dispatch?action=login_protect_verify", sidParam);
                            }
                        }else {
                            // When captchaAction returns false the server message is shown via
                            // errorAction; when it returns true nothing more happens here, and a
                            // retry arrives through doNewRequest. A null meta skips every branch
                            // and ends silently.
                            if (metaBean != null && !AccountSdkCaptchaUtil.captchaAction(
                                    activity, metaBean.getCode(), metaBean.getMsg(), mImageView.get(),
                                    new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                        @Override
                                        public void doNewRequest(String captcha, ImageView captchaView) {
                                            // Each retry builds a new request and a new callback
                                            // with the stored email, password and scene, the fresh
                                            // captcha and the view the captcha flow supplies.
                                            requestAccessToken(activity, mEmail, mPassword, captcha, captchaView,mSceneType);
                                        }
                                    })) {
                                if (isActivityAlive) {
                                    activity.dismissCaptchaDialog();
                                    errorAction(activity, metaBean.getMsg());
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged with the exception text, then shown as the generic
                    // request-error string.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "LoginEmailUtil#LoginCallback",
                            AccountLogReport.convert2String(e));

                    if (isActivityAlive) {
                        errorAction(activity, activity.getResources().getString(
                                R.string.accountsdk_login_request_error));
                    }
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "LoginEmailUtil#LoginCallback",
                        AccountLogReport.httpCodeError(httpCode));

                if (isActivityAlive) {
                    errorAction(activity, activity.getResources().getString(
                            R.string.accountsdk_login_request_error));
                }
            }

        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            // Logged before the activity check, so transport failures are recorded even after the
            // screen has closed; the dialog and toast need a live activity.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "LoginEmailUtil#LoginCallback",
                    AccountLogReport.convert2String(e));

            BaseAccountSdkActivity activity = mActivity.get();
            boolean isActivityAlive = activity != null &&
                    !activity.isFinishing();
            if (isActivityAlive) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                errorAction(activity, activity.getResources().getString(
                        R.string.accountsdk_login_request_error));
            }

        }
    }
}
