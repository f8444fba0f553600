/*
 * Tests the mine tab's MineFragment inside MainActivity: its header, its menu and where each entry
 * leads. openMine builds MainActivity, taps the mine tab, idles the looper and waits for the menu
 * adapter. logIn stores both an account SDK entry and an app User. opened clears earlier intents,
 * performs a tap and returns the next started intent. Header updates arrive through RxBus posts of
 * a User and through the EventBus logout event. Before each test, clicksOn switches ButterKnife's
 * debounce flag back on.
 */
package com.renvozo.skin.patient.presenttation.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.analytics.EventStore;
import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.setting.AboutUsActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.CacheManager;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.StubServers;
import com.renvozo.stub.api.MineApi;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Package prefix of the account SDK's login activities; tests append the class name they
     * expect.
     */
    private static final String ACCOUNT = "com.renvozo.library.account.activity.login.";

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    /**
     * ButterKnife's click debouncer re-enables clicks through a post to the main looper; a test
     * that ends before that post runs (Robolectric then drops it) leaves clicks off for the tests
     * after it in the same JVM.
     */
    @Before
    public void clicksOn() throws Exception {
        java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so setBoolean takes null as its receiver.
        enabled.setBoolean(null, true);
    }

    /** Starts the app and taps the mine tab, then waits for the menu. */
    private static MineFragment openMine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_mine).performClick();
        ShadowLooper.idleMainLooper();
        // The tab fragment is looked up only after the tap and the idle, by the string form of
        // R.id.nav_mine as its tag.
        MineFragment page = (MineFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_mine));
        Await.until("mine menu", () -> page.featureAdapter.getItemCount() > 0);
        return page;
    }

    /** The account SDK's login and the app user it was exchanged for, as a finished login leaves them. */
    private static User logIn(String userJson) {
        AccountSdkLoginSuccessBean login = new AccountSdkLoginSuccessBean();
        login.setAccess_token("mt-access-token");
        login.setUid(7);
        // The SDK entry is added with the action "add" and no previous account. The User parsed
        // from userJson is then saved through UserManager, so both sides look logged in.
        AccountSdkPersistentDataUtils.updateAccountList("add", null, login);
        User user = new Gson().fromJson(userJson, User.class);
        UserManager.getInstance().saveUser(user);
        return user;
    }

    private static Intent opened(Runnable tap) {
        Application app = RuntimeEnvironment.getApplication();
        // The loop body is empty on purpose: each call removes one recorded intent until none are
        // left, so the intent returned afterwards comes from the tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget what opened before
        }
        tap.run();
        // Idling runs anything the tap posted, so an activity started from a posted callback is
        // still caught.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    private static View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        // findViewByPosition returns only laid-out views, so callers wait for the expected child
        // count first.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void headerFollowsLoginAndLogout() {
        MineFragment page = openMine();
        // Before any login, the name view shows the logged-out prompt, and tapping the header
        // opens the phone login screen.
        assertEquals("立即登录", page.tvName.getText().toString());
        View login = page.getView().findViewById(R.id.layout_login);
        assertEquals(ACCOUNT + "AccountSdkLoginPhoneActivity", opened(login::performClick).getComponent().getClassName());

        User user = logIn("{\"userNo\":\"1001\",\"userPhone\":\"13812345678\",\"accessToken\":\"app-token\",\"imUserNo\":\"5001\"}");
        // The header refreshes from the posted User. With no name set, the phone number is shown
        // with its middle four digits masked, and the description falls back to the default line.
        RxBus.getInstance().post(user);
        ShadowLooper.idleMainLooper();
        assertEquals("138****5678", page.tvName.getText().toString());
        assertEquals("Care for your skin, every day", page.tvDesc.getText().toString());
        // Posting the same User again, after setting its name and description, switches the header
        // to those values.
        user.setName("Lin");
        user.setDescription("Sensitive skin, 3 years");
        RxBus.getInstance().post(user);
        ShadowLooper.idleMainLooper();
        assertEquals("Lin", page.tvName.getText().toString());
        assertEquals("Sensitive skin, 3 years", page.tvDesc.getText().toString());

        // the account page logs out: the app posts an empty User
        MTAccount.logout();
        // MTAccount.logout runs first, so the SDK is already logged out when the logout event is
        // delivered.
        EventBus.getDefault().post(new AccountSdkLogoutEvent(null));
        ShadowLooper.idleMainLooper();
        assertEquals("立即登录", page.tvName.getText().toString());
        assertEquals("Care for your skin, every day", page.tvDesc.getText().toString());
    }

    @Test
    public void menuSplitsIntoGridAndListAndActsByModuleType() throws Exception {
        EventStore.start();
        // The customer-service dialog later reads its phone number and hours from this cached
        // config.
        CacheManager.setConfig(ApiStub.data().get("config").toString());
        logIn("{\"userNo\":\"1001\",\"userPhone\":\"13812345678\",\"accessToken\":\"app-token\",\"imUserNo\":\"5001\",\"name\":\"Lin\"}");
        MineFragment page = openMine();
        // With this data the menu splits into four entries in recyclerViewOne, the grid, and three
        // in recyclerView, the list.
        Await.until("menu laid out", () -> page.recyclerView.getChildCount() == 3 && page.recyclerViewOne.getChildCount() == 4);
        assertEquals("我的问诊", ((TextView) item(page.recyclerViewOne, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("我的发布", ((TextView) item(page.recyclerView, 0).findViewById(R.id.tv_name)).getText().toString());

        // The second grid entry opens its URL in WebViewActivity and records c_mine_orders.
        Intent web = opened(() -> item(page.recyclerViewOne, 1).performClick());
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.care-portal.example/#/order/list", ((WebViewBean) web.getParcelableExtra("bean")).getUrl());
        EventStore.awaitEvent("c_mine_orders");

        Await.until("config cached", () -> CacheManager.getConfig() != null);
        // The third list entry opens a dialog instead of a page; ShadowDialog.getLatestDialog
        // returns the dialog it showed.
        item(page.recyclerView, 2).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("400-000-0000", ((TextView) dialog.findViewById(R.id.server_phone)).getText().toString());
        assertEquals("9:00-18:00", ((TextView) dialog.findViewById(R.id.server_time)).getText().toString());
        EventStore.awaitEvent("c_mine_service");
    }

    @Test
    public void menuOfFourOrFewerFillsTheGrid() {
        // The shared MineApi data is cut down to its first three menu entries and restored in
        // finally, so later tests see the full menu even if this one fails.
        JsonObject index = MineApi.data().getAsJsonObject("index");
        JsonArray menu = index.getAsJsonArray("menuResList");
        JsonArray three = new JsonArray();
        for (int i = 0; i < 3; i++) {
            three.add(menu.get(i));
        }
        index.add("menuResList", three);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.nav_mine).performClick();
            ShadowLooper.idleMainLooper();
            MineFragment page = (MineFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_mine));
            // With three entries, all of them go to the grid adapter and the list adapter stays
            // empty.
            Await.until("menu in the grid", () -> page.featureAdapterOne.getItemCount() == 3);
            assertEquals(0, page.featureAdapter.getItemCount());
        } finally {
            index.add("menuResList", menu);
        }
    }

    @Test
    public void settingsOpenTheAccountPageAfterLogin() {
        logIn("{\"userNo\":\"1001\",\"userPhone\":\"13812345678\",\"accessToken\":\"app-token\",\"imUserNo\":\"5001\"}");
        MineFragment page = openMine();
        View setUp = page.getView().findViewById(R.id.iv_set_up);
        // Once logged in, the settings icon opens the account SDK's security screen.
        assertEquals(ACCOUNT + "AccountSdkAccountSecurityActivity", opened(setUp::performClick).getComponent().getClassName());
    }

    @Test
    public void aboutOpensFromTheMenuWithTheVersion() {
        MineFragment page = openMine();
        Await.until("menu laid out", () -> page.recyclerView.getChildCount() == 3);
        Intent about = opened(() -> item(page.recyclerView, 1).performClick());
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The About screen is built from the captured intent, so it receives whatever extras the
        // menu put there.
        Activity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Version 1.7.9", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("About us", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
