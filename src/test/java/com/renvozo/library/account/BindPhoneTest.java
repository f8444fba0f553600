/*
 * Drives the phone-binding screens under Robolectric against a stub server that is started before
 * each test, and checks the bind result event and the stored current login after each flow. Each
 * test first signs in with a platform login, sometimes after an SMS-code phone login that gives a
 * phone its owner. It then opens the bind page or the SMS verify dialog activity and types the
 * code AccountStub recorded for scene "bind_phone" and country "86". Asynchronous steps are polled
 * with Await.until. The shared events collector is cleared after each login, so the next await or
 * first call looks only at events from the bind that follows.
 */
package com.renvozo.library.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.screen.fragment.BindPhoneSmsVerifyDialogFragment;
import com.renvozo.library.account.activity.screen.verify.AccountSdkSmsVerifyDialogActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkBindUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginSmsUtil;
import com.renvozo.library.account.widget.AccountSdkBindPhoneDialog;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.skin.patient.Await;
import com.renvozo.stub.AccountStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Binding a phone to a signed-in account through the bind page and its code step, the
 * association of a phone that belongs to another account, and the dialog-activity code step.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    /**
     * One collector per test: made in setUp once the server is up, and closed in tearDown.
     */
    private AccountTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        // Every flow below talks to this server and reads the SMS codes it issued through
        // AccountStub.
        AccountTestSupport.startServer();
        events = new AccountTestSupport.Events();
    }

    @After
    public void tearDown() {
        events.close();
    }

    /**
     * Free phone path: a QQ login without a phone, then bind page, phone, next and the code step.
     * Typing the recorded code completes the bind with flow 0, where the association tests below
     * expect 1, and the phone becomes the stored user's phone.
     */
    @Test
    public void codeBindsAFreePhoneToTheAccount() {
        // a QQ account without phone (the platform token as the host app would pass it)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlatformToken token = new PlatformToken();
        token.setAccessToken("qq-token-bind");
        // The platform login finishes asynchronously, and its register event marks the end, so
        // isLogin can only be checked after the await.
        MTAccount.platformLogin(host, token, AccountSdkPlatform.QQ);
        events.await(AccountSdkRegisterEvent.class);
        assertTrue(MTAccount.isLogin());

        final AccountSdkBindPhoneDialogActivity page = Robolectric.buildActivity(AccountSdkBindPhoneDialogActivity.class).setup().get();
        AccountTestSupport.type(page.getWindow().getDecorView(), R.id.accountsdk_login_phone_input, "13900000007");
        page.findViewById(R.id.accountsdk_login_phone_next).performClick();
        // The next click switches the container to BindPhoneSmsVerifyDialogFragment
        // asynchronously, and step returns null until it does.
        Await.until("code step", () -> step(page) != null);
        // The code is read only once the step has appeared, because the click above sent the
        // request. Typing alone submits it; no confirm click follows.
        AccountTestSupport.type(step(page).getView(), R.id.accountsdk_verify_code_input, AccountStub.lastCode("bind_phone", "86", "13900000007"));

        AccountSdkBindPhoneResultEvent result = events.await(AccountSdkBindPhoneResultEvent.class);
        assertEquals(0, result.flow);
        assertTrue(result.success);
        assertEquals("13900000007", AccountSdkPersistentDataUtils.readCurrentLogin().getUser().getPhone());
    }

    /**
     * Association path: 13900000021 first gets an owner through phoneAccount. A QQ account that
     * enters it is asked whether to associate, and confirming yields flow 1 with the phone stored
     * as assoc_phone, not as phone.
     */
    @Test
    public void registeredPhoneIsAssociatedAfterAskingAndTakenOverWithAllowUpdate() {
        phoneAccount("13900000021");
        // Read while the phone account is still current, because qqLogin below replaces the
        // current login.
        String owner = AccountSdkPersistentDataUtils.readCurrentLogin().getUser().getScreen_name();

        // a QQ account asks for the phone: the owner is shown, "associate" links it
        qqLogin("qq-token-assoc-1");
        AccountSdkBindPhoneDialog ask = askToAssociate("13900000021");
        // The question dialog names the phone's owner, so its name text must equal the screen name
        // read before the switch.
        assertEquals(owner, ((TextView) ask.findViewById(R.id.accountsdk_dialog_name)).getText().toString());
        ask.findViewById(R.id.accountsdk_dialog_sure).performClick();
        AccountSdkBindPhoneResultEvent result = events.await(AccountSdkBindPhoneResultEvent.class);
        assertEquals(1, result.flow);
        assertTrue(result.success);
        assertEquals("13900000021", AccountSdkPersistentDataUtils.readCurrentLogin().getUser().getAssoc_phone());

        // a second account: the server answers 40801, the user is asked, and the retry takes it over
        events.posted.clear();
        // A second QQ account replaces the current login. The collector was cleared just before,
        // so the await below cannot return the first association's result.
        qqLogin("qq-token-assoc-2");
        askToAssociate("13900000021").findViewById(R.id.accountsdk_dialog_sure).performClick();
        // Waits for a dialog other than ask whose content is the taken-over question. contentOf
        // returns "" for a null dialog or one without a content view, so such dialogs just keep
        // the wait going.
        Await.until("taken-over question", () -> ShadowDialog.getLatestDialog() != ask && contentOf(ShadowDialog.getLatestDialog())
                .equals(RuntimeEnvironment.getApplication().getString(R.string.accountsdk_assoc_fail_dialog_content)));
        // No result is posted while the question is open; the bind completes only after the user
        // agrees.
        assertEquals(null, events.first(AccountSdkBindPhoneResultEvent.class));
        // Agreeing sends the retry that takes the phone over for the second account, which then
        // ends with flow 1 and success.
        ShadowDialog.getLatestDialog().findViewById(R.id.accountsdk_dialog_sure).performClick();
        result = events.await(AccountSdkBindPhoneResultEvent.class);
        assertEquals(1, result.flow);
        assertTrue(result.success);
        assertEquals("13900000021", AccountSdkPersistentDataUtils.readCurrentLogin().getUser().getAssoc_phone());
    }

    /**
     * Dialog-activity path: the code is requested directly with requestBindCode.
     * AccountSdkSmsVerifyDialogActivity is then started in CANCEL_AND_BIND mode with null pending
     * data and built from the intent the host fired.
     */
    @Test
    public void dialogActivityResendRestartsTheCountdownAndTheCodeBinds() {
        qqLogin("qq-token-dialog");
        AccountSdkBindPhoneDialogActivity host = Robolectric.buildActivity(AccountSdkBindPhoneDialogActivity.class).setup().get();
        requestBindCode(host, "13900000022");
        // start only fires an intent from host; nextStarted(host) hands that intent to Robolectric
        // so the page is built with its extras.
        AccountSdkSmsVerifyDialogActivity.start(host, "86", "13900000022", BindUIMode.CANCEL_AND_BIND, null);
        AccountSdkSmsVerifyDialogActivity page = Robolectric.buildActivity(AccountSdkSmsVerifyDialogActivity.class,
                AccountTestSupport.nextStarted(host)).setup().get();

        // Kept to detect the resend: the wait below ends once the stub holds a code that differs
        // from this one.
        final String sent = AccountStub.lastCode("bind_phone", "86", "13900000022");
        final TextView remain = page.findViewById(R.id.tv_remain_time);
        // Advancing the main looper by 61 seconds lets the countdown run out, so the label shows
        // the request-again text and a click on it resends.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(page.getString(R.string.accountsdk_login_request_again), remain.getText().toString());
        remain.performClick();
        Await.until("new code", () -> !sent.equals(AccountStub.lastCode("bind_phone", "86", "13900000022")));
        // The restarted countdown shows a text that ends with the seconds suffix string.
        Await.until("countdown", () -> remain.getText().toString().endsWith(page.getString(R.string.accountsdk_count_down_seconds)));

        // The fresh code, not sent, is typed. It binds with flow 0 as for a free phone, and the
        // page finishes itself.
        AccountTestSupport.type(page.getWindow().getDecorView(), R.id.accountsdk_verify_code_input,
                AccountStub.lastCode("bind_phone", "86", "13900000022"));
        AccountSdkBindPhoneResultEvent result = events.await(AccountSdkBindPhoneResultEvent.class);
        assertEquals(0, result.flow);
        assertTrue(result.success);
        Await.until("page closes", page::isFinishing);
        assertEquals("13900000022", AccountSdkPersistentDataUtils.readCurrentLogin().getUser().getPhone());
    }

    /**
     * Pending-login path: a QQ login is serialized into an AccountSdkBindDataBean with its
     * platform value and then removed from storage, so no one is logged in. The verify dialog gets
     * that bean, and associating the owned phone 13900000023 both finishes the bind with flow 1
     * and logs the pending account in.
     */
    @Test
    public void pendingLoginKeepsTheAssociatedPhone() {
        phoneAccount("13900000023");
        // a QQ login kept for the bind pages, not yet logged in
        qqLogin("qq-token-pending");
        AccountSdkBindDataBean pending = new AccountSdkBindDataBean();
        pending.setPlatform(AccountSdkPlatform.QQ.getValue());
        // The snapshot is taken before clearing; after the loop below, this JSON is the dialog's
        // only source for the login.
        pending.setLoginData(AccountSdkJsonUtil.toJson(AccountSdkPersistentDataUtils.readCurrentLogin()));
        // Repeats until no current login is read back, so the isLogin assertion below holds.
        while (AccountSdkPersistentDataUtils.readCurrentLogin() != null) {
            AccountSdkPersistentDataUtils.clearCurrentLogin();
        }
        assertFalse(MTAccount.isLogin());

        AccountSdkBindPhoneDialogActivity host = Robolectric.buildActivity(AccountSdkBindPhoneDialogActivity.class).setup().get();
        requestBindCode(host, "13900000023");
        AccountSdkSmsVerifyDialogActivity.start(host, "86", "13900000023", BindUIMode.CANCEL_AND_BIND, pending);
        AccountSdkSmsVerifyDialogActivity page = Robolectric.buildActivity(AccountSdkSmsVerifyDialogActivity.class,
                AccountTestSupport.nextStarted(host)).setup().get();
        // Remembers the dialog shown now, so the wait accepts only a newly shown
        // AccountSdkBindPhoneDialog.
        final Dialog before = ShadowDialog.getLatestDialog();
        AccountTestSupport.type(page.getWindow().getDecorView(), R.id.accountsdk_verify_code_input,
                AccountStub.lastCode("bind_phone", "86", "13900000023"));
        Await.until("associate question", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AccountSdkBindPhoneDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.accountsdk_dialog_sure).performClick();

        AccountSdkBindPhoneResultEvent result = events.await(AccountSdkBindPhoneResultEvent.class);
        assertEquals(1, result.flow);
        assertTrue(result.success);
        assertTrue(MTAccount.isLogin());
        assertEquals("13900000023", AccountSdkPersistentDataUtils.readCurrentLogin().getUser().getAssoc_phone());
    }

    /** A phone account made by SMS-code login (as the phone page does it). */
    private void phoneAccount(final String phone) {
        AccountSdkLoginPhoneActivity page = Robolectric.buildActivity(AccountSdkLoginPhoneActivity.class).setup().get();
        // Requests a login code for the full-screen scene with an empty string and nulls for the
        // remaining arguments. The wait ends once the stub has recorded a "login" code for this
        // phone.
        AccountSdkLoginSmsUtil.requestLoginSmsVerify(page, SceneType.FULL_SCREEN, "86", phone, "", null, null);
        Await.until("login code", () -> AccountStub.lastCode("login", "86", phone) != null);
        // Submits that code as the phone page would. A new phone registers, and the register event
        // awaited next marks the end.
        AccountSdkLoginSmsUtil.requestLoginSms(page, null, "86", phone, AccountStub.lastCode("login", "86", phone));
        events.await(AccountSdkRegisterEvent.class);
        // Clears collected events so the caller's next await or first only sees events posted
        // after this login.
        events.posted.clear();
    }

    /**
     * Logs in as the QQ account named by the given access token. The tests use different tokens to
     * get different accounts, and each call replaces the current login.
     */
    private void qqLogin(String platformToken) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlatformToken token = new PlatformToken();
        token.setAccessToken(platformToken);
        MTAccount.platformLogin(host, token, AccountSdkPlatform.QQ);
        events.await(AccountSdkRegisterEvent.class);
        events.posted.clear();
    }

    /**
     * Requests a bind code directly with empty listeners, then waits until the stub holds a code
     * for the phone that differs from the one before the call. If no code existed, before is null
     * and any recorded code ends the wait.
     */
    private static void requestBindCode(AccountSdkBindPhoneDialogActivity host, final String phone) {
        final String before = AccountStub.lastCode("bind_phone", "86", phone);
        AccountSdkBindUtil.requestSmsVerify(host, SceneType.HALF_SCREEN, "86", phone, new AccountSdkBindUtil.OnSuccessListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        });
        Await.until("bind code", () -> AccountStub.lastCode("bind_phone", "86", phone) != null
                && !AccountStub.lastCode("bind_phone", "86", phone).equals(before));
    }

    /** Bind page → code step → the code of a registered phone: returns the "associate?" dialog. */
    private AccountSdkBindPhoneDialog askToAssociate(String phone) {
        // Same steps as the free-phone test, but here the phone already has an owner, so the code
        // leads to the association dialog instead of a result.
        final AccountSdkBindPhoneDialogActivity page = Robolectric.buildActivity(AccountSdkBindPhoneDialogActivity.class).setup().get();
        AccountTestSupport.type(page.getWindow().getDecorView(), R.id.accountsdk_login_phone_input, phone);
        page.findViewById(R.id.accountsdk_login_phone_next).performClick();
        Await.until("code step", () -> step(page) != null);
        final Dialog before = ShadowDialog.getLatestDialog();
        AccountTestSupport.type(step(page).getView(), R.id.accountsdk_verify_code_input, AccountStub.lastCode("bind_phone", "86", phone));
        // The dialog must be new, an AccountSdkBindPhoneDialog and showing; the check against
        // before keeps a dialog from an earlier call from passing.
        Await.until("associate question", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AccountSdkBindPhoneDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AccountSdkBindPhoneDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the content view's text, or "" when the dialog is null or has no such view, so
     * callers can call equals without a null check.
     */
    private static String contentOf(Dialog dialog) {
        TextView content = dialog == null ? null : dialog.findViewById(R.id.accountsdk_dialog_content);
        return content == null ? "" : content.getText().toString();
    }

    /**
     * Returns the container's fragment only once it is the bind code step, and null before then,
     * for Await to poll.
     */
    private static Fragment step(FragmentActivity page) {
        Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.accountsdk_fragment_container);
        return f instanceof BindPhoneSmsVerifyDialogFragment ? f : null;
    }
}
