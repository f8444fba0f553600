/*
 * Opens DoctorListActivity the way a "p/doctor/find" command does, through
 * AppRouter.toCmdIntentApi, then checks against the stub servers. The list should load 20 doctors
 * and load a second page when scrolled to its end. A search should narrow it to name matches, and
 * a tap should open the doctor's page. A search with no matches should show the empty label.
 */
package com.renvozo.skin.patient.presenttation.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoctorListActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    private static void layout(DoctorListActivity activity) {
        // Gives the RecyclerView a 1080×1920 size; without it the list has no children, so
        // scrolling and findViewHolderForAdapterPosition have nothing to act on.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsDoctorsPageByPageSearchesByNameAndOpensTheDoctorsPage() {
        Application app = RuntimeEnvironment.getApplication();
        BannerBeanApi api = new BannerBeanApi();
        api.setCmd("p/doctor/find");
        AppRouter.toCmdIntentApi(app, api);
        // The intent the router started is fed to buildActivity, so the activity gets the
        // command's extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        DoctorListActivity activity = Robolectric.buildActivity(DoctorListActivity.class, intent).setup().get();

        Await.until("first page", () -> activity.adapter.getData().size() == 20);
        layout(activity);
        activity.recyclerView.scrollBy(0, 100000);
        // The second page brings the total from 20 to 22.
        Await.until("second page", () -> activity.adapter.getData().size() == 22);
        assertEquals(View.GONE, activity.tvEmpty.getVisibility());

        activity.etSearch.setText("张");
        // The IME search action on the field starts the name search.
        activity.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Await.until("search result", () -> activity.adapter.getData().size() == 1);
        assertEquals("张明", activity.adapter.getData().get(0).getName());

        layout(activity);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is C.DOCTOR_DETAILS followed by the tapped doctor's id, 1001.
        assertEquals(C.DOCTOR_DETAILS + "1001", ((WebViewBean) page.getParcelableExtra("bean")).getUrl());

        activity.etSearch.setText("Nobody");
        // The Enter key also searches; with no match the empty label becomes visible.
        activity.etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Await.until("empty result", () -> activity.tvEmpty.getVisibility() == View.VISIBLE);
    }
}
