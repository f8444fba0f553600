/*
 * Gathers steps shared by the account tests. startServer starts StubServers and resets a static
 * tap guard. Events records everything the library posts on the default EventBus until close
 * unregisters it. The remaining helpers type into an EditText or take the next activity that
 * Robolectric saw started.
 */
package com.renvozo.library.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.skin.patient.Await;
import com.renvozo.stub.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the account tests: the stand-in, an event recorder, typing. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    static void startServer() throws Exception {
        StubServers.start(0);
        // each test starts its clock anew while statics live on: forget the last guarded tap
        java.lang.reflect.Field lastTap = BaseAccountSdkActivity.class.getDeclaredField("lastProcessTime");
        lastTap.setAccessible(true);
        // Half of Long.MIN_VALUE still lies far in the past, yet subtracting it from a current
        // time stays within a long, whereas subtracting Long.MIN_VALUE itself would overflow.
        lastTap.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Records what the library posts on the default EventBus. */
    public static final class Events {
        final List<Object> posted = new ArrayList<>();

        Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(Object event) {
            synchronized (posted) {
                posted.add(event);
            }
        }

        <T> T await(final Class<T> type) {
            // Polls through Await.until, so it returns the earliest matching event posted since
            // this recorder was registered, not necessarily a new one.
            Await.until(type.getSimpleName(), () -> first(type) != null);
            return first(type);
        }

        <T> T first(Class<T> type) {
            synchronized (posted) {
                for (Object o : posted) {
                    if (type.isInstance(o)) {
                        return type.cast(o);
                    }
                }
            }
            return null;
        }

        void close() {
            EventBus.getDefault().unregister(this);
        }
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent nextStarted(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }
}
