/*
 * Drives the app's push receiver through real broadcasts under Robolectric and checks what it
 * produces. Arriving pushes should become notifications whose tap intents open the screen named by
 * the command in the push extra. Click broadcasts should either launch the splash screen or, when
 * the app runs, route once the main screen exists. broadcast sends an action JSON wrapped by extra
 * and idles the main looper so the receiver has finished before any assertion. notification and
 * tapIntent find a posted notification by content title and recover the intent its PendingIntent
 * saved.
 */
package com.renvozo.skin.patient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.ImTestSupport;
import com.renvozo.skin.patient.base.AppManager;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.doctor.DoctorListActivity;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.im.ChatActivity;
import com.renvozo.skin.patient.presenttation.login.SplashActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.skin.patient.utils.NotificationUtils;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MTDoctorPushReceiverTest {
    /**
     * Passed as the receiver permission of sendBroadcast, so the receiving side must hold this
     * exact permission for the broadcast to reach it.
     */
    private static final String PUSH_PERMISSION = "com.renvozo.skin.patient.permission.PROCESS_PUSH_MSG";

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before all tests of the class; the stub servers stay up across them.
        StubServers.start(0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The push extra: {"action": "<BannerBeanPush JSON>"}. */
    static String extra(String action) {
        // The action JSON is nested as a string, not an object: extra("{\"cmd\":\"d/index\"}")
        // gives {"action":"{\"cmd\":\"d/index\"}"}.
        JsonObject extra = new JsonObject();
        extra.addProperty("action", action);
        return extra.toString();
    }

    /** The push client's broadcast, sent to the receiver the manifest registers. */
    static void broadcast(String action, String title, String extra) {
        // setPackage keeps delivery inside this app, and the description is derived from the
        // title, so "Home" carries desc "Home (desc)".
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName())
                .putExtra("title", title).putExtra("desc", title + " (desc)").putExtra("extra", extra), PUSH_PERMISSION);
        // Delivery is posted to the main looper; idling it runs the receiver before the caller
        // looks for notifications or started activities.
        ShadowLooper.idleMainLooper();
    }

    private static Notification notification(String title) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification whose content title matches wins, so the titles inspected within
        // one test are kept distinct; with no match it returns null, which the "Empty" case relies
        // on.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(shadowOf(notification).getContentTitle().toString())) {
                return notification;
            }
        }
        return null;
    }

    private static Intent tapIntent(String title) {
        Notification notification = notification(title);
        // Fails with the title as message when no notification with that title was posted.
        assertNotNull(title, notification);
        // The saved intent is what a tap on the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void arrivingPushRaisesANotificationThatOpensWhatTheCommandNames() {
        // A webview command should target WebViewActivity with a WebViewBean under "bean" carrying
        // the href as its URL.
        broadcast(MeituPushReceiver.ACTION_PUSH, "Article", extra(
                "{\"cmd\":\"webview\",\"param\":{\"title\":\"Tips\",\"href\":\"https://h5.example/#/cms/article?contNo=3\"}}"));
        Intent page = tapIntent("Article");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/#/cms/article?contNo=3", ((WebViewBean) page.getParcelableExtra("bean")).getUrl());

        // A chat command carries the imId in a BannerParam under "param"; the notification id is
        // expected to equal the imId, 501, as checked below.
        broadcast(MeituPushReceiver.ACTION_PUSH, "Reply", extra("{\"cmd\":\"p/im/detail\",\"param\":{\"imId\":\"501\",\"userName\":\"Li\"}}"));
        Intent chat = tapIntent("Reply");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("501", ((BannerParam) chat.getParcelableExtra("param")).getImId());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(501));

        // d/index and p/doctor/find map to the main and doctor-list screens, while an unknown
        // command such as p/whatever falls back to MainActivity.
        broadcast(MeituPushReceiver.ACTION_PUSH, "Home", extra("{\"cmd\":\"d/index\"}"));
        assertEquals(MainActivity.class.getName(), tapIntent("Home").getComponent().getClassName());
        broadcast(MeituPushReceiver.ACTION_PUSH, "Doctors", extra("{\"cmd\":\"p/doctor/find\"}"));
        assertEquals(DoctorListActivity.class.getName(), tapIntent("Doctors").getComponent().getClassName());
        broadcast(MeituPushReceiver.ACTION_PUSH, "News", extra("{\"cmd\":\"p/whatever\"}"));
        assertEquals(MainActivity.class.getName(), tapIntent("News").getComponent().getClassName());
        // an action without a command raises nothing
        broadcast(MeituPushReceiver.ACTION_PUSH, "Empty", extra("{\"param\":{}}"));
        assertNull(notification("Empty"));
    }

    @Test
    public void eachOfTwoChatOrPageNotificationsOpensItsOwnTarget() {
        // Chat notifications are created directly for two doctors and looked up by the id
        // StringUtils.getUserIdInteger(imId) narrowed to int; each saved intent must carry its own
        // imId, not the other's.
        NotificationUtils.createNotificationChannel(app(), "Dr. Lin", "Hello", ImTestSupport.DOCTOR);
        NotificationUtils.createNotificationChannel(app(), "Dr. Wu", "Hi", ImTestSupport.CLOSED_DOCTOR);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (long imId : new long[]{ImTestSupport.DOCTOR, ImTestSupport.CLOSED_DOCTOR}) {
            Notification chat = shadowOf(manager).getNotification((int) StringUtils.getUserIdInteger(imId));
            assertEquals(String.valueOf(imId), ((BannerParam) shadowOf(chat.contentIntent).getSavedIntent().getParcelableExtra("param")).getImId());
        }
        for (String page : new String[]{"a", "b"}) {
            // Both webview pushes are posted before either is checked, so the second must not
            // change the target of the first.
            broadcast(MeituPushReceiver.ACTION_PUSH, page, extra("{\"cmd\":\"webview\",\"param\":{\"href\":\"https://h5.example/" + page + "\"}}"));
        }
        for (String page : new String[]{"a", "b"}) {
            assertEquals("https://h5.example/" + page, ((WebViewBean) tapIntent(page).getParcelableExtra("bean")).getUrl());
        }
    }

    @Test
    public void tappedPushWithTheAppNotRunningLaunchesItWithTheCommand() {
        // The param here uses "url" instead of "href"; only the raw action string is checked,
        // which must reach the launch intent unchanged as "dataString".
        String action = "{\"cmd\":\"webview\",\"param\":{\"title\":\"Tips\",\"url\":\"https://h5.example/#/tips\"}}";
        // With no running task faked, a click should start SplashActivity in a new task rather
        // than route directly.
        broadcast(MeituPushReceiver.ACTION_CLICK, "Tips", extra(action));
        Intent launch = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(action, launch.getStringExtra("dataString"));
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Screens other tests left alive stay in AppManager's process-wide stack: start from none. */
    private static void noScreensAlive() throws Exception {
        // The private "activities" list of the AppManager singleton is reached by reflection and
        // emptied.
        java.lang.reflect.Field field = AppManager.class.getDeclaredField("activities");
        field.setAccessible(true);
        ((java.util.List<?>) field.get(AppManager.getInstance())).clear();
    }

    @Test
    public void tappedPushWithTheAppRunningWaitsForMainAndRoutesTheCommand() throws Exception {
        // Cleared first so that the only MainActivity AppManager knows of is the one the
        // controller below creates.
        noScreensAlive();
        // Fakes a running task with MainActivity on top, so the receiver treats the app as already
        // running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        broadcast(MeituPushReceiver.ACTION_CLICK, "Doctor", extra("{\"cmd\":\"p/index\"}"));
        // MainActivity is not there yet: nothing is opened
        assertNull(shadowOf(app()).getNextStartedActivity());

        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app(), "")).setup();
        // Drops what MainActivity's own setup started, so the next started activity found is the
        // one the receiver routed.
        shadowOf(app()).clearNextStartedActivities();
        // Each poll idles the looper up to one second, letting the receiver's posted retry run,
        // until some activity has been started.
        Await.until("routed on the next tick", () -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        Intent main = shadowOf(app()).getNextStartedActivity();
        // The command p/index is expected to route to MainActivity.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // started from the receiver's context, which is no activity
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        controller.destroy();
    }
}
