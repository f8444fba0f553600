/*
 * Exercises the login screens and session under Robolectric against the stub server. It covers
 * SMS-code login from MTAccount.login, a wrong code and resend, the history page, a platform login
 * through the app's OnPlatformLoginListener, and the security page's notices and logout.
 * openCodeStep and login chain the common path (phone page, code request, code step, typed code,
 * register event), and later tests reuse them to get a logged-in user. Codes come from AccountStub
 * for scene "login" and country "86", waits use Await.until, and outcomes are read from events
 * posted to the per-test collector.
 */
package com.renvozo.library.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.renvozo.library.account.activity.login.AccountSdkAccountSecurityActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginHistoryActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.screen.fragment.LoginSmsVerifyFragment;
import com.renvozo.library.account.activity.screen.verify.AccountSdkLoginSmsVerifyDialogActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.skin.patient.Await;
import com.renvozo.stub.AccountStub;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Login by SMS code, history page, platform login, session, logout and notices. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private AccountTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.startServer();
        // Clears any platform-login listener, because one test installs its own through this same
        // static setter.
        MTAccount.setOnPlatformLoginListener(null);
        events = new AccountTestSupport.Events();
    }

    @After
    public void tearDown() {
        events.close();
    }

    /** MTAccount.login → phone page → code requested → SMS-code step; returns the step. */
    private LoginSmsVerifyFragment openCodeStep(String phone) {
        // With no history user stored, login must start the phone page, which the assertion below
        // checks.
        MTAccount.login(RuntimeEnvironment.getApplication());
        Intent intent = AccountTestSupport.nextStarted();
        assertEquals(AccountSdkLoginPhoneActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity page = Robolectric.buildActivity(AccountSdkLoginPhoneActivity.class, intent).setup().get();
        AccountTestSupport.type(page.getWindow().getDecorView(), R.id.accountsdk_login_phone_input, phone);
        page.findViewById(R.id.accountsdk_login_phone_next).performClick();
        // The code step replaces the phone form in the container once the code request returns,
        // and topStep stays null until then.
        Await.until("code step", () -> topStep(page) != null);
        return topStep(page);
    }

    private static LoginSmsVerifyFragment topStep(FragmentActivity page) {
        Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.accountsdk_fragment_container);
        // Casts only after the instanceof check, and returns null for any other fragment or an
        // empty container.
        return f instanceof LoginSmsVerifyFragment ? (LoginSmsVerifyFragment) f : null;
    }

    /**
     * Clears events first so the awaited register event belongs to this login, and returns the
     * login JSON it carries.
     */
    private String login(String phone) {
        events.posted.clear();
        LoginSmsVerifyFragment step = openCodeStep(phone);
        AccountTestSupport.type(step.getView(), R.id.accountsdk_verify_code_input, AccountStub.lastCode("login", "86", phone));
        AccountSdkRegisterEvent registered = events.await(AccountSdkRegisterEvent.class);
        return registered.data;
    }

    /**
     * First login of an unused phone: the register event's JSON carries the same access token
     * MTAccount now reports, the phone page finishes, and the phone is kept as the history user.
     */
    @Test
    public void smsCodeLogsInAndKeepsTheSession() {
        LoginSmsVerifyFragment step = openCodeStep("13800000001");
        FragmentActivity page = step.getActivity();
        AccountTestSupport.type(step.getView(), R.id.accountsdk_verify_code_input, AccountStub.lastCode("login", "86", "13800000001"));

        // a new phone registers: the app gets the login JSON with the access token
        AccountSdkRegisterEvent event = events.await(AccountSdkRegisterEvent.class);
        assertTrue(event.data.contains("\"access_token\":\"" + MTAccount.getAccessToken() + "\""));
        assertTrue(MTAccount.isLogin());
        assertTrue(page.isFinishing());
        // This stored history user is what makes a later MTAccount.login open the history page, as
        // the history test relies on.
        assertEquals("13800000001", AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform().getPhone());

    }

    @Test
    public void wrongCodeShowsTheServersMessageAndResendRestartsTheCountdown() {
        LoginSmsVerifyFragment step = openCodeStep("13800000002");
        String sent = AccountStub.lastCode("login", "86", "13800000002");
        // Picks a code that surely differs from the sent one: "000000" unless that is the sent
        // code, then "111111".
        String wrong = sent.equals("000000") ? "111111" : "000000";
        AccountTestSupport.type(step.getView(), R.id.accountsdk_verify_code_input, wrong);
        // The toast shows the server's error text as is, and the login stays off.
        Await.until("toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MTAccount.isLogin());

        TextView remain = step.getView().findViewById(R.id.tv_remain_time);
        remain.performClick(); // ignored while counting down
        // The stub still holds the first code, which shows that the click sent no request.
        assertEquals(sent, AccountStub.lastCode("login", "86", "13800000002"));
        // 61 seconds on the main looper lets the countdown finish, so the label reads
        // request-again and the next click resends.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.accountsdk_login_request_again), remain.getText().toString());
        remain.performClick();
        // A different recorded code shows that the resend reached the server.
        Await.until("new code", () -> !sent.equals(AccountStub.lastCode("login", "86", "13800000002")));
        Await.until("countdown", () -> remain.getText().toString().endsWith(
                RuntimeEnvironment.getApplication().getString(R.string.accountsdk_count_down_seconds)));
    }

    /**
     * Logs in once to leave a history user, then logs out, and expects login to open the history
     * page with that user's name. Switch starts the phone page, the main button goes through the
     * SMS-code dialog activity and posts login success with the dialog as its activity, and clear
     * forgets the history user.
     */
    @Test
    public void historyPageShowsTheLastUserAndLogsInAgain() {
        login("13800000003");
        // Logout keeps the history user, which is why the next login lands on the history page.
        MTAccount.logout();
        assertFalse(MTAccount.isLogin());
        events.posted.clear();

        MTAccount.login(RuntimeEnvironment.getApplication());
        Intent intent = AccountTestSupport.nextStarted();
        assertEquals(AccountSdkLoginHistoryActivity.class.getName(), intent.getComponent().getClassName());
        AccountSdkLoginHistoryActivity history = Robolectric.buildActivity(AccountSdkLoginHistoryActivity.class, intent).setup().get();
        assertEquals("用户0003", ((TextView) history.findViewById(R.id.tv_login_history_name)).getText().toString());

        history.findViewById(R.id.tv_login_history_switch).performClick();
        // Switch only starts the phone page; the history page stays usable for the steps below.
        assertEquals(AccountSdkLoginPhoneActivity.class.getName(), AccountTestSupport.nextStarted(history).getComponent().getClassName());

        // the phone history logs in through the SMS-code dialog
        history.findViewById(R.id.btn_login_history).performClick();
        // Polls the intents started from history until one targets the SMS-code dialog. The
        // assignment inside the condition saves that intent in the field dialogIntent, and the !=
        // null keeps the whole expression boolean.
        Await.until("code dialog", () -> {
            Intent next = AccountTestSupport.nextStarted(history);
            return next != null && next.getComponent().getClassName().equals(AccountSdkLoginSmsVerifyDialogActivity.class.getName())
                    && (dialogIntent = next) != null;
        });
        AccountSdkLoginSmsVerifyDialogActivity dialog = Robolectric.buildActivity(AccountSdkLoginSmsVerifyDialogActivity.class, dialogIntent).setup().get();
        AccountTestSupport.type(dialog.getWindow().getDecorView(), R.id.accountsdk_verify_code_input, AccountStub.lastCode("login", "86", "13800000003"));
        AccountSdkLoginSuccessEvent event = events.await(AccountSdkLoginSuccessEvent.class);
        // The success event carries the activity that finished the login, here the dialog rather
        // than the history page.
        assertEquals(dialog, event.activity);
        assertTrue(MTAccount.isLogin());
        Await.until("history page closed", history::isFinishing);

        // "clear" forgets the history user and goes to the phone page
        AccountSdkLoginHistoryActivity again = Robolectric.buildActivity(AccountSdkLoginHistoryActivity.class).setup().get();
        again.findViewById(R.id.tv_login_history_clear).performClick();
        // Clear removes the stored history user and finishes the page at once, with no wait
        // needed.
        assertEquals(null, AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform());
        assertTrue(again.isFinishing());
    }

    /**
     * A field rather than a local because the history test's Await lambda assigns it, and a
     * captured local would have to be effectively final.
     */
    private Intent dialogIntent;

    /**
     * Installs a listener that records the platform asked for and shows the not-installed toast
     * when SnsUtil.installed does not return 1. The test expects that toast, so the app counts as
     * not installed here.
     */
    @Test
    public void platformLoginWithoutThePlatformAppSaysSo() {
        final AccountSdkPlatform[] asked = new AccountSdkPlatform[1];
        MTAccount.setOnPlatformLoginListener(new OnPlatformLoginListener() {
            @Override
            public void onPlatformLogin(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform, int accountAction) {
                // as the app's AccountPlatformLogin: the QQ app must be installed
                asked[0] = platform;
                if (SnsUtil.installed(activity, "com.tencent.mobileqq") != 1) {
                    Toast.makeText(activity, activity.getString(R.string.accountsdk_login_uninstalled_qq), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onActivityDestroy(android.app.Activity activity) {
            }

            @Override
            public void onGoogleActivityResult(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform, int accountAction, Intent data) {
            }

            @Override
            public void onPlatformActivityResult(int requestCode, int resultCode, Intent data) {
            }
        });
        // Disables five other platforms for this test; the call with no arguments at the end
        // undoes this for later tests.
        MTAccount.setPlatformDisable(AccountSdkPlatform.FACEBOOK, AccountSdkPlatform.GOOGLE, AccountSdkPlatform.EMAIL,
                AccountSdkPlatform.SMS, AccountSdkPlatform.YY_LIVE);
        AccountSdkLoginPhoneActivity page = Robolectric.buildActivity(AccountSdkLoginPhoneActivity.class).setup().get();
        // The listener runs during the click itself, so asked and the toast can be checked right
        // after it.
        page.findViewById(R.id.accountsdk_login_qq).performClick();
        assertEquals(AccountSdkPlatform.QQ, asked[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.accountsdk_login_uninstalled_qq), ShadowToast.getTextOfLatestToast());
        assertFalse(MTAccount.isLogin());

        // leaving the last login page tells the app the login was left
        page.findViewById(R.id.accountsdk_top_bar_back).performClick();
        // first does not wait, so the finish event must already be posted when the back click
        // returns.
        assertNotNull(events.first(AccountSdkActivityFinishEvent.class));
        MTAccount.setPlatformDisable();
    }

    /**
     * Two phases. With a stale stored user, opening the security page posts notice 5000 with the
     * server's user data, and its logout button logs out with the page as the event's activity.
     * Then a token dropped on the server makes a new security page post notice 5006 and end the
     * login.
     */
    @Test
    public void securityPageNoticesUserChangesLogsOutAndEndsRejectedLogins() throws Exception {
        login("13800000005");
        // the stored user is older than the server's: the page refreshes it and tells the app (5000)
        AccountSdkLoginSuccessBean stored = AccountSdkPersistentDataUtils.readCurrentLogin();
        stored.getUser().setScreen_name("old");
        // Writes the renamed user back as the current login, so the page finds a name that differs
        // from the server's.
        AccountSdkPersistentDataUtils.updateAccountList("update", "0", stored);
        ActivityController<AccountSdkAccountSecurityActivity> page = Robolectric.buildActivity(AccountSdkAccountSecurityActivity.class).setup();
        AccountSdkNoticeEvent notice = events.await(AccountSdkNoticeEvent.class);
        assertEquals("5000", notice.code);
        // The notice data holds the server's current name, not "old".
        assertTrue(notice.data.contains("用户0005"));

        page.get().findViewById(R.id.accountsdk_security_logout).performClick();
        AccountSdkLogoutEvent logout = events.await(AccountSdkLogoutEvent.class);
        assertEquals(page.get(), logout.getActivity());
        assertFalse(MTAccount.isLogin());

        // a login the server no longer accepts ends with notice 5006
        AccountSdkPersistentDataUtils.clearHistoryUserInfo();
        // The history user from the first phase was cleared just above, so login opens the phone
        // page that openCodeStep asserts.
        login("13800000006");
        events.posted.clear();
        // the token is dropped on the server (as a login elsewhere would)
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(MTAccount.getCurrentApiHost()
                + "account/oauth/logout.json").openConnection();
        // Sends the current access token to the stub's logout endpoint over plain HTTP;
        // getResponseCode performs the request, and it must answer 200.
        c.setRequestProperty("Access-Token", MTAccount.getAccessToken());
        assertEquals(200, c.getResponseCode());
        // The new security page checks the session, and the server now rejects the token.
        Robolectric.buildActivity(AccountSdkAccountSecurityActivity.class).setup();
        // first returns the earliest notice since the clear, so the wait ends only if that notice
        // carries code 5006.
        Await.until("5006", () -> {
            AccountSdkNoticeEvent n = events.first(AccountSdkNoticeEvent.class);
            return n != null && "5006".equals(n.code);
        });
        // After notice 5006 the local login has ended as well.
        assertFalse(MTAccount.isLogin());
    }
}
