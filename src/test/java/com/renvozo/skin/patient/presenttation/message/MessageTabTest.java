/*
 * Covers the message tab on the main screen, the system message list, the tab's unread badge and
 * the standalone message screen, with a patient logged in to IM. Every activity starts through
 * start(), which records its controller. tearDown then pauses, stops and destroys each one and
 * resets ImTestSupport. Data arrives two ways: sessions stored directly with GreenDaoUtils, and
 * messages sent from a doctor's IM client. Tests poll with Await.until until the UI reflects that
 * data, and text() lays out a list so its rows can be read.
 */
package com.renvozo.skin.patient.presenttation.message;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvozo.library.im.IM;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.ImTestSupport;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.event.BadgeEvent;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.im.ChatActivity;
import com.renvozo.skin.patient.presenttation.im.SystemInfoActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.GreenDaoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.renvozo.skin.patient.ImTestSupport.CLOSED_DOCTOR;
import static com.renvozo.skin.patient.ImTestSupport.DOCTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab, system messages, the tab badge and the message screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            // Activities are torn down before the reset, so none of them keeps listening to IM or
            // the bus into the next test.
            c.pause().stop().destroy();
        }
        ImTestSupport.reset();
    }

    private <T extends android.app.Activity> T start(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    private long loginWithIm() throws Exception {
        long me = ImTestSupport.loginPatient(app, true);
        return me;
    }

    private MainActivity main(long me) {
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        // The IM login finishes asynchronously after MainActivity starts. This waits until IM
        // reports this user's id and C.imLoginStatus is set.
        Await.until("the IM login", () -> IM.getInstance().getUserId() == me && C.imLoginStatus);
        return main;
    }

    /**
     * Holders exist only after layout, so this forces a 1080x1920 pass. A position outside the
     * laid-out rows returns null and throws a NullPointerException.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The fragments a screen holds in its container (one list; a rotation must not add a second). */
    private static long lists(androidx.fragment.app.FragmentActivity screen) {
        // Counts the fragments placed in fl_container. The recreate checks expect 1, so a
        // recreation that adds a fragment instead of restoring one gives 2.
        return screen.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_container).count();
    }

    private static void openTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_message);
        // The message list is found only after the tab's content is attached, so the test polls
        // for it.
        Await.until("the message tab", () -> main.findViewById(R.id.rv_message) != null);
    }

    /** An older session with a closed consultation and 120 unread messages, as the app stores it. */
    private static void storeClosedSession(long me) {
        MessageItemBean old = new MessageItemBean();
        // The session key is the doctor's id followed by the user's id, joined as strings.
        old.setMsgId(CLOSED_DOCTOR + "" + me);
        old.setId(CLOSED_DOCTOR);
        old.setMineId(me);
        old.setContent("[图片]");
        old.setTime(1765000000000L);
        // 120 is above 99, which both the row and the badge show as "99+".
        old.setCount(120);
        GreenDaoUtils.upDateMessageItem(old);
    }

    @Test
    public void theTabListsSessionsNoticesAndFollowsNewMessages() throws Exception {
        long me = loginWithIm();
        storeClosedSession(me);
        MainActivity main = main(me);
        IM doctor = ImTestSupport.doctor(DOCTOR);
        ImTestSupport.send(doctor, me, "Your results are in", "");
        // The doctor's message creates a second stored session next to the closed one, giving 2.
        Await.until("the stored session", () -> GreenDaoUtils.queryMessageItems(me).size() == 2);

        openTab(main);
        RecyclerView sessions = main.findViewById(R.id.rv_message);
        // Rows appear before the doctors' details load, so the wait includes the job title of row
        // 0.
        Await.until("the doctors' details", () -> sessions.getAdapter().getItemCount() == 2
                && "Chief physician".equals(text(sessions, 0, R.id.tv_job).getText().toString()));
        assertEquals("Dr. Lin", text(sessions, 0, R.id.tv_name).getText().toString());
        // Row 0 is the new session with one unread message and the unresolved status. Row 1 is the
        // closed session, with the ended status and 120 shown as "99+".
        assertEquals("待解决", text(sessions, 0, R.id.tv_status).getText().toString());
        assertEquals("1", text(sessions, 0, R.id.tv_num).getText().toString());
        assertEquals("已结束", text(sessions, 1, R.id.tv_status).getText().toString());
        assertEquals("99+", text(sessions, 1, R.id.tv_num).getText().toString());

        RecyclerView notices = main.findViewById(R.id.rv_consult);
        // The consultation notices load separately from the sessions, so they get their own wait
        // for two rows.
        Await.until("the consultation notices", () -> notices.getAdapter().getItemCount() == 2);
        assertEquals("Your consultation report is ready", text(notices, 0, R.id.tv_content_consult).getText().toString());
        assertEquals("[图片]", text(notices, 1, R.id.tv_content_consult).getText().toString());
        TextView system = main.findViewById(R.id.tv_system_title);
        Await.until("the latest system message", () -> "Winter skin care week".equals(system.getText().toString()));

        // a new message from the closed doctor's peer moves its row up, live
        IM zhou = ImTestSupport.doctor(CLOSED_DOCTOR);
        // The closed doctor's message moves that row to position 0 with the new text. Row 1 is now
        // DOCTOR's session, so the tap below opens DOCTOR's chat.
        ImTestSupport.send(zhou, me, "One more question answered", "");
        Await.until("the row to move up", () -> "Dr. Zhou".equals(text(sessions, 0, R.id.tv_name).getText().toString())
                && "One more question answered".equals(text(sessions, 0, R.id.tv_content).getText().toString()));

        // tapping a row opens that chat; opening it clears the row's count and recounts the badge
        text(sessions, 1, R.id.tv_name);
        // The text() call just above runs the layout pass that creates the holder at row 1.
        sessions.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        BannerParam param = chat.getParcelableExtra("param");
        assertEquals(String.valueOf(DOCTOR), param.getImId());
        start(Robolectric.buildActivity(ChatActivity.class, chat));
        // Opening the chat clears the stored count of the session at index 1. The row's number
        // view is then gone.
        Await.until("the cleared count", () -> GreenDaoUtils.queryMessageItems(me).get(1).getCount() == 0);
        Await.until("the row's count to go", () -> text(sessions, 1, R.id.tv_num).getVisibility() == View.GONE);
    }

    @Test
    public void theBadgeSumsChatAndConsultationUnread() throws Exception {
        long me = loginWithIm();
        MainActivity main = main(me);
        TextView bubble = main.findViewById(R.id.tv_bubble);
        // With no chat sessions stored, the badge shows only the consultation unread count of 3.
        Await.until("the consultation unread", () -> "3".equals(bubble.getText().toString()));
        // shown above the bottom bar, not under it
        assertTrue(bubble.isShown() && bubble.getZ() > main.findViewById(R.id.navigation).getZ());
        // The stored 120 plus the consultation 3 gives 123. Posting a BadgeEvent triggers the
        // recount, and 123 shows as "99+".
        storeClosedSession(me);
        RxBus.getInstance().post(new BadgeEvent(0));
        Await.until("the recount", () -> "99+".equals(bubble.getText().toString()));
    }

    @Test
    public void systemMessagesListAndOpenTheirPages() throws Exception {
        long me = loginWithIm();
        MainActivity main = main(me);
        openTab(main);
        View entry = main.findViewById(R.id.layout_system);
        Await.until("the system entry", () -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemInfoActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<SystemInfoActivity> controller = Robolectric.buildActivity(SystemInfoActivity.class, open);
        SystemInfoActivity screen = start(controller);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Await.until("the system messages", () -> list.getAdapter() != null
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        assertEquals("Winter skin care week", text(list, 0, R.id.tv_title).getText().toString());
        // Tapping the second message opens its page, whose url arrives in the "bean" extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewBean bean = page.getParcelableExtra("bean");
        assertEquals("https://h5.example/#/notice/2", bean.getUrl());
        // Recreating the screen must restore its single list fragment, not add a second one.
        assertEquals(1, lists(controller.recreate().get()));
    }

    @Test
    public void theMessageScreenTitleFollowsTheImConnection() throws Exception {
        long me = loginWithIm();
        // toMessageActivity starts the screen from main; the intent is captured and started by
        // hand.
        AppRouter.toMessageActivity(main(me));
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, open);
        MessageActivity screen = start(controller);
        TextView title = screen.findViewById(R.id.toolbar_title);
        // While IM is connected, the title reads "消息", the messages title.
        assertEquals("消息", title.getText().toString());
        assertTrue(screen.findViewById(R.id.rv_message) != null);
        // Closing the IM socket must switch the title to "未连接", the not-connected text, which
        // happens asynchronously.
        IM.getInstance().getSocketClient().close();
        Await.until("the disconnected title", () -> "未连接".equals(title.getText().toString()));
        // As with the system list, recreation keeps exactly one fragment in the container.
        assertEquals(1, lists(controller.recreate().get()));
    }
}
