/*
 * Covers the patient's IM path: IM login following the app login, doctor messages stored through
 * GreenDao, notifications and the unread badge, and ChatActivity for history, text, pictures,
 * voice, cards and a closed consultation. Each activity starts through start, which records its
 * controller so tearDown can shut it down before calling ImTestSupport.reset. mainWithIm logs a
 * patient in, shows MainActivity and waits for IM login. ImTestSupport.doctor supplies a second IM
 * client that sends to the patient and can collect what the patient sends back. row forces a
 * layout so a given chat position has a view holder.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.ReqMessage;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.msgbody.AudioMsgBody;
import com.renvozo.library.im.msgbody.ImageMsgBody;
import com.renvozo.library.im.msgbody.TextMsgBody;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.ImTestSupport;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.ImSocketEvent;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.db.IMessageBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.presenttation.common.ShowImageActivity;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.CacheManager;
import com.renvozo.skin.patient.utils.FileUtils;
import com.renvozo.skin.patient.utils.GreenDaoUtils;
import com.renvozo.skin.patient.utils.IMUtil;
import com.renvozo.stub.ApiStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.renvozo.skin.patient.ImTestSupport.CLOSED_DOCTOR;
import static com.renvozo.skin.patient.ImTestSupport.DOCTOR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM login, receiving, the chat screen and chat notifications. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers are kept in start order. In tests that begin with mainWithIm, controllers.get(0)
     * is that MainActivity.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            // Each activity is paused, stopped and destroyed in that order, so its lifecycle
            // callbacks run before the next test.
            c.pause().stop().destroy();
        }
        ImTestSupport.reset();
    }

    private <T extends android.app.Activity> T start(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    /** A logged-in patient with the main screen up and IM logged in. */
    private long mainWithIm() throws Exception {
        // The second argument is true here; the rejected-login test passes false.
        long me = ImTestSupport.loginPatient(app, true);
        start(Robolectric.buildActivity(MainActivity.class));
        // Both conditions must hold: the IM client's user id equals the patient's id, and the app
        // flag C.imLoginStatus is set.
        Await.until("the IM login", () -> IM.getInstance().getUserId() == me && C.imLoginStatus);
        return me;
    }

    private ChatActivity openChat(long doctor, String name) {
        BannerParam param = new BannerParam();
        param.setImId(String.valueOf(doctor));
        param.setUserName(name);
        param.setClearNum(true);
        return start(Robolectric.buildActivity(ChatActivity.class, ChatActivity.newIntent(app, param)));
    }

    private static View row(ChatActivity chat, int position, int id) {
        RecyclerView list = chat.recyclerView;
        list.scrollToPosition(position);
        // Measuring and laying out at a fixed 1080x1920 after scrollToPosition makes the list bind
        // that position. findViewHolderForAdapterPosition then returns a holder without idling the
        // looper.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private IMessageBean item(ChatActivity chat, int position) {
        // Returns the adapter's data item at a position, cast to IMessageBean.
        return (IMessageBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) chat.recyclerView.getAdapter()).getItem(position);
    }

    @Test
    public void imLoginFollowsTheAppLoginAndPostsTheSocketState() throws Exception {
        List<Integer> states = new CopyOnWriteArrayList<>();
        // The subscription is made before login so no state is missed. The list collects every
        // state posted, and the test needs 1 to be among them.
        RxBus.getInstance().toObservable(ImSocketEvent.class).subscribe(e -> states.add(e.getState()));
        mainWithIm();
        Await.until("the socket state", () -> states.contains(1));
    }

    @Test
    public void aRejectedImLoginSendsTheUserToLogin() throws Exception {
        ImTestSupport.loginPatient(app, false);
        start(Robolectric.buildActivity(MainActivity.class));
        // A rejected IM login drops the stored user and leaves C.imLoginStatus false.
        Await.until("the stored user to be dropped", () -> UserManager.getInstance().getUser() == null);
        assertEquals(false, C.imLoginStatus);
    }

    @Test
    public void anImLoginThatCannotStartDoesNotBlockTheNextOne() throws Exception {
        long me = ImTestSupport.loginPatient(app, true);
        User user = UserManager.getInstance().getUser();
        // no cached config yet
        java.lang.reflect.Field cached = CacheManager.class.getDeclaredField("configBean");
        cached.setAccessible(true);
        cached.set(null, null);
        FileUtils.writeFile(app, CacheManager.CONFIG, "");
        IMUtil.imLogin(user, app, "test");
        // C.imLoading is checked after each attempt that cannot start, because the final call in
        // this test must still log in.
        assertFalse(C.imLoading);
        FileUtils.writeFile(app, CacheManager.CONFIG, ApiStub.data().getAsJsonObject("config").toString());
        // a user without an IM app id
        JsonObject noImApp = new Gson().toJsonTree(user).getAsJsonObject();
        noImApp.remove("imAppId");
        IMUtil.imLogin(new Gson().fromJson(noImApp, User.class), app, "test");
        assertFalse(C.imLoading);
        IMUtil.imLogin(user, app, "test");
        Await.until("the IM login", () -> IM.getInstance().getUserId() == me && C.imLoginStatus);
    }

    @Test
    public void aDoctorsMessageIsStoredNotifiedAndClearedByOpeningTheChat() throws Exception {
        long me = mainWithIm();
        IM doctor = ImTestSupport.doctor(DOCTOR);
        ImTestSupport.send(doctor, me, "How is the rash today?", "");
        // A single session row whose count is 1, for the single message.
        Await.until("the session row", () -> GreenDaoUtils.queryMessageItems(me).size() == 1
                && GreenDaoUtils.queryMessageItems(me).get(0).getCount() == 1);
        assertEquals("How is the rash today?", GreenDaoUtils.queryChatMessages(DOCTOR, 0).get(0).getContent());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Await.until("the notification", () -> notifications.size() == 1);
        // controllers.get(0) is the MainActivity started by mainWithIm.
        TextView bubble = ((MainActivity) controllers.get(0).get()).findViewById(R.id.tv_bubble);
        // 1 chat message plus the 3 consultation notices of the stand-in
        Await.until("the badge", () -> "4".equals(bubble.getText().toString()));
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("How is the rash today?", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // the notification opens that chat, which clears the notification and the unread count
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Starting the chat from the notification's saved intent cancels the notification and sets
        // the session count to 0, so the badge drops from 4 to 3.
        ChatActivity chat = start(Robolectric.buildActivity(ChatActivity.class, open));
        assertEquals(0, notifications.size());
        Await.until("the count cleared", () -> GreenDaoUtils.queryMessageItems(me).get(0).getCount() == 0);
        Await.until("the badge recount", () -> "3".equals(bubble.getText().toString()));
        assertEquals(1, chat.recyclerView.getAdapter().getItemCount());

        // with that chat open a new message is shown there and raises no notification
        ImTestSupport.send(doctor, me, "Please send a picture", "");
        Await.until("the live message", () -> chat.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(0, notifications.size());
        // The count stays at 0 because the message arrives while that chat is open.
        assertEquals(0, GreenDaoUtils.queryMessageItems(me).get(0).getCount());
    }

    @Test
    public void unreadSessionsReportedAtLoginArePulledAndCounted() throws Exception {
        long me = ImTestSupport.loginPatient(app, true);
        IM doctor = ImTestSupport.doctor(DOCTOR);
        // All three messages are sent before MainActivity starts, so they are pulled at login: the
        // session count is 3 and the badge is 3 + 3 = 6.
        for (int i = 1; i <= 3; i++) {
            ImTestSupport.send(doctor, me, "while you were away " + i, "");
        }
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        Await.until("the pulled session", () -> !GreenDaoUtils.queryMessageItems(me).isEmpty()
                && GreenDaoUtils.queryMessageItems(me).get(0).getCount() == 3);
        assertEquals(3, GreenDaoUtils.queryChatMessages(DOCTOR, 0).size());
        TextView bubble = main.findViewById(R.id.tv_bubble);
        // 3 chat messages plus the 3 consultation notices of the stand-in
        Await.until("the badge", () -> "6".equals(bubble.getText().toString()));
    }

    @Test
    public void theChatShowsStateAndHistoryAndSendsText() throws Exception {
        long me = mainWithIm();
        List<NotifyMessage> toDoctor = new CopyOnWriteArrayList<>();
        IM doctor = ImTestSupport.doctor(DOCTOR, toDoctor);
        // Sends 21 messages. A page holds 20, so a query from offset 20 finds exactly one message,
        // and that is the wait condition.
        for (int i = 1; i <= 21; i++) {
            ImTestSupport.send(doctor, me, "note " + i, "");
        }
        Await.until("the history", () -> GreenDaoUtils.queryChatMessages(DOCTOR, 20).size() == 1);
        ChatActivity chat = openChat(DOCTOR, "Dr. Lin");
        // The title is the name passed in BannerParam followed by a fixed suffix.
        assertEquals("Dr. Lin医生", chat.toolbarHolder.titleView.getText().toString());
        assertEquals(20, chat.recyclerView.getAdapter().getItemCount());
        // The newest 20 messages load first, oldest at the top: position 19 holds note 21, and
        // note 1 is not yet shown.
        assertEquals("note 21", item(chat, 19).getContent());
        Await.until("the consultation state", () -> chat.layoutInput.getVisibility() == View.VISIBLE);
        // Once the consultation state has loaded, the hint shows a countdown in h:mm:ss form.
        Await.until("the countdown", () -> chat.tvHint.getText().toString().matches("This consultation ends in \\d+:\\d\\d:\\d\\d"));

        // onRefresh adds the next older page at the top; here that is only note 1, giving 21
        // items.
        chat.onRefresh();
        assertEquals(21, chat.recyclerView.getAdapter().getItemCount());
        assertEquals("note 1", item(chat, 0).getContent());

        chat.etChat.setText("It itches at night");
        chat.btnSend.performClick();
        Await.until("the doctor to get the text", () -> toDoctor.size() == 1);
        assertEquals("It itches at night", ((TextMsgBody) toDoctor.get(0).msgBody).getText());
        // The sent text becomes item 21, after the 21 history items. Its send state reaching 1,
        // the session row taking its content and the emptied input together show that the send
        // finished.
        Await.until("the sent state", () -> item(chat, 21).getSendState() == 1);
        MessageItemBean session = GreenDaoUtils.queryMessageItems(me).get(0);
        assertEquals("It itches at night", session.getContent());
        assertEquals("", chat.etChat.getText().toString());
    }

    @Test
    public void picturesAndVoiceAreUploadedAndAFailedVoiceIsResentWithItsLength() throws Exception {
        long me = mainWithIm();
        List<NotifyMessage> toDoctor = new CopyOnWriteArrayList<>();
        ImTestSupport.doctor(DOCTOR, toDoctor);
        // The permissions are granted up front so the picture and voice paths run without
        // prompting.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatActivity chat = openChat(DOCTOR, "Dr. Lin");
        Await.until("the input", () -> chat.layoutInput.getVisibility() == View.VISIBLE);

        File picture = new File(app.getCacheDir(), "rash.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);
        // The picture result is passed straight to onActivityResult. The bytes the doctor fetches
        // from the uploaded URL must equal the bytes written to the file.
        chat.onActivityResult(10000, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Await.until("the doctor to get the picture", () -> toDoctor.size() == 1);
        assertEquals(2, toDoctor.get(0).msgType);
        try (InputStream in = new URL(((ImageMsgBody) toDoctor.get(0).msgBody).getUrl()).openStream()) {
            assertArrayEquals(bytes, readAll(in));
        }

        // hold to talk for 3 s: the recorder writes no file here, so the upload fails
        chat.ivActionVoice.performClick();
        assertEquals(View.VISIBLE, chat.tvActionRecording.getVisibility());
        long t = SystemClock.uptimeMillis();
        // The down and up events are 3000 ms apart, and the clock moves on by 3 s in between, so
        // the recording length comes out as 3 and is stored in the message's ext.
        chat.tvActionRecording.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        chat.tvActionRecording.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        Await.until("the failed voice", () -> chat.recyclerView.getAdapter().getItemCount() == 2 && item(chat, 1).getSendState() == 2);
        IMessageBean voice = item(chat, 1);
        assertEquals(6, voice.getLayoutType());
        assertEquals("3", voice.getExt());

        // Writing bytes to the message's local path before the retry gives the upload a file to
        // send. Tapping the error icon resends the message with ext still 3.
        Files.write(new File(voice.getLocalUrl()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 9});
        row(chat, 1, R.id.iv_error).performClick();
        Await.until("the doctor to get the voice", () -> toDoctor.size() == 2);
        assertEquals(4, toDoctor.get(1).msgType);
        assertEquals("3", ((AudioMsgBody) toDoctor.get(1).msgBody).getExt());
        Await.until("the sent state", () -> item(chat, 1).getSendState() == 1);
    }

    @Test
    public void voiceMessagesPlayAndPicturesOpenFullScreen() throws Exception {
        long me = mainWithIm();
        IM doctor = ImTestSupport.doctor(DOCTOR);
        UserInfo lin = new UserInfo(DOCTOR, "Dr. Lin", "", "", "", "f", 0, "", "");
        String audio = "http://127.0.0.1:1/voice.amr";
        // Registering media info for the audio URL lets the shadowed MediaPlayer prepare it with a
        // 4000 ms duration. The row's length label matches the message's ext of "4".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(4000, 0));
        doctor.request(ReqMessage.makeAudioMessage(lin, me, 0, audio, "doctor", "4"), null);
        doctor.request(ReqMessage.makeImageMessage(lin, me, 0, "", "http://127.0.0.1:1/rash.jpg", "doctor", ""), null);
        Await.until("both messages", () -> GreenDaoUtils.queryChatMessages(DOCTOR, 0).size() == 2);
        ChatActivity chat = openChat(DOCTOR, "Dr. Lin");
        assertEquals(5, item(chat, 0).getLayoutType());
        assertEquals(View.VISIBLE, row(chat, 0, R.id.iv_unlisten).getVisibility());
        assertEquals("4\"", ((TextView) row(chat, 0, R.id.tv_timeLength)).getText().toString());

        row(chat, 0, R.id.layout_voice).performClick();
        Await.until("playback", () -> com.renvozo.skin.patient.utils.im.EaseChatRowVoicePlayer.getInstance(app).isPlaying());
        // Starting playback sets the read state to 1 in the store.
        assertEquals(1, GreenDaoUtils.queryChatMessages(DOCTOR, 0).get(1).getReadState());

        row(chat, 1, R.id.iv_image).performClick();
        // Tapping the picture opens ShowImageActivity with the picture URL as the only entry in
        // the listurl extra.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1:1/rash.jpg"), shown.getStringArrayListExtra("listurl"));
    }

    @Test
    public void theDoctorsCardsShowInTheirLayouts() throws Exception {
        long me = mainWithIm();
        IM doctor = ImTestSupport.doctor(DOCTOR);
        // Each message has empty text and a JSON extension naming one card type. The chat picks
        // one layout type per card, in the order the cards were sent.
        ImTestSupport.send(doctor, me, "", "{\"diagnosisCard\":{\"title\":\"Diagnosis\",\"subTitle\":\"See the report\",\"consultationNo\":\"C501\",\"disease\":{\"title\":\"Acne\",\"text\":\"mild\"}}}");
        ImTestSupport.send(doctor, me, "", "{\"consulationCard\":{\"title\":\"Consultation\",\"subTitle\":\"Details\",\"consultationNo\":\"C501\",\"symptomInfo\":{\"message\":\"Red spots for 2 weeks\",\"imageUrls\":[]}}}");
        ImTestSupport.send(doctor, me, "", "{\"doctorCard\":{\"titleName\":\"Your doctor\",\"doctorName\":\"Dr. Lin\",\"jobTitleName\":\"Chief physician\",\"hospitalName\":\"City Hospital\",\"figureUrl\":\"\",\"doctorNo\":\"D1\"}}");
        ImTestSupport.send(doctor, me, "", "{\"reStartCard\":{\"title\":\"Ask again\",\"text\":\"Start a new consultation\"}}");
        ImTestSupport.send(doctor, me, "", "{\"tipsCard\":{\"type\":0,\"text\":\"The doctor has answered\",\"richText\":\"\"}}");
        Await.until("the cards", () -> GreenDaoUtils.queryChatMessages(DOCTOR, 0).size() == 5);
        ChatActivity chat = openChat(DOCTOR, "Dr. Lin");
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) {
            types[i] = item(chat, i).getLayoutType();
        }
        assertArrayEquals(new int[]{9, 10, 11, 12, 7}, types);
        // The diagnosis card joins the disease title and its text with a full-width colon.
        assertEquals("Acne：mild", ((TextView) row(chat, 0, R.id.tv_disease)).getText().toString());
        assertEquals("Red spots for 2 weeks", ((TextView) row(chat, 1, R.id.tv_diseasetime)).getText().toString());
        assertEquals("City Hospital", ((TextView) row(chat, 2, R.id.tv_hospital)).getText().toString());
        assertEquals("Start a new consultation", ((TextView) row(chat, 3, R.id.tv_content)).getText().toString());
        assertTrue(((TextView) row(chat, 4, R.id.tv_content)).getText().toString().contains("The doctor has answered"));
    }

    @Test
    public void aClosedConsultationOffersARefund() throws Exception {
        mainWithIm();
        // For CLOSED_DOCTOR the consultation comes back closed: the input is hidden and the refund
        // option is shown.
        ChatActivity chat = openChat(CLOSED_DOCTOR, "Dr. Zhou");
        Await.until("the closed state", () -> chat.tvSbhint.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.layoutInput.getVisibility());
        assertEquals(View.VISIBLE, chat.tvRefund.getVisibility());
        // The refund is confirmed through the dialog's positive button. The state is then fetched
        // again, which hides the refund option and updates the hint.
        chat.tvRefund.performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until("the refund answer", () -> "Refund requested".equals(ShadowToast.getTextOfLatestToast()));
        Await.until("the refreshed state", () -> chat.tvRefund.getVisibility() == View.GONE);
        assertEquals("Refund requested; the money returns within 3 days", chat.tvHint.getText().toString());
    }

    /**
     * Reads the stream to its end in 4 KB chunks. The loop stops as soon as read returns anything
     * other than a positive count.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
