/*
 * Exercises HomeFragment as MainActivity shows it first, on a fixed 360x640dp xhdpi screen, with
 * data served through HomeApi and ApiStub. Before each test, agreedEarlier resets HomeApi, caches
 * the config and stores the policy agreement; after it, resetData logs both accounts out. open
 * builds the activity and uses waitFor to pump the main looper until the header, the first feed
 * page and the content view are up. The helpers then read the feed, header views, footer text and
 * started intents. The tests cover header taps, paging, retry, an empty feed, likes, the pop-up ad
 * and the title swap on scroll.
 */
package com.renvozo.skin.patient.presenttation.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.analytics.EventStore;
import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.skin.patient.utils.CacheManager;
import com.renvozo.skin.patient.utils.FileUtils;
import com.renvozo.skin.patient.utils.SharedPreferencesUtils;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.StubServers;
import com.renvozo.stub.api.HomeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home tab as MainActivity shows it first, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {
    /**
     * Set by open and read by every helper, so open must run before any helper is used.
     */
    private MainActivity activity;
    private HomeFragment home;

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start(0);
    }

    /**
     * A user who agreed to the policy on an earlier run (config cached). Of the SDKs the consent
     * starts, only analytics is started here (the crash reporter would reach its own host).
     */
    @Before
    public void agreedEarlier() {
        HomeApi.reset();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Written before any activity is built. The stored policy version is read from this same
        // config's agreementVersion, so the two always match.
        FileUtils.writeFile(app, CacheManager.CONFIG, ApiStub.data().get("config").toString());
        SharedPreferencesUtils.putBoolean(app, "SHARED_KEY_AGREE_POLICY", true);
        SharedPreferencesUtils.putString(app, "SHARED_KEY_CURRENT_POLICY_VERSION",
                ApiStub.data().getAsJsonObject("config").get("agreementVersion").getAsString());
        EventStore.start();
    }

    @After
    public void resetData() {
        // Tests such as the feedError and empty-feed ones change HomeApi.data() in place, so reset
        // is called both before and after each test.
        HomeApi.reset();
        MTAccount.logout();
        UserManager.getInstance().logout();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is looked up by the string form of R.id.nav_home, which serves as its
        // tag.
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_home));
        assertNotNull(home);
        // All four conditions are checked together: the adapter is set, there is at least one
        // case, the content view is visible and the feed has laid-out children. Checking only the
        // data could return before layout has happened.
        waitFor("first page and header", () -> feed().getAdapter() != null && home.caseAdapter.getData().size() > 0
                && home.getView().findViewById(R.id.content_view).getVisibility() == View.VISIBLE
                && feed().getChildCount() > 0);
    }

    /** Like Await.until, but lets the fake clock run too, so layout passes and animations happen. */
    private static void waitFor(String what, BooleanSupplier condition) {
        // The 30 s limit is wall-clock time, while each round advances the main looper's clock by
        // 50 ms. The 20 ms sleep gives other threads time to post their results before the next
        // round.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private RecyclerView feed() {
        return home.getView().findViewById(R.id.recycler_view);
    }

    private int articles() {
        // Counts the adapter's data rather than its item count, so the header and the load-more
        // footer are left out; after the first page this is 20.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) feed().getAdapter()).getData().size();
    }

    private View header(int id) {
        // Header ids are searched only inside viewHeader, not in the whole fragment view.
        return home.viewHeader.findViewById(id);
    }

    private String nextPage() {
        // Each call consumes one recorded intent, so taps and nextPage calls must pair up one to
        // one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a page opened", intent);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebViewBean) intent.getParcelableExtra("bean")).getUrl();
    }

    private String footerText() {
        RecyclerView feed = feed();
        // The footer is found by its text view id anywhere in the feed, so it must be laid out,
        // that is, the feed must be scrolled to the end first.
        return ((TextView) feed.findViewById(R.id.load_more_text)).getText().toString();
    }

    /** Scrolls to the end without idling, so that at most one next page is asked for. */
    private void scrollToEnd() {
        RecyclerView feed = feed();
        // Capped at 40 steps of 2000 px. Because the looper is not idled, no new page arrives
        // during the loop, and the loop stops once canScrollVertically turns false.
        for (int i = 0; i < 40 && feed.canScrollVertically(1); i++) {
            feed.scrollBy(0, 2000);
        }
    }

    private void dismissPopup() {
        // closeAdv is only called when the pop-up window exists, so the helper does nothing on
        // runs where the pop-up never appeared.
        if (home.mPopupWindowAdv != null) {
            home.closeAdv();
        }
    }

    @Test
    public void headerShowsTheHomePageAndEachTapOpensItsPage() throws Exception {
        open();
        assertEquals("Acne science", ((TextView) header(R.id.tv_science_name)).getText().toString());
        assertEquals("Top dermatologists", ((TextView) header(R.id.tv_expert_desc)).getText().toString());
        assertEquals("AI skin check", ((TextView) header(R.id.tv_aidoctor_name)).getText().toString());
        assertEquals(3, home.doctorAdapter.getData().size());
        assertEquals(View.VISIBLE, header(R.id.layout_doctor).getVisibility());
        assertEquals(View.VISIBLE, header(R.id.layout_case).getVisibility());

        header(R.id.layout_science).performClick();
        assertEquals("https://h5.example/#/science/acne", nextPage());
        EventStore.awaitEvent("c_homepage_acne");
        header(R.id.layout_ai).performClick();
        assertEquals("https://h5.example/#/consult/quick", nextPage());
        EventStore.awaitEvent("c_homepage_quickask");

        // The banner's first child is its pager. Page views appear only after layout, hence the
        // wait below.
        ViewGroup pager = (ViewGroup) ((ViewGroup) header(R.id.new_banner)).getChildAt(0);
        waitFor("banner pages", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertEquals("https://h5.example/#/activity/acne", nextPage());

        RecyclerView doctors = (RecyclerView) header(R.id.recycler_view_doctor);
        waitFor("doctor rows", () -> doctors.getChildCount() > 0);
        doctors.getChildAt(0).performClick();
        assertEquals("https://h5.example/#/doctor/details?doctorNo=D1001", nextPage());
        assertTrue(EventStore.awaitEvent("c_homepage_doctor").getString("params").contains("D1001"));

        RecyclerView cases = (RecyclerView) header(R.id.recycler_view_case);
        waitFor("case cards", () -> cases.getChildCount() > 0);
        cases.getChildAt(0).performClick();
        assertEquals("https://h5.example/#/cms/case?contNo=C0001", nextPage());
        EventStore.awaitEvent("c_homepage_feed");
        cases.getChildAt(0).findViewById(R.id.tv_ask).performClick();
        assertEquals("https://h5.example/#/consult/fill-in?consultAuthNo=005", nextPage());
        header(R.id.tv_doctor_more).performClick();
        assertEquals("https://h5.example/#/doctor/specialists", nextPage());
    }

    @Test
    public void feedPagesToTheEndAndPullToRefreshStartsOver() {
        open();
        // Paging with this data: the first page gives 20, the second brings it to 40, the third to
        // 45, and after that the footer shows the end text.
        assertEquals(20, articles());
        assertEquals(View.VISIBLE, header(R.id.tv_find_title).getVisibility());

        scrollToEnd();
        waitFor("second page", () -> articles() == 40);
        scrollToEnd();
        waitFor("third page", () -> articles() == 45);
        scrollToEnd();
        waitFor("the end", () -> activity.getString(R.string.load_more_the_end).equals(footerText()));

        // onRefresh replaces the list with the first page again, so the count drops from 45 back
        // to 20.
        home.onRefresh();
        waitFor("first page again", () -> articles() == 20);
        assertTrue(home.getView().findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedNextPageShowsRetryFooterAndRetryLoadsIt() {
        open();
        // With feedError set, the next-page request fails; the count stays at 20 and the footer
        // shows the error text.
        HomeApi.data().addProperty("feedError", true);
        scrollToEnd();
        waitFor("error footer", () -> activity.getString(R.string.load_more_error).equals(footerText()));
        assertEquals(20, articles());

        // The click goes to the grandparent of the footer text, which takes the retry tap; with
        // feedError cleared, the retry loads the second page.
        HomeApi.data().addProperty("feedError", false);
        ((View) feed().findViewById(R.id.load_more_text).getParent().getParent()).performClick();
        waitFor("second page after retry", () -> articles() == 40);
    }

    @Test
    public void emptyFeedHidesTheFindTitle() {
        // The articles array is emptied before open, so the feed has zero items. open still
        // succeeds because it waits on the cases, not the articles.
        HomeApi.data().add("articles", new JsonArray());
        open();
        assertEquals(0, articles());
        assertEquals(View.GONE, header(R.id.tv_find_title).getVisibility());
    }

    @Test
    public void tappingAnArticleOpensItsPage() {
        open();
        RecyclerView feed = feed();
        // adapter position 0 is the header, taller than the screen
        for (int i = 0; i < 20 && feed.findViewHolderForAdapterPosition(1) == null; i++) {
            feed.scrollBy(0, 300);
        }
        // Position 1 is the first article, whose contNo is A0001 in the served data.
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://h5.example/#/cms/article?contNo=A0001", nextPage());
    }

    @Test
    public void likeAsksForLoginWhenLoggedOut() throws Exception {
        open();
        RecyclerView cases = (RecyclerView) header(R.id.recycler_view_case);
        waitFor("case cards", () -> cases.getChildCount() > 0);
        cases.getChildAt(0).findViewById(R.id.layout_support).performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName().startsWith("com.renvozo.library.account.activity.login."));
        EventStore.awaitEvent("c_feed_like");
        assertFalse(cases.getChildAt(0).findViewById(R.id.iv_support).isSelected());
        // The server-side starCount stays at 41. This is the baseline that the logged-in like test
        // expects to rise to 42.
        assertEquals(41, HomeApi.data().getAsJsonObject("home").getAsJsonArray("caseList")
                .get(0).getAsJsonObject().get("starCount").getAsInt());
    }

    @Test
    public void likeWhenLoggedInSelectsTheIconShowsTheToastAndCountsTheStar() {
        open();
        // Both logins are needed: the account SDK entry through updateAccountList and the app's
        // User through UserManager. resetData logs both out again.
        AccountSdkLoginSuccessBean login = new Gson().fromJson(
                "{\"access_token\":\"mt-token-1\",\"uid\":7}", AccountSdkLoginSuccessBean.class);
        AccountSdkPersistentDataUtils.updateAccountList("add", null, login);
        UserManager.getInstance().saveUser(new Gson().fromJson(
                "{\"userNo\":\"1001\",\"userPhone\":\"13800000000\",\"accessToken\":\"app-token-1\",\"imUserNo\":\"5001\",\"imAppId\":\"1\"}", User.class));
        dismissPopup();

        RecyclerView cases = (RecyclerView) header(R.id.recycler_view_case);
        waitFor("case cards", () -> cases.getChildCount() > 0);
        cases.getChildAt(0).findViewById(R.id.layout_support).performClick();
        waitFor("liked", () -> cases.getChildAt(0).findViewById(R.id.iv_support).isSelected());
        assertEquals("感谢您的加推助力!", ShadowToast.getTextOfLatestToast());
        // No intent is started, so a like from a logged-in user opens no login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The refresh reloads the header, so the count shown comes back from HomeApi: 41 plus this
        // like gives 42.
        home.onRefresh();
        waitFor("counted star", () -> cases.getChildCount() > 0 && ((TextView) cases.getChildAt(0)
                .findViewById(R.id.tv_supportnum)).getText().toString().startsWith("42"));
    }

    @Test
    public void popupAdRoutesOnTapAndShrinksToTheMiniIconWhichReopensIt() {
        open();
        waitFor("pop-up ad", () -> home.mPopupWindowAdv != null && home.mPopupWindowAdv.isShowing());
        PopupWindow popup = home.mPopupWindowAdv;
        popup.getContentView().findViewById(R.id.iv_image).performClick();
        assertEquals("https://h5.example/#/activity/spring", nextPage());
        assertFalse(popup.isShowing());
        ImageView mini = home.getView().findViewById(R.id.iv_adv);
        assertEquals(View.VISIBLE, mini.getVisibility());

        // The mini icon opens a new PopupWindow, so the field is read again instead of reusing
        // popup.
        mini.performClick();
        assertEquals(View.GONE, mini.getVisibility());
        PopupWindow again = home.mPopupWindowAdv;
        assertTrue(again.isShowing());
        // Cancel dismisses the pop-up without opening a page, which the final null-intent check
        // confirms.
        again.getContentView().findViewById(R.id.tv_cancel_adv).performClick();
        waitFor("shrunk to the mini icon", () -> !again.isShowing());
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void selectingHomeAgainAsksForThePopupAgain() {
        open();
        waitFor("pop-up ad", () -> home.mPopupWindowAdv != null && home.mPopupWindowAdv.isShowing());
        home.closeAdv();
        // Glide has added its own fragment to the activity by now; switching tabs passes it by
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Switching to the mine tab hides the home fragment without removing it. Selecting home
        // again shows it and makes it ask for the pop-up once more.
        navigation.setSelectedItemId(R.id.nav_mine);
        waitFor("mine tab", () -> home.isHidden());
        navigation.setSelectedItemId(R.id.nav_home);
        waitFor("pop-up ad again", () -> home.mPopupWindowAdv != null && home.mPopupWindowAdv.isShowing());
    }

    @Test
    public void scrollingPastTheThresholdShowsTheTitleInsteadOfTheLogo() {
        open();
        View title = home.getView().findViewById(R.id.tv_title);
        View logo = home.getView().findViewById(R.id.iv_logo);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());

        // Scrolling 400 px swaps the logo for the title. Scrolling back by the same amount
        // restores the logo, so the swap follows the current offset, not just the first crossing.
        feed().scrollBy(0, 400);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.GONE, logo.getVisibility());
        feed().scrollBy(0, -400);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());
    }
}
