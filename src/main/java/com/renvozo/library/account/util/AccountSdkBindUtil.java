/*
 * Requests a bind-phone SMS verification code from the account API and routes the asynchronous
 * answer back to the calling activity. Both requestSmsVerify variants build the same form:
 * phone_cc, phone, type bind_phone, an optional scene_type and ignore_already_registered, and the
 * common params. When a token exists they also send an Access-Token header. The first variant
 * hands the request to RequestSmsCodeCallback, which only reports to a listener. The second
 * variant also carries a signed captcha and the login context, and hands the request to
 * RequestSmsCallback, which can answer a captcha challenge by calling that variant again.
 * Callbacks hold the activity, listener and views through weak references and do their UI work
 * through runOnUiThread.
 */
package com.renvozo.library.account.util;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSdkBindUtil {

    /**
     * Both methods run on the activity's UI thread. onFailed is only called from sendFailUIAction,
     * after the error toast, and is skipped when the activity is finishing.
     */
    public interface OnSuccessListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * 请求绑定手机的短信验证码
     *
     * @param sceneType              场景化登录
     */
    public static void requestSmsVerify(final BaseAccountSdkActivity activity, final SceneType sceneType, final String areaCode,
                                        final String phoneNumber, final OnSuccessListener onSuccessListener) {
        // RequestSmsCodeCallback closes this dialog, but only when both the activity and the
        // listener are still reachable at callback time.
        AccountSdkWidgetManager.showLoadingDialog(activity);
        // The token is read once and used twice: for the common params and for the Access-Token
        // header. The header is left out when the token is null or empty.
        final String token = MTAccount.getAccessToken();
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_TEXT_VERIFY_CODE);
        HashMap<String, String> requestParams = AccountSdkHttpUtils.getCommonHttpParams();
        requestParams.put("phone_cc", areaCode);
        requestParams.put("phone", phoneNumber);
        requestParams.put("type", "bind_phone");
        // scene_type is sent only for a non-null scene other than FULL_SCREEN, so a null scene and
        // FULL_SCREEN produce the same request.
        if (null != sceneType && SceneType.FULL_SCREEN != sceneType) {
            requestParams.put("scene_type", sceneType.getType());
        }
        // Sends ignore_already_registered=1 only when MTAccount's getEnableBindingPhoneAllowAssoc
        // returns true.
        if (MTAccount.getEnableBindingPhoneAllowAssoc()) {
            requestParams.put("ignore_already_registered", "1");
        }
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, token, requestParams, false);
        if (!TextUtils.isEmpty(token)) {
            httpRequest.addHeader("Access-Token", token);
        }

        HttpClient.getInstance().requestAsync(httpRequest, new RequestSmsCodeCallback(activity, onSuccessListener));
    }

    /**
     * 请求绑定手机的短信验证码
     */
    public static void requestSmsVerify(final BaseAccountSdkActivity activity,
                                        final String areaCode, final String phone, final String platform,
                                        final String data, final String captcha, ImageView imageView,
                                        OnSuccessListener onSuccessListener, CommonWebView webView,
                                        SceneType sceneType) {
        // The captcha retry in RequestSmsCallback calls this method again with the entered captcha
        // and the same stored context, so one bind attempt can pass through here several times.
        AccountSdkWidgetManager.showLoadingDialog(activity);
        final String token = MTAccount.getAccessToken();
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_TEXT_VERIFY_CODE);
        HashMap<String, String> requestParams = AccountSdkHttpUtils.getCommonHttpParams();
        requestParams.put("phone_cc", areaCode);
        requestParams.put("phone", phone);
        requestParams.put("type", "bind_phone");
        // On the first request the captcha is usually empty and no captcha field is sent. On a
        // retry, the value sent is the one returned by AccountSdkLoginUtil.getCaptchaSigned, not
        // the raw text.
        if (!TextUtils.isEmpty(captcha)) {
            requestParams.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }
        if (null != sceneType && SceneType.FULL_SCREEN != sceneType) {
            requestParams.put("scene_type", sceneType.getType());
        }
        if (MTAccount.getEnableBindingPhoneAllowAssoc()) {
            requestParams.put("ignore_already_registered", "1");
        }
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, token, requestParams, false);
        if (!TextUtils.isEmpty(token)) {
            httpRequest.addHeader("Access-Token", token);
        }
        // The callback stores areaCode, phone, platform, data and sceneType. It needs them both to
        // open the verify-phone screen and to rebuild this same request after a captcha.
        RequestSmsCallback callback = new RequestSmsCallback(activity, areaCode, phone, platform, data, imageView,
                onSuccessListener, webView, sceneType);
        HttpClient.getInstance().requestAsync(httpRequest, callback);
    }

    /**
     * Callback for the first variant. Success is reported only to the listener. If the weak
     * reference to the activity or to the listener has been cleared, the response is dropped
     * without any UI action.
     */
    private static class RequestSmsCodeCallback extends TextResponseCallback {

        private final WeakReference<BaseAccountSdkActivity> mActivityWeakReference;
        private final WeakReference<OnSuccessListener> mListenerWeakReference;

        /**
         * Registers the listener and the callback itself with the activity through
         * putWeakRefObject, in addition to holding them weakly here.
         */
        RequestSmsCodeCallback(BaseAccountSdkActivity activity, OnSuccessListener onSuccessListener) {
            mActivityWeakReference = new WeakReference<>(activity);
            mListenerWeakReference = new WeakReference<>(onSuccessListener);
            activity.putWeakRefObject(onSuccessListener);
            activity.putWeakRefObject(this);
        }

        /**
         * Any transport exception shows the generic request-error toast and calls onFailed. The
         * error text is logged only when the debug level is not NONE.
         */
        @Override
        public void onException(HttpRequest request, Exception e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("AccountSdkBindUtil requestSmsVerify:onException " + e.toString());
            }
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            OnSuccessListener onSuccessListener = mListenerWeakReference.get();
            if (null != activity && onSuccessListener != null) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
            }
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> responseHeader, String responseBody) {
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            final OnSuccessListener onSuccessListener = mListenerWeakReference.get();
            if (null != activity && onSuccessListener != null) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                // Success requires HTTP 200, a parsed body and meta code 0. Any other status, a
                // null bean or meta, a failure without a message or malformed JSON shows the
                // generic request-error toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("AccountSdkBindUtil requestSmsVerify:" + responseBody);
                    }
                    try {
                        AccountSdkSmsVerifyBean bean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkSmsVerifyBean.class);
                        if (bean != null) {
                            AccountSdkSmsVerifyBean.MetaBean metaBean = bean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                // The success runnable is skipped if the activity is already
                                // finishing. Failure paths instead check isFinishing inside
                                // sendFailUIAction's runnable.
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSuccessListener.onSuccess();
                                        }
                                    });
                                }
                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                sendFailUIAction(activity, metaBean.getMsg(), onSuccessListener);
                            } else {
                                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                            }
                        } else {
                            sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                        }
                    } catch (JsonSyntaxException e) {
                        sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                    }

                } else {
                    sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                }
            }
        }
    }

    /**
     * Callback for the captcha-aware variant. It gates on the activity being alive and not
     * finishing, and unlike RequestSmsCodeCallback it accepts a null listener. In that case,
     * success opens AccountSdkVerifyPhoneActivity through sendVerifySuccessUIAction instead of
     * calling onSuccess.
     */
    private static class RequestSmsCallback extends TextResponseCallback {
        private final WeakReference<BaseAccountSdkActivity> mActivityWeakReference;
        private final WeakReference<OnSuccessListener> mSuccessListenerWeakReference;
        private final WeakReference<CommonWebView> mWebViewWeakReference;
        private final WeakReference<ImageView> mImageViewWeakReference;
        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mLoginData;
        private final String mPlatform;
        private final SceneType mSceneType;

        /**
         * The web view and image view are kept only weakly. All four objects, including this
         * callback, are also registered with the activity.
         */
        RequestSmsCallback(BaseAccountSdkActivity activity, String areaCode, String phone,
                           String platform, String data, ImageView imageView,
                           OnSuccessListener onSuccessListener,
                           CommonWebView webView, SceneType sceneType) {
            mActivityWeakReference = new WeakReference<>(activity);
            mSuccessListenerWeakReference = new WeakReference<>(onSuccessListener);
            mWebViewWeakReference = new WeakReference<>(webView);
            mImageViewWeakReference = new WeakReference<>(imageView);
            mAreaCode = areaCode;
            mPhoneNum = phone;
            mPlatform = platform;
            mLoginData = data;
            mSceneType = sceneType;
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(onSuccessListener);
            activity.putWeakRefObject(webView);
            activity.putWeakRefObject(imageView);
        }

        /**
         * The listener may be null or already cleared here. sendFailUIAction then only shows the
         * toast.
         */
        @Override
        public void onException(HttpRequest request, Exception e) {
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            if (null != activity && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error),
                        mSuccessListenerWeakReference.get());
            }
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> responseHeader, String responseBody) {

            final BaseAccountSdkActivity activity = mActivityWeakReference.get();
            if (null != activity && !activity.isFinishing()) {
                final OnSuccessListener onSuccessListener = mSuccessListenerWeakReference.get();
                final CommonWebView webView = mWebViewWeakReference.get();
                ImageView imageView = mImageViewWeakReference.get();
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                // A non-200 status or malformed JSON goes straight to the generic toast without
                // dismissing the captcha dialog. The other failure branches dismiss it first.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        AccountSdkSmsVerifyBean bean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkSmsVerifyBean.class);
                        if (bean != null) {
                            final AccountSdkSmsVerifyBean.MetaBean meta = bean.getMeta();
                            // Meta code 0 closes any open captcha dialog before reporting success.
                            // With a listener, onSuccess is called; without one, the verify-phone
                            // screen is opened.
                            if (meta != null && meta.getCode() == 0) {
                                activity.dismissCaptchaDialog();
                                if (onSuccessListener == null) {
                                    sendVerifySuccessUIAction(activity, mAreaCode, mPhoneNum, mPlatform, mLoginData, webView);
                                } else if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSuccessListener.onSuccess();
                                        }
                                    });
                                }
                            } else if (meta != null && !AccountSdkCaptchaUtil.captchaAction(activity, meta.getCode(),
                                    meta.getMsg(), imageView, new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                        @Override
                                        public void doNewRequest(String captcha, ImageView imageView) {
                                            // Runs when the user submits a captcha. The stored
                                            // area code, phone, platform, login data and scene
                                            // type are reused, together with the new captcha and
                                            // image view, so the retry's response is handled by a
                                            // fresh RequestSmsCallback.
                                            requestSmsVerify(activity, mAreaCode, mPhoneNum, mPlatform, mLoginData,
                                                    captcha, imageView, onSuccessListener,
                                                    webView, mSceneType);
                                        }
                                    })) {
                                // Reached only when meta has a non-zero code and captchaAction
                                // returns false. The server's own message is shown. When
                                // captchaAction returns true, this callback does nothing further.
                                activity.dismissCaptchaDialog();
                                sendFailUIAction(activity, meta.getMsg(), onSuccessListener);
                            } else if (meta == null) {
                                activity.dismissCaptchaDialog();
                                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                            }
                        } else {
                            activity.dismissCaptchaDialog();
                            sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                        }
                    } catch (JsonSyntaxException e) {
                        sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                    }
                } else {
                    sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                }
            }
        }
    }

    /**
     * The work is posted to the UI thread, and isFinishing is checked inside the runnable. The
     * activity may start finishing between the post and the run, and then neither the toast nor
     * onFailed happens.
     */
    private static void sendFailUIAction(final BaseAccountSdkActivity activity, final String msg, final OnSuccessListener onSuccessListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                activity.toastOnUIThreadCenter(msg);
                if (null != onSuccessListener) {
                    onSuccessListener.onFailed();
                }
            }
        });
    }

    /**
     * Starts AccountSdkVerifyPhoneActivity for result with request code 18. The phone, area code,
     * platform and login data travel in an AccountSdkVerifyPhoneDataBean under the extra
     * "verify_data", with from set to 2.
     */
    public static void sendVerifySuccessUIAction(final BaseAccountSdkActivity activity,
                                                 final String areaCode, final String phone,
                                                 final String platform, final String data,
                                                 final CommonWebView webView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The web view cannot travel in the Intent, so it is handed over through the
                // static mWebView field. That field is set before startActivityForResult, so it is
                // in place before the new activity can read it.
                AccountSdkVerifyPhoneActivity.mWebView = webView;
                Intent intent = new Intent(activity, AccountSdkVerifyPhoneActivity.class);
                AccountSdkVerifyPhoneDataBean dataBean = new AccountSdkVerifyPhoneDataBean();
                dataBean.setFrom(2);
                dataBean.setPhoneCC(areaCode);
                dataBean.setPhoneNum(phone);
                dataBean.setPlatform(platform);
                dataBean.setLoginData(data);
                intent.putExtra("verify_data", dataBean);
                activity.startActivityForResult(intent, 18);
            }
        });
    }

}
