/*
 * Logs a patient in through AccountLoginTest and waits for the app's IM login. It then logs the
 * same IM user in from a second IM client, using the stored user's IM id and access token. The
 * test passes when that second login succeeds, the app shows an AlertDialog, and both the account
 * SDK and UserManager report logged out.
 */
package com.renvozo.skin.patient;

import com.im.kit.IMEngine;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A login of the same user elsewhere kicks the app out (IM kick-out). */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The servers start once for the class, before any test runs.
        StubServers.start(0);
    }

    @Test
    public void aLoginElsewhereKicksOutAndOffersLoginAgain() {
        AccountLoginTest.logIn("13900000002");
        Await.until("the IM login", () -> C.imLoginStatus);
        User user = UserManager.getInstance().getUser();
        IM other = new IM();
        other.setIMEngine(new IMEngine(null, null).setReqIPUrl(ApiStub.data().getAsJsonObject("config").get("imServerUrl").getAsString()));
        boolean[] in = new boolean[1];
        // The second client reuses the app user's own IM id and token, so the IM server sees the
        // same user logging in twice.
        other.request(new ReqLogin(Long.parseLong(user.getImUserNo()), user.getAccessToken(), "000000000000000", false),
                (ok, req, resp) -> in[0] = ok);
        // Only the dialog ends the wait; the flag set by the login callback is asserted after the
        // dialog appears.
        Await.until("the kick-out dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(in[0]);
        assertFalse(MTAccount.isLogin());
        assertFalse(UserManager.getInstance().isLogin());
    }
}
