/*
 * Shows the signed-in user's name and phone from the stored login, then asks the server for the
 * current user and shows that once it arrives. When the server's user differs from the stored one,
 * it is written back to the account list and posted as a CODE_USER_UPDATE AccountSdkNoticeEvent
 * carrying the new user JSON. The logout button calls MTAccount.logout and posts
 * AccountSdkLogoutEvent with this page, without finishing the page itself. Without a stored login
 * or an active session, the page closes right after its views are wired.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserResponseBean;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.http.GlobalErrorHandler;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Account and security: shows the signed-in user (refreshed from the server; a change is told to
 * the host as notice 5000) and logs out (AccountSdkLogoutEvent).
 */
public class AccountSdkAccountSecurityActivity extends BaseAccountSdkActivity {
    private TextView nameView;
    private TextView phoneView;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSdkAccountSecurityActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_account_security_activity);
        nameView = findViewById(R.id.accountsdk_security_name);
        phoneView = findViewById(R.id.accountsdk_security_phone);
        ((AccountSdkNewTopBar) findViewById(R.id.accountsdk_login_top_bar)).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.accountsdk_security_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout runs before the event is posted, so handlers of AccountSdkLogoutEvent see
                // the state after logout.
                MTAccount.logout();
                EventBus.getDefault().post(new AccountSdkLogoutEvent(AccountSdkAccountSecurityActivity.this));
            }
        });
        // The check comes after the listeners are set, so showUser and refreshUser only run with
        // both a stored login and a live session.
        AccountSdkLoginSuccessBean login = AccountSdkPersistentDataUtils.readCurrentLogin();
        if (login == null || !MTAccount.isLogin()) {
            finish();
            return;
        }
        showUser(login.getUser());
        refreshUser();
    }

    private void showUser(AccountSdkLoginSuccessBean.UserBean user) {
        // A null user leaves the current text; null fields of a user are set as given.
        if (user != null) {
            nameView.setText(user.getScreen_name());
            phoneView.setText(user.getPhone());
        }
    }

    /** Reads the user from the server; a stored user that changed is saved and noticed (5000). */
    private void refreshUser() {
        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_USER_SHOW);
        AccountSdkHttpUtils.addCommonParams2Request(request, false, MTAccount.getAccessToken(), AccountSdkHttpUtils.getCommonHttpParams(), true);
        AccountSdkHttpUtils.getInstance().requestAsync(request, new TextResponseCallback() {
            @Override
            public void onResponse(int code, Map<String, List<String>> headers, String body) {
                // Any status other than 200 is dropped silently and the stored user stays on
                // screen.
                if (code != HttpURLConnection.HTTP_OK) {
                    return;
                }
                final AccountSdkUserResponseBean bean;
                // Malformed JSON is logged and ignored instead of being thrown out of the HTTP
                // callback.
                try {
                    bean = AccountSdkJsonUtil.fromJson(body, AccountSdkUserResponseBean.class);
                } catch (RuntimeException e) {
                    AccountSdkLog.w("user: " + e);
                    return;
                }
                if (bean == null || bean.getMeta() == null) {
                    return;
                }
                // A non-zero meta code is an error from the server; GlobalErrorHandler gets the
                // code, message and this page, and nothing is saved or shown.
                if (bean.getMeta().getCode() != 0) {
                    GlobalErrorHandler.handleResponse(bean.getMeta().getCode(), bean.getMeta().getMsg(), AccountSdkAccountSecurityActivity.this, null);
                    return;
                }
                // The login is read again here instead of reused from onCreate, so the comparison
                // and update work on what is stored now.
                AccountSdkLoginSuccessBean login = AccountSdkPersistentDataUtils.readCurrentLogin();
                if (login == null || bean.getResponse() == null) {
                    return;
                }
                String newUser = AccountSdkJsonUtil.toJson(bean.getResponse());
                // Changes are found by comparing the JSON text of both users; equal strings mean
                // nothing is written or posted, though the view is still refreshed below.
                if (!newUser.equals(AccountSdkJsonUtil.toJson(login.getUser()))) {
                    login.setUser(bean.getResponse());
                    AccountSdkPersistentDataUtils.updateAccountList("update", "0", login);
                    EventBus.getDefault().post(new AccountSdkNoticeEvent(AccountSdkNoticeEvent.CODE_USER_UPDATE, newUser));
                }
                // Views are set through runOnUiThread, since the response callback is not on a
                // known thread; this runs whether or not the user changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUser(bean.getResponse());
                    }
                });
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                // Network failures are only logged; the stored user stays on screen.
                AccountSdkLog.w("user: " + e);
            }
        });
    }
}
