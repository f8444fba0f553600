/*
 * Runs the phone-binding step that follows a verify code. checkPhoneRegistered asks the server
 * whether the phone is registered. If it is not, requestBindPhone binds it, or creates the account
 * during a register flow. If it is, a dialog shows the existing account, and confirming calls
 * requestAssocPhone. A 40801 reply to that call opens a second dialog that retries with
 * allow_update=1. Each request runs asynchronously through a static callback that holds the
 * activity, this object and the listener by AccountObjectReference. Outcomes are posted on
 * EventBus as AccountSdkBindPhoneResultEvent, with 0 as the first argument from the bind flow and
 * 1 from the assoc flow. The static fields of AccountSdkBindVerifyPhoneUtil (mAccessToken,
 * mRegisterProcess, mRegisterToken, mFrom, mLoginData) choose the endpoints, tokens and login
 * data.
 */
package com.renvozo.library.account.activity.screen.verify;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountObjectReference;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkBindVerifyPhoneUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkWidgetManager;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.widget.AccountSdkBindPhoneDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkBindVerifyPhone {
    /**
     * Dialog showing the already-registered account; it stays open after confirm and is closed by
     * closeBindDialog, either on cancel or once association succeeds.
     */
    private AccountSdkBindPhoneDialog mAccountSdkBindDialog;
    /**
     * Dialog offering to retry association with allow_update; showAssocFailDialog dismisses and
     * replaces it each time it runs, so retries never stack dialogs.
     */
    private AccountSdkBindPhoneDialog mAccountSdkAssocDialog;

    /**
     * Entry point of the flow. The loading dialog opened here is closed by
     * CheckPhoneRegisteredCallback on every path where the activity is still usable. Registration
     * status, not the caller, decides whether binding or association follows.
     */
    public void checkPhoneRegistered(final BaseAccountSdkActivity activity, final String areaCode,
            final String phone, final String verifyCode, final BindUIMode bindUIMode,
            final OnResponseListener responseListener) {
        AccountSdkWidgetManager.showLoadingDialog(activity);

        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_IS_PHONE_REGISTERED);

        // The same three phone fields (phone_cc, phone, verify_code) are sent by all three
        // requests, so the server checks the verify code again at each step.
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("phone_cc", areaCode);
        params.put("phone", phone);
        params.put("verify_code", verifyCode);

        // Here the common params are built from the logged-in token before the fallback below, so
        // mAccessToken from the bind util reaches only the Access-Token header. requestBindPhone
        // and requestAssocPhone apply the fallback first.
        String access_token = AccountSdkHttpUtils.getAccessToken(MTAccount.getAccessToken());
        AccountSdkHttpUtils.addCommonParams2Request(request, false, access_token, params, true);
        if (TextUtils.isEmpty(access_token)) {
            access_token = AccountSdkBindVerifyPhoneUtil.mAccessToken;
        }
        if (!TextUtils.isEmpty(access_token)) {
            request.addHeader("Access-Token", access_token);
        }

        CheckPhoneRegisteredCallback callback = new CheckPhoneRegisteredCallback(this, activity, areaCode, phone,
                verifyCode, bindUIMode, responseListener);

        // Returns at once; everything after this point happens in the callback.
        HttpClient.getInstance().requestAsync(request, callback);
    }

    /**
     * Toasts a message on the UI thread so it can be called from the HTTP callbacks whatever
     * thread they run on. It does nothing once the activity is finishing, so no toast is raised
     * over a closing screen.
     */
    private void errorAction(final BaseAccountSdkActivity activity, final String msg) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(msg);
            }
        });

    }

    /**
     * Handles the registration-check reply and branches into binding or the already-registered
     * dialog. It keeps the request's phone data so the next request can reuse it unchanged.
     */
    private static class CheckPhoneRegisteredCallback extends TextResponseCallback {
        private final AccountObjectReference<BaseAccountSdkActivity> mActivityWeakReference;
        private final AccountObjectReference<AccountSdkBindVerifyPhone> mVerifyPhoneWeakReference;
        private final AccountObjectReference<OnResponseListener> mResponseListenerWeakReference;
        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mVerifyCode;
        private final BindUIMode mBindUIMode;

        CheckPhoneRegisteredCallback(AccountSdkBindVerifyPhone verifyPhone, BaseAccountSdkActivity activity,
                String areaCode, String phone, String verifyCode, BindUIMode bindUIMode,
                OnResponseListener responseListener) {
            // If the activity is already finishing when the request starts, the references are
            // made strong so the reply can still be handled. Otherwise they are weak, so an
            // in-flight request does not keep the activity alive. isRefStrong() later lets a
            // strongly held, finishing activity still pass the usability checks.
            this.mActivityWeakReference = activity.isFinishing()
                    ? AccountObjectReference.makeStrongRef(activity)
                    : AccountObjectReference.makeWeakRef(activity);
            this.mAreaCode = areaCode;
            this.mPhoneNum = phone;
            this.mVerifyCode = verifyCode;
            this.mBindUIMode = bindUIMode;
            this.mResponseListenerWeakReference = activity.isFinishing()
                    ? AccountObjectReference.makeStrongRef(responseListener)
                    : AccountObjectReference.makeWeakRef(responseListener);
            mVerifyPhoneWeakReference = activity.isFinishing()
                    ? AccountObjectReference.makeStrongRef(verifyPhone)
                    : AccountObjectReference.makeWeakRef(verifyPhone);
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(responseListener);
            activity.putWeakRefObject(verifyPhone);
        }

        @Override
        public void onException(HttpRequest httpRequest, Exception e) {
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            if (activity != null && (mActivityWeakReference.isRefStrong() || !activity.isFinishing())) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                final AccountSdkBindVerifyPhone verifyPhone = mVerifyPhoneWeakReference.get();
                if (verifyPhone != null) {
                    verifyPhone.errorAction(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }

            }
        }

        @Override
        public void onResponse(int httpCode, Map<String, List<String>> headerFields, String response) {
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            // These early returns skip closing the loading dialog, but by then the activity is
            // gone or finishing and is not strongly held.
            if (activity == null) {
                return;
            }
            if ((!mActivityWeakReference.isRefStrong() && activity.isFinishing())) {
                return;
            }

            final AccountSdkBindVerifyPhone verifyPhone = mVerifyPhoneWeakReference.get();
            if (verifyPhone == null) {
                return;
            }

            // The listener is fetched without a null check because it is only needed on the error
            // branch, where it is checked.
            OnResponseListener responseListener = mResponseListenerWeakReference.get();
            if (httpCode == HttpURLConnection.HTTP_OK) {
                try {
                    AccountSdkIsRegisteredBean registeredBean =
                            AccountSdkJsonUtil.fromJson(response, AccountSdkIsRegisteredBean.class);
                    if (registeredBean != null) {
                        AccountSdkIsRegisteredBean.MetaBean meta = registeredBean.getMeta();
                        // Only meta code 0 continues the flow. A null response info then ends it
                        // with just the loading dialog closed.
                        if (meta != null && meta.getCode() == 0) {
                            AccountSdkIsRegisteredBean.ResponseInfo responseInfo = registeredBean.getResponse();
                            if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getIs_registered() + "")) {
                                AccountSdkIsRegisteredBean.UserData userData = responseInfo.getUser();
                                // is_registered 0 means the phone is free, so it is bound
                                // directly. Any other value, such as 1, opens the dialog with the
                                // existing account's screen name and avatar.
                                if (responseInfo.getIs_registered() == 0) {//首次绑定
                                    verifyPhone.requestBindPhone(activity, mAreaCode, mPhoneNum, mVerifyCode);
                                } else {//已注册
                                    verifyPhone.showBindFailDialog(activity, userData, mAreaCode, mPhoneNum,
                                            mVerifyCode, mBindUIMode);
                                }
                            }
                        } else {
                            // A non-zero meta code with a message first passes the code to the
                            // listener, so the caller can react to a bad verify code, and then
                            // toasts the message. A null meta or an empty message shows nothing.
                            if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                if (responseListener != null) {
                                    responseListener.onVerifyCodeError(meta.getCode());
                                }
                                verifyPhone.errorAction(activity, meta.getMsg());
                            }
                        }
                    } else {
                        verifyPhone.errorAction(activity,
                                activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    verifyPhone.errorAction(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                verifyPhone.errorAction(activity,
                        activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
            // Reached on every path past the early returns, including after the next request has
            // been started.
            AccountSdkWidgetManager.closeLoadingDialog(activity);
        }

    }

    /**
     * Tells the caller which server meta code rejected the registration check, when that reply
     * carried a message.
     */
    public interface OnResponseListener {
        void onVerifyCodeError(int errorCode);
    }

    /**
     * Built inside runOnUiThread because the call comes from the HTTP callback. Touching outside
     * does not cancel it, so the user must pick a button.
     */
    private void showBindFailDialog(final BaseAccountSdkActivity activity,
            final AccountSdkIsRegisteredBean.UserData userData, final String areaCode, final String phone,
            final String verifyCode, final BindUIMode bindUIMode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAccountSdkBindDialog = new AccountSdkBindPhoneDialog.Builder(activity)
                        .setTitleText(activity.getString(R.string.accountsdk_login_dialog_title))
                        .setName(userData.getScreen_name())
                        .setAvatar(userData.getAvatar())
                        .setContentText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_content))
                        .setCancelText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                        .setConfirmText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_sure))
                        .setCancelableOnTouch(false)
                        .setCancelOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel abandons this phone: the bind phone dialog activity is
                                // reopened with the same UI mode and this activity finishes.
                                closeBindDialog();
                                AccountSdkBindPhoneDialogActivity.startActivity(activity, bindUIMode);
                                activity.finish();
                            }
                        }).setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm sends the first association attempt without
                                // allow_update. The dialog is left open until
                                // assocResponseUIAction closes it on success.
                                requestAssocPhone(activity, areaCode, phone, verifyCode, false, bindUIMode);
                            }
                        }).create();
                mAccountSdkBindDialog.show();
            }
        });
    }

    /**
     * The null and isShowing checks let this be called when no bind dialog was built or it was
     * already dismissed.
     */
    private void closeBindDialog() {
        if (mAccountSdkBindDialog != null && mAccountSdkBindDialog.isShowing()) {
            mAccountSdkBindDialog.dismiss();
        }
    }

    private void requestBindPhone(final BaseAccountSdkActivity activity, final String areaCode, final String phone,
            final String verifyCode) {
        AccountSdkWidgetManager.showLoadingDialog(activity);
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_BIND_PHONE;
        // In a register flow with a non-empty register token, the account-create endpoint replaces
        // bind-phone, and the token is sent as register_token below. Otherwise the plain bind
        // endpoint is used.
        if (AccountSdkBindVerifyPhoneUtil.mRegisterProcess
                && !TextUtils.isEmpty(AccountSdkBindVerifyPhoneUtil.mRegisterToken)) {
            url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCOUNT_CREATE;
        }
        HttpRequest request = new HttpRequest();
        request.url(url);
        HashMap<String, String> commonMap = AccountSdkHttpUtils.getCommonHttpParams();
        commonMap.put("phone_cc", areaCode);
        commonMap.put("phone", phone);
        commonMap.put("verify_code", verifyCode);

        String access_token = AccountSdkHttpUtils.getAccessToken(MTAccount.getAccessToken());
        if (AccountSdkBindVerifyPhoneUtil.mRegisterProcess
                && !TextUtils.isEmpty(AccountSdkBindVerifyPhoneUtil.mRegisterToken)) {
            commonMap.put("register_token", AccountSdkBindVerifyPhoneUtil.mRegisterToken);
        }
        // The token from the bind util is used when no token comes from MTAccount. The fallback
        // happens before the common params are built, so both the params and the header use it.
        if (TextUtils.isEmpty(access_token)) {
            access_token = AccountSdkBindVerifyPhoneUtil.mAccessToken;
        }

        AccountSdkHttpUtils.addCommonParams2Request(request, false, access_token, commonMap, true);

        if (!TextUtils.isEmpty(access_token)) {
            request.addHeader("Access-Token", access_token);
        }

        RequestBindPhoneCallback callback = new RequestBindPhoneCallback(this, activity);

        HttpClient.getInstance().requestAsync(request, callback);
    }

    /**
     * Handles the bind or create reply. It stores the login or account data and posts a
     * first-argument-0 result event on each path through its two methods.
     */
    private static class RequestBindPhoneCallback extends TextResponseCallback {
        private final AccountObjectReference<BaseAccountSdkActivity> mActivityWeakReference;
        private final AccountObjectReference<AccountSdkBindVerifyPhone> mVerifyPhoneWeakReference;

        RequestBindPhoneCallback(AccountSdkBindVerifyPhone verifyPhone,
                BaseAccountSdkActivity activity) {
            this.mActivityWeakReference = activity.isFinishing()
                    ? AccountObjectReference.makeStrongRef(activity)
                    : AccountObjectReference.makeWeakRef(activity);
            this.mVerifyPhoneWeakReference = activity.isFinishing()
                    ? AccountObjectReference.makeStrongRef(verifyPhone)
                    : AccountObjectReference.makeWeakRef(verifyPhone);
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(verifyPhone);
        }

        @Override
        public void onException(HttpRequest httpRequest, Exception e) {
            // Posted before any activity check, so subscribers learn of the failure even when the
            // activity is gone.
            EventBus.getDefault().post(new AccountSdkBindPhoneResultEvent(0, false));
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            if (activity != null && (mActivityWeakReference.isRefStrong() || !activity.isFinishing())) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                final AccountSdkBindVerifyPhone verifyPhone = mVerifyPhoneWeakReference.get();
                if (verifyPhone != null) {
                    verifyPhone.errorAction(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onResponse(int httpCode, Map<String, List<String>> headerFields, String response) {
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            final AccountSdkBindVerifyPhone verifyPhone = mVerifyPhoneWeakReference.get();
            // actionSupporting ends up true only when the activity is usable and the verifier
            // still exists. It gates the UI calls below, but not the stored data or the events.
            boolean actionSupporting = true;
            if (activity != null && (mActivityWeakReference.isRefStrong() || !activity.isFinishing())) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                actionSupporting = verifyPhone != null;
            } else {
                actionSupporting = false;
            }

            if (httpCode == HttpURLConnection.HTTP_OK) {
                AccountSdkBindPhoneResultEvent event = null;
                try {
                    AccountSdkLoginResponseBean responseBean =
                            AccountSdkJsonUtil.fromJson(response, AccountSdkLoginResponseBean.class);
                    if (responseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = responseBean.getMeta();
                        if (meta != null && meta.getCode() == 0) {
                            // With no account logged in, the reply is turned into a login through
                            // loginSuccessAction using the source from mFrom. With a logged-in
                            // account, the stored account list is updated instead.
                            if (!MTAccount.isLogin()) {
                                AccountSdkLoginSuccessUtil.loginSuccessAction(activity,
                                        0, AccountSdkBindVerifyPhoneUtil.mFrom,
                                        AccountSdkJsonUtil.toJson(responseBean.getResponse()), false);
                            } else {
                                AccountSdkPersistentDataUtils.updateAccountList("update", "0",
                                        responseBean.getResponse());
                                AccountSdkUserHistoryBean historyBean = new AccountSdkUserHistoryBean();
                                // The history entry is refreshed only when the reply carries both
                                // a response and a user, using the uid, phone_cc and phone from
                                // that reply.
                                if (responseBean.getResponse() != null && responseBean.getResponse().getUser() != null) {
                                    historyBean.setUid(responseBean.getResponse().getUid() + "");
                                    historyBean.setPhone_cc(responseBean.getResponse().getUser().getPhone_cc() + "");
                                    historyBean.setPhone(responseBean.getResponse().getUser().getPhone());
                                    AccountSdkPersistentDataUtils.refreshHistoryUserInfo(historyBean);
                                }
                            }
                            // Success is set only for meta code 0. Every other outcome on the 200
                            // path leaves event null for the finally block.
                            event = new AccountSdkBindPhoneResultEvent(0, true);
                            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "3", "C12A3L1");
                            if (actionSupporting) {
                                verifyPhone.bindPhoneSuccessUIAction(activity);
                            }
                        } else {
                            // Any non-zero meta code toasts the server message if there is one.
                            // The event still reports failure either way.
                            if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                if (actionSupporting) {
                                    verifyPhone.errorAction(activity, meta.getMsg());
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (actionSupporting) {
                        verifyPhone.errorAction(activity,
                                activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } finally {
                    // Exactly one event is posted for a 200 reply. A null bean, a non-zero code or
                    // a JSON error all give (0, false), while meta code 0 gives (0, true).
                    if (event == null) {
                        event = new AccountSdkBindPhoneResultEvent(0, false);
                    }
                    EventBus.getDefault().post(event);
                }
            } else {
                // A non-200 status posts the failure and toasts the generic request error.
                EventBus.getDefault().post(new AccountSdkBindPhoneResultEvent(0, false));
                if (actionSupporting) {
                    verifyPhone.errorAction(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }
    }

    /**
     * Closes the screen on the UI thread once binding succeeded, because the callback may not run
     * on that thread.
     */
    private void bindPhoneSuccessUIAction(final BaseAccountSdkActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * allow_update is false on the first attempt from the bind dialog and true on the retry from
     * the assoc fail dialog. Only a true value adds allow_update=1 to the request.
     */
    private void requestAssocPhone(final BaseAccountSdkActivity activity, final String areaCode, final String phone,
            final String verifyCode, final boolean allow_update, final BindUIMode bindUIMode) {
        AccountSdkWidgetManager.showLoadingDialog(activity);
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ASSOC_PHONE;

        // In a register flow with a non-empty register token, the create-and-assoc endpoint
        // replaces assoc-phone, and register_token is added to the params below.
        if (AccountSdkBindVerifyPhoneUtil.mRegisterProcess
                && !TextUtils.isEmpty(AccountSdkBindVerifyPhoneUtil.mRegisterToken)) {
            url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_CREATE_AND_ASSOC_PHONE;
        }

        HttpRequest request = new HttpRequest();
        request.url(url);

        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("phone_cc", areaCode);
        params.put("phone", phone);
        params.put("verify_code", verifyCode);
        if (allow_update) {
            params.put("allow_update", "1");
        }
        if (AccountSdkBindVerifyPhoneUtil.mRegisterProcess
                && !TextUtils.isEmpty(AccountSdkBindVerifyPhoneUtil.mRegisterToken)) {
            params.put("register_token", AccountSdkBindVerifyPhoneUtil.mRegisterToken);
        }

        String access_token = AccountSdkHttpUtils.getAccessToken(MTAccount.getAccessToken());
        if (TextUtils.isEmpty(access_token)) {
            access_token = AccountSdkBindVerifyPhoneUtil.mAccessToken;
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, access_token, params, true);
        if (!TextUtils.isEmpty(access_token)) {
            request.addHeader("Access-Token", access_token);
        }

        AssocPhoneCallback callback =
                new AssocPhoneCallback(this, activity, areaCode, phone, verifyCode, bindUIMode);

        HttpClient.getInstance().requestAsync(request, callback);
    }

    /**
     * Handles the association reply. It keeps the phone data and UI mode so assocResponseUIAction
     * can offer a retry with the same values.
     */
    private static class AssocPhoneCallback extends TextResponseCallback {
        private final AccountObjectReference<AccountSdkBindVerifyPhone> mVerifyPhoneWeakReference;
        private final AccountObjectReference<BaseAccountSdkActivity> mActivityWeakReference;
        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mVerifyCode;
        private final BindUIMode mBindUIMode;

        AssocPhoneCallback(AccountSdkBindVerifyPhone verifyPhone,
                BaseAccountSdkActivity activity,
                String areaCode,
                String phone,
                String verifyCode,
                BindUIMode bindUIMode) {
            this.mAreaCode = areaCode;
            this.mPhoneNum = phone;
            this.mVerifyCode = verifyCode;
            mBindUIMode = bindUIMode;
            mVerifyPhoneWeakReference = activity.isFinishing()
                    ? AccountObjectReference.makeStrongRef(verifyPhone)
                    : AccountObjectReference.makeWeakRef(verifyPhone);
            mActivityWeakReference = activity.isFinishing()
                    ? AccountObjectReference.makeStrongRef(activity)
                    : AccountObjectReference.makeWeakRef(activity);
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(verifyPhone);
        }

        @Override
        public void onException(HttpRequest httpRequest, Exception e) {
            // Posted before checking the activity, so the assoc flow reports (1, false) even when
            // nothing can be shown.
            EventBus.getDefault().post(new AccountSdkBindPhoneResultEvent(1, false));
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            if (activity != null && (mActivityWeakReference.isRefStrong() || !activity.isFinishing())) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                final AccountSdkBindVerifyPhone verifyPhone = mVerifyPhoneWeakReference.get();
                if (verifyPhone != null) {
                    verifyPhone.errorAction(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onResponse(final int httpCode, Map<String, List<String>> headerFields, final String response) {
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            final AccountSdkBindVerifyPhone verifyPhone = mVerifyPhoneWeakReference.get();
            boolean isActivitySupporting = true;
            if (activity != null && (mActivityWeakReference.isRefStrong() || !activity.isFinishing())) {
                isActivitySupporting = true;
                AccountSdkWidgetManager.closeLoadingDialog(activity);
            } else {
                isActivitySupporting = false;
            }

            // On 200 the result event is left to assocResponseUIAction, so it is posted only when
            // the activity is usable and the verifier exists.
            if (httpCode == HttpURLConnection.HTTP_OK) {
                if (isActivitySupporting && verifyPhone != null) {
                    verifyPhone.assocResponseUIAction(activity, mAreaCode, mPhoneNum, mVerifyCode,
                            response, mBindUIMode);
                }
            } else {
                // A non-200 status posts (1, false) itself, because assocResponseUIAction is not
                // reached on this path.
                EventBus.getDefault().post(new AccountSdkBindPhoneResultEvent(1, false));
                if (isActivitySupporting && verifyPhone != null) {
                    verifyPhone.errorAction(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }
    }

    /**
     * Parses the association reply and applies it. It decides between success, a 40801 retry
     * dialog, or an error toast. The finally block posts the result event except on the 40801
     * path, where the dialog takes over that duty.
     */
    private void assocResponseUIAction(final BaseAccountSdkActivity activity,
            final String areaCode,
            final String phone,
            final String verifyCode,
            final String responseData,
            final BindUIMode bindUIMode) {
        boolean isAssocFailUIAction = false;
        AccountSdkBindPhoneResultEvent event = null;
        try {
            AccountSdkAssocPhoneBean assocPhoneBean =
                    AccountSdkJsonUtil.fromJson(responseData, AccountSdkAssocPhoneBean.class);
            // Returning here still runs the finally block, so a null bean or a null meta posts (1,
            // false).
            if (assocPhoneBean == null) {
                return;
            }
            AccountSdkAssocPhoneBean.MetaBean meta = assocPhoneBean.getMeta();
            if (meta == null) {
                return;
            }
            if (meta.getCode() == 0) {//关联成功
                // With no account logged in, login is completed from the login data and source
                // kept by the bind util, with the assoc fields added.
                if (!MTAccount.isLogin()) {
                    String loginExtraData = AccountSdkBindVerifyPhoneUtil.mLoginData;
                    String loginFrom = AccountSdkBindVerifyPhoneUtil.mFrom;
                    AccountSdkLoginSuccessBean loginResponseBean = AccountSdkJsonUtil.fromJson(loginExtraData, AccountSdkLoginSuccessBean.class);
                    if (loginResponseBean != null) {
                        loginResponseBean.getUser().setAssoc_phone(assocPhoneBean.getResponse().getAssoc_phone());
                        loginResponseBean.getUser().setAssoc_phone_cc(assocPhoneBean.getResponse().getAssoc_phone_cc());
                        loginResponseBean.getUser().setAssoc_uid(assocPhoneBean.getResponse().getAssoc_uid());
                        loginResponseBean.getUser().setAssoc_phone_encoded(assocPhoneBean.getResponse().getAssoc_phone_encoded());
                        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 1, loginFrom, AccountSdkJsonUtil.toJson(loginResponseBean), false);
                    }
                } else {
                    // Reads the stored login info as a list and writes the assoc fields into its
                    // first entry, then saves it back through updateAccountList.
                    List<AccountSdkLoginSuccessBean> accountBeans = AccountSdkJsonUtil.fromJsonToList(AccountSdkPersistentDataUtils.readLoginSuccessUserInfo(),AccountSdkLoginSuccessBean.class);
                    if (accountBeans != null) {
                        AccountSdkLoginSuccessBean accountBean = accountBeans.get(0);
                        accountBean.getUser().setAssoc_phone(assocPhoneBean.getResponse().getAssoc_phone());
                        accountBean.getUser().setAssoc_phone_cc(assocPhoneBean.getResponse().getAssoc_phone_cc());
                        accountBean.getUser().setAssoc_uid(assocPhoneBean.getResponse().getAssoc_uid());
                        accountBean.getUser().setAssoc_phone_encoded(assocPhoneBean.getResponse().getAssoc_phone_encoded());
                        AccountSdkPersistentDataUtils.updateAccountList("update", "0", accountBean);
                    }
                }
                // Closing the bind dialog is skipped when the activity is already finishing.
                // Posting it before assocSuccessUIAction keeps close-then-finish order on the UI
                // thread.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeBindDialog();
                        }
                    });
                }
                event = new AccountSdkBindPhoneResultEvent(1, true);
                assocSuccessUIAction(activity);
            } else if (meta.getCode() == 40801) {//未关联
                isAssocFailUIAction = true;
                showAssocFailDialog(activity, areaCode, phone, verifyCode, bindUIMode);
            } else {
                // Any other meta code toasts the server message, and the finally block posts (1,
                // false).
                errorAction(activity, meta.getMsg());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A JSON error toasts only while the activity is alive, but the failure event is
            // posted regardless.
            if (!activity.isFinishing()) {
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        } finally {
            if (!isAssocFailUIAction) {
                if (event == null) {
                    event = new AccountSdkBindPhoneResultEvent(1, false);
                }
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Finishes the activity on the UI thread after a successful association, queued after the
     * runnable that closes the bind dialog.
     */
    private void assocSuccessUIAction(final BaseAccountSdkActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });

    }

    /**
     * Runs on the UI thread. The dialog carries no name or avatar, only the retry prompt.
     */
    private void showAssocFailDialog(final BaseAccountSdkActivity activity,
            final String areaCode,
            final String phone,
            final String verifyCode,
            final BindUIMode bindUIMode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog left from an earlier attempt is dismissed first, so only one assoc
                // dialog is open at a time.
                if (mAccountSdkAssocDialog != null) {
                    mAccountSdkAssocDialog.dismiss();
                    mAccountSdkAssocDialog = null;
                }
                mAccountSdkAssocDialog = new AccountSdkBindPhoneDialog.Builder(activity)
                        .setTitleText(activity.getString(R.string.accountsdk_login_dialog_title))
                        .setName("")
                        .setAvatar("")
                        .setContentText(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
                        .setCancelText(activity.getString(R.string.accountsdk_cancel))
                        .setConfirmText(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
                        .setCancelableOnTouch(false)
                        .setCancelOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel posts the failure that assocResponseUIAction held back,
                                // then returns to the bind phone dialog activity with the same UI
                                // mode and finishes this one.
                                EventBus.getDefault().post(new AccountSdkBindPhoneResultEvent(1, false));
                                mAccountSdkAssocDialog.dismiss();
                                AccountSdkBindPhoneDialogActivity.startActivity(activity, bindUIMode);
                                activity.finish();
                            }
                        }).setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAccountSdkAssocDialog.dismiss();
                                // The retry sends allow_update=1 with the same phone data. Its
                                // AssocPhoneCallback and assocResponseUIAction then post the event
                                // for that attempt.
                                requestAssocPhone(activity, areaCode, phone, verifyCode, true, bindUIMode);
                            }
                        }).create();
                // When show throws, the flow-1 event deferred by assocResponseUIAction is posted
                // here as a failure.
                try {
                    mAccountSdkAssocDialog.show();
                } catch (Throwable e) {
                    EventBus.getDefault().post(new AccountSdkBindPhoneResultEvent(1, false));
                }
            }
        });
    }
}
