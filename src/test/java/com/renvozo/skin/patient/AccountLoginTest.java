package com.renvozo.skin.patient;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.activity.login.AccountSdkLoginHistoryActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.screen.fragment.LoginSmsVerifyFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.login.SplashActivity;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.stub.AccountStub;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.StubServers;
import com.im.kit.IMEngine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the app: the account library's SMS login, the token exchange, IM; kick-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        Await.until("an activity start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app's start and consent, then a login with a phone the way a user does it. */
    private MainActivity logIn(String phone) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        Await.until("the consent popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
        AppRouter.toLoginActivity(main);
        Intent intent = nextStarted();
        if (intent.getComponent().getClassName().equals(AccountSdkLoginHistoryActivity.class.getName())) {
            // an earlier login is remembered: switch to another account
            Robolectric.buildActivity(AccountSdkLoginHistoryActivity.class, intent).setup().get()
                    .findViewById(com.renvozo.library.account.R.id.tv_login_history_switch).performClick();
            intent = nextStarted();
        }
        assertEquals(AccountSdkLoginPhoneActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity page = Robolectric.buildActivity(AccountSdkLoginPhoneActivity.class, intent).setup().get();
        ((EditText) page.findViewById(com.renvozo.library.account.R.id.accountsdk_login_phone_input)).setText(phone);
        page.findViewById(com.renvozo.library.account.R.id.accountsdk_login_phone_next).performClick();
        Fragment[] step = new Fragment[1];
        Await.until("the code step", () -> (step[0] = page.getSupportFragmentManager()
                .findFragmentById(com.renvozo.library.account.R.id.accountsdk_fragment_container)) instanceof LoginSmsVerifyFragment);
        ((EditText) step[0].getView().findViewById(com.renvozo.library.account.R.id.accountsdk_verify_code_input))
                .setText(AccountStub.lastCode("login", "86", phone));
        Await.until("the app's login", () -> UserManager.getInstance().isLogin());
        return main;
    }

    @Test
    public void smsLoginExchangesTheTokenForTheAppUserAndLogsInToIm() {
        logIn("13900000001");
        User user = UserManager.getInstance().getUser();
        assertEquals("13900000001", user.getUserPhone());
        Await.until("the IM login", () -> C.imLoginStatus);
        assertEquals(Long.parseLong(user.getUserNo()), MeituPush.getBindUid());
    }

    @Test
    public void aLoginElsewhereKicksOutAndOffersLoginAgain() {
        logIn("13900000002");
        Await.until("the IM login", () -> C.imLoginStatus);
        User user = UserManager.getInstance().getUser();
        IM other = new IM();
        other.setIMEngine(new IMEngine(null, null).setReqIPUrl(ApiStub.data().getAsJsonObject("config").get("imServerUrl").getAsString()));
        boolean[] in = new boolean[1];
        other.request(new ReqLogin(Long.parseLong(user.getImUserNo()), user.getAccessToken(), "000000000000000", false),
                (ok, req, resp) -> in[0] = ok);
        Await.until("the kick-out dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(in[0]);
        assertFalse(MTAccount.isLogin());
        assertFalse(UserManager.getInstance().isLogin());
    }
}
