/*
 * Exercises account library utilities end to end under Robolectric, with accounts and verification
 * codes held by AccountStub behind StubServers. Each test gets a fresh server and a new EventBus
 * recorder, and waits for asynchronous results through Events.await or Await.until. tearDown
 * unregisters the recorder and clears the static platform login listener so that neither reaches
 * the next test. The four tests cover email login, phone registration with a voice code, the
 * returning-user platform page, and small helpers for nicknames, paths, logging and login screen
 * settings.
 */
package com.renvozo.library.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginFragment;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountNicknameUtil;
import com.renvozo.library.account.util.AccountSdkPathUtils;
import com.renvozo.library.account.util.AccountSdkTrackFuncLogUtils;
import com.renvozo.library.account.util.AccountSdkVerifyPhoneUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginEmailUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginScreenUtil;
import com.renvozo.library.account.widget.AccountImageSpan;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The account utilities, as the library calls them. */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilitiesTest {
    private AccountTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        // startServer also resets the static tap guard, so an earlier test's tap time does not
        // carry into this one.
        AccountTestSupport.startServer();
        events = new AccountTestSupport.Events();
    }

    @After
    public void tearDown() {
        events.close();
        MTAccount.setOnPlatformLoginListener(null);
    }

    @Test
    public void emailLoginLogsInAndAWrongPasswordSaysSo() {
        AccountStub.addEmailAccount("ann@example.com", "secret-1");
        AccountSdkLoginPhoneActivity page = Robolectric.buildActivity(AccountSdkLoginPhoneActivity.class).setup().get();

        // A wrong password must post a fail event whose message, "account or password wrong", is
        // also shown as a toast, and must leave no one logged in.
        AccountSdkLoginEmailUtil.requestAccessToken(page, "ann@example.com", "wrong", null, null, SceneType.FULL_SCREEN);
        assertEquals("账号或密码错误", events.await(AccountSdkLoginFailEvent.class).msg);
        // The toast appears asynchronously, so it is polled rather than read once.
        Await.until("toast", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MTAccount.isLogin());

        AccountSdkLoginEmailUtil.requestAccessToken(page, "ann@example.com", "secret-1", null, null, SceneType.FULL_SCREEN);
        AccountSdkLoginSuccessEvent done = events.await(AccountSdkLoginSuccessEvent.class);
        assertTrue(MTAccount.isLogin());
        // The success event's data carries the access token the library now holds.
        assertTrue(done.data.contains(MTAccount.getAccessToken()));
    }

    @Test
    public void phoneRegistersWithPasswordAndCodeAndAVoiceCodeRestartsTheCountdown() {
        AccountSdkVerifyPhoneDataBean first = new AccountSdkVerifyPhoneDataBean();
        // The from value 1 set here is checked below to reach the next step unchanged.
        first.setFrom(1);
        first.setPhoneCC("86");
        first.setPhoneNum("13700000031");
        AccountSdkVerifyPhoneActivity form = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSdkVerifyPhoneActivity.class).putExtra("verify_data", first)).setup().get();

        // the code is sent and the verify step opens with the phone and password
        AccountSdkVerifyPhoneUtil.requestLoginSmsVerify(form, "86", "13700000031", "pass-31", null, null);
        // Requesting the SMS makes the stub record a register code for this phone; the next line
        // waits until the page has started the verify step.
        Await.until("register code", () -> AccountStub.lastCode("register", "86", "13700000031") != null);
        Await.until("verify step", () -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        // peekNextStartedActivity above only looked at the intent; nextStarted consumes it, and it
        // then builds the verify step.
        Intent next = AccountTestSupport.nextStarted(form);
        AccountSdkVerifyPhoneDataBean data = (AccountSdkVerifyPhoneDataBean) next.getSerializableExtra("verify_data");
        assertEquals(1, data.getFrom());
        assertEquals("pass-31", data.getPwd());
        final AccountSdkVerifyPhoneActivity step = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity.class, next).setup().get();

        // "request again" after the countdown sends a voice code and counts down again
        final String sent = AccountStub.lastCode("register", "86", "13700000031");
        final TextView remain = step.findViewById(R.id.tv_remain_time);
        // Idling the main looper for 61 seconds runs the countdown's callbacks to the end, so the
        // remaining-time view can be tapped to request again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        remain.performClick();
        // A code that differs from the first one shows that the stub issued a new one.
        Await.until("voice code", () -> !sent.equals(AccountStub.lastCode("register", "86", "13700000031")));
        // The countdown text again ends with the seconds string, so counting has restarted.
        Await.until("countdown", () -> remain.getText().toString().endsWith(step.getString(R.string.accountsdk_count_down_seconds)));

        // Only the latest code is typed; no button is pressed before the register event is
        // awaited.
        AccountTestSupport.type(step.getWindow().getDecorView(), R.id.accountsdk_verify_code_input,
                AccountStub.lastCode("register", "86", "13700000031"));
        AccountSdkRegisterEvent registered = events.await(AccountSdkRegisterEvent.class);
        // The register event names the phone, and the user ends up logged in.
        assertTrue(registered.data.contains("13700000031"));
        assertTrue(MTAccount.isLogin());
    }

    @Test
    public void platformPageGreetsTheLastUserAndStartsTheirPlatform() {
        // A first platform login registers a user, and the logout that follows leaves that user
        // for the page below to greet.
        FragmentActivity host0 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlatformToken token = new PlatformToken();
        token.setAccessToken("qq-token-platform-page");
        MTAccount.platformLogin(host0, token, AccountSdkPlatform.QQ);
        events.await(AccountSdkRegisterEvent.class);
        MTAccount.logout();
        // A one-element array lets the anonymous listener record the platform, since a captured
        // local must be effectively final.
        final AccountSdkPlatform[] asked = new AccountSdkPlatform[1];
        MTAccount.setOnPlatformLoginListener(new OnPlatformLoginListener() {
            @Override
            public void onPlatformLogin(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform, int accountAction) {
                asked[0] = platform;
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

        AccountSdkLoginPhoneActivity host = Robolectric.buildActivity(AccountSdkLoginPhoneActivity.class).setup().get();
        // The fragment is shown inside the login activity's fragment container, whose view the
        // assertions read.
        host.showFragment(PlatformLoginFragment.newFragment(null));
        View page = host.getSupportFragmentManager().findFragmentById(R.id.accountsdk_fragment_container).getView();
        // The checks cover the welcome-back title, the earlier user's nickname, the platform flag,
        // the hidden icon, the three other platforms and an agreement text naming the privacy
        // policy.
        assertEquals(host.getString(R.string.accountsdk_welcome_back), ((TextView) page.findViewById(R.id.accountsdk_login_top_title)).getText().toString());
        assertEquals("qq用户", ((TextView) page.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(host.getString(R.string.accountsdk_platform_qq), ((TextView) page.findViewById(R.id.tv_login_platform_flag)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.iv_icon).getVisibility());
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.other_platforms)).getChildCount()); // phone, WeChat, Weibo
        assertTrue(((TextView) page.findViewById(R.id.tv_login_agreement)).getText().toString().contains(host.getString(R.string.accountsdk_privacy_policy)));

        // Tapping the last-login platform reaches the registered listener with that platform.
        page.findViewById(R.id.iv_last_login_platform).performClick();
        assertEquals(AccountSdkPlatform.QQ, asked[0]);
        // The back button finishes the host activity.
        page.findViewById(R.id.accountsdk_top_bar_back).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void smallHelpers() throws Exception {
        // nickname: one badge image per VIP kind after a line break; none without VIP
        SpannableString both = AccountNicknameUtil.getNickName(RuntimeEnvironment.getApplication(), "Ann", true, true);
        AccountImageSpan[] spans = both.getSpans(0, both.length(), AccountImageSpan.class);
        // Indexes: the three-letter name at 0 to 2, the line break at 3, and the two v
        // placeholders at 4 and 6 with a space between, each carrying one image span.
        assertEquals("Ann\nv v", both.toString());
        assertEquals(2, spans.length);
        assertEquals(10, both.getSpanStart(spans[0]) + both.getSpanStart(spans[1])); // at 4 and 6
        // Without VIP, no image span lies over the name's three characters.
        assertEquals(0, AccountNicknameUtil.getNickName(RuntimeEnvironment.getApplication(), "Ann", false, false)
                .getSpans(0, 3, AccountImageSpan.class).length);

        // crop paths live in the cache dir, which media scanners are told to skip
        String crop = AccountSdkPathUtils.generateCropPath();
        // The crop path has the form cache dir, then crop, then a name starting with MT_.
        assertTrue(crop.startsWith(AccountSdkPathUtils.getCachePath() + File.separator + "crop" + File.separator + "MT_"));
        assertTrue(new File(AccountSdkPathUtils.getCachePath(), ".nomedia").exists());

        // the call trace is logged only against the test server (env 1)
        ShadowLog.clear();
        AccountSdkTrackFuncLogUtils.buildMessage("AccountTrace", "hello");
        // With the default env 0, the call logs nothing.
        assertTrue(ShadowLog.getLogsForTag("AccountTrace").isEmpty());
        MTAccount.setAPIEnv(1);
        // The finally block puts env 0 back even if the call throws, so later tests keep the
        // default.
        try {
            AccountSdkTrackFuncLogUtils.buildMessage("AccountTrace", "hello");
        } finally {
            MTAccount.setAPIEnv(0);
        }
        // The logged message wraps the text in braces and names the calling test method.
        assertTrue(ShadowLog.getLogsForTag("AccountTrace").get(0).msg.contains("{hello} Caller: <----AccountUtilitiesTest.smallHelpers"));

        // the file log goes to the app's private files, not to shared storage
        AccountSdkTrackFuncLogUtils.debug2File("AccountTrace", "to file");
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AccountLog.txt");
        // The file in the app's files dir holds a line with the tag in brackets followed by the
        // message.
        assertTrue(log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("[AccountTrace] = to file"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AccountLog.txt").exists());

        // login screen settings: defaults without a bean; type 1 is overseas
        AccountSdkLoginScreenUtil.mAccountSdkLoginDataBean = null;
        assertEquals("", AccountSdkLoginScreenUtil.getDialogTitle());
        // With no bean, the title is empty and the in-land check is true.
        assertTrue(AccountSdkLoginScreenUtil.isInLand());
        // The bean carries the title, type 1, the tick colour and a last value the test does not
        // check.
        AccountSdkLoginScreenUtil.mAccountSdkLoginDataBean = new AccountSdkLoginDataBean("Sign in", 1, 0xff00ff00, 0);
        assertFalse(AccountSdkLoginScreenUtil.isInLand());
        assertEquals("Sign in", AccountSdkLoginScreenUtil.getDialogTitle());
        assertEquals(0xff00ff00, AccountSdkLoginScreenUtil.getTickColor());
        // Reset, because this static bean would otherwise reach later tests.
        AccountSdkLoginScreenUtil.mAccountSdkLoginDataBean = null;
    }
}
