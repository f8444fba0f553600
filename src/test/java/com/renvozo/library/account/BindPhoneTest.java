package com.renvozo.library.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.activity.screen.fragment.BindPhoneSmsVerifyDialogFragment;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.skin.patient.Await;
import com.renvozo.stub.AccountStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: binding a phone to a signed-in account through the bind page and its code step. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private AccountTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.startServer();
        events = new AccountTestSupport.Events();
    }

    @After
    public void tearDown() {
        events.close();
    }

    @Test
    public void codeBindsAFreePhoneToTheAccount() {
        // a QQ account without phone (the platform token as the host app would pass it)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlatformToken token = new PlatformToken();
        token.setAccessToken("qq-token-bind");
        MTAccount.platformLogin(host, token, AccountSdkPlatform.QQ);
        events.await(AccountSdkRegisterEvent.class);
        assertTrue(MTAccount.isLogin());

        final AccountSdkBindPhoneDialogActivity page = Robolectric.buildActivity(AccountSdkBindPhoneDialogActivity.class).setup().get();
        AccountTestSupport.type(page.getWindow().getDecorView(), R.id.accountsdk_login_phone_input, "13900000007");
        page.findViewById(R.id.accountsdk_login_phone_next).performClick();
        Await.until("code step", () -> step(page) != null);
        AccountTestSupport.type(step(page).getView(), R.id.accountsdk_verify_code_input, AccountStub.lastCode("bind_phone", "86", "13900000007"));

        AccountSdkBindPhoneResultEvent result = events.await(AccountSdkBindPhoneResultEvent.class);
        assertEquals(0, result.flow);
        assertTrue(result.success);
        assertEquals("13900000007", AccountSdkPersistentDataUtils.readCurrentLogin().getUser().getPhone());
    }

    private static Fragment step(FragmentActivity page) {
        Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.accountsdk_fragment_container);
        return f instanceof BindPhoneSmsVerifyDialogFragment ? f : null;
    }
}
