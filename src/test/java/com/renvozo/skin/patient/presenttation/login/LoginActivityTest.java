/*
 * Exercises the SMS login screen end to end against servers started once for the class. open()
 * builds the screen with a listener that appends every outcome to one list per test, so each test
 * checks exactly what the caller heard. click() idles the main looper after each tap so the
 * following tap is not swallowed. One test shows the send-code control appears only at eleven
 * digits and that a received code plus the agreement tick logs the user in. The other shows that a
 * repeat request for the same number needs the picture code before a new SMS goes out.
 */
package com.renvozo.skin.patient.presenttation.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.stub.StubServers;
import com.renvozo.stub.api.AuthApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's own SMS login screen against the app API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The servers are started once and shared by both tests. AuthApi state is kept per phone
        // number, which is why each test uses its own number.
        StubServers.start(0);
    }

    /** What the caller that opened the screen heard of the login. */
    private final List<String> outcomes = new ArrayList<>();

    private LoginActivity open() {
        // The listener records the user's phone on success and "canceled" on cancel. A list
        // holding one entry therefore means exactly one callback fired.
        return Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.newIntent(RuntimeEnvironment.getApplication(), 0, new LoginActivity.OnLoginListener() {
                    @Override
                    public void onLoginSuccess(User user) {
                        outcomes.add(user.getUserPhone());
                    }

                    @Override
                    public void onLoginCanceled() {
                        outcomes.add("canceled");
                    }
                })).setup().get();
    }

    /** A tap; ButterKnife lets the next tap through once the main looper has run. */
    private static void click(LoginActivity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The key of the picture code the screen holds (it goes back with the typed code). */
    private static Object pictureCodeKey(LoginActivity screen) {
        try {
            // Reads the private codeBean field by reflection. If that field is renamed, this
            // throws an AssertionError instead of quietly passing.
            java.lang.reflect.Field field = LoginActivity.class.getDeclaredField("codeBean");
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setText triggers the screen's text reaction as typing would, and the visibility checks below
     * depend on that.
     */
    private static void type(LoginActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void codeSentToElevenDigitsLogsInWithTheAgreementTicked() {
        LoginActivity screen = open();
        // With ten digits the send-code control stays invisible; the eleventh digit makes it
        // visible.
        type(screen, R.id.tv_phone, "1380000111");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_sendcode).getVisibility());
        type(screen, R.id.tv_phone, "13800001111");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_sendcode).getVisibility());
        click(screen, R.id.tv_sendcode);
        // The send request runs asynchronously, so the code is read from AuthApi only once the
        // server has recorded it.
        Await.until("the SMS code", () -> AuthApi.smsCode("13800001111") != null);
        type(screen, R.id.tv_code, AuthApi.smsCode("13800001111"));
        // The agreement box is ticked before the login tap.
        click(screen, R.id.iv_check);
        click(screen, R.id.tv_login);
        Await.until("the login", screen::isFinishing);
        // UserManager now holds the logged-in user with its phone and an access token. The
        // listener heard exactly one success, carrying that phone.
        assertEquals("13800001111", UserManager.getInstance().getUser().getUserPhone());
        assertNotNull(UserManager.getInstance().getUser().getAccessToken());
        assertEquals(Collections.singletonList("13800001111"), outcomes);
    }

    @Test
    public void aSecondCodeAsksForThePictureCodeFirst() {
        LoginActivity screen = open();
        type(screen, R.id.tv_phone, "13800002222");
        click(screen, R.id.tv_sendcode);
        Await.until("the SMS code", () -> AuthApi.smsCode("13800002222") != null);
        String first = AuthApi.smsCode("13800002222");

        // A second screen for the same number stands for a repeat request. Instead of sending, it
        // shows the picture-code row and holds a code key, while the SMS code stays the first one.
        LoginActivity again = open();
        type(again, R.id.tv_phone, "13800002222");
        click(again, R.id.tv_sendcode);
        Await.until("the picture code row", () -> again.findViewById(R.id.layout_imageCode).getVisibility() == View.VISIBLE
                && pictureCodeKey(again) != null);
        assertEquals(first, AuthApi.smsCode("13800002222"));
        // Typing the last picture code AuthApi issued lets the next tap send a new SMS code, which
        // differs from the first.
        type(again, R.id.tv_imageCode, AuthApi.lastImageCode());
        click(again, R.id.tv_sendcode);
        Await.until("a new SMS code", () -> !first.equals(AuthApi.smsCode("13800002222")));
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.tv_sendcode).isShown());
        // the user backs out
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(Collections.singletonList("canceled"), outcomes);
    }
}
