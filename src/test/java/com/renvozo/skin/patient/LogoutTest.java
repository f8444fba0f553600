/*
 * Logs in, changes the stored account's screen name, and opens the account and security page
 * through MTAccount. Building that page must bring the app's UserManager name to the expected
 * value. Clicking the page's logout view must then clear UserManager's user, and both login checks
 * must report false.
 */
package com.renvozo.skin.patient;

import android.app.Application;
import android.content.Intent;

import com.renvozo.library.account.activity.login.AccountSdkAccountSecurityActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The account settings page: a changed account user reaches the app (notice 5000); its logout ends the app's login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    @Test
    public void settingsPageRefreshesTheStoredUserAndItsLogoutLogsTheAppOut() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AccountLoginTest.logIn("13900000003");
        AccountSdkLoginSuccessBean stored = AccountSdkPersistentDataUtils.readCurrentLogin();
        // The stored account is rewritten with a different screen name before the page opens, so
        // the expected name can only appear after the page passes a fresh user to the app.
        stored.getUser().setScreen_name("old");
        AccountSdkPersistentDataUtils.updateAccountList("update", "0", stored);

        MTAccount.startAccountAndSecurityActivity(main);
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, because each
        // read of getNextStartedActivity removes what it returns.
        Await.until("the settings page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        AccountSdkAccountSecurityActivity page = Robolectric.buildActivity(AccountSdkAccountSecurityActivity.class, next[0]).setup().get();
        Await.until("the refreshed name", () -> "用户0003".equals(UserManager.getInstance().getUser().getName()));

        page.findViewById(com.renvozo.library.account.R.id.accountsdk_security_logout).performClick();
        // Waits until the user is gone, then checks both login flags.
        Await.until("the app's logout", () -> UserManager.getInstance().getUser() == null);
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(MTAccount.isLogin());
    }
}
