/*
 * Drives DiscoverFragment inside MainActivity against stub servers. openDiscover taps the discover
 * tab and waits until the brand list and encyclopedia section are filled from the stubbed index
 * answer. The tests then check module counts, the order sections stack in, read from
 * RelativeLayout BELOW rules, which web page each tap opens, the title swap on scroll, view
 * recreation, pull-to-refresh with reordered and failing answers, and paging of goods lists inside
 * the question tabs. Helpers fake the touches and frames Robolectric does not produce, and reach
 * the refresh listener and current scrollable view by reflection. Tests that change DiscoverApi's
 * shared answer restore it in finally blocks.
 */
package com.renvozo.skin.patient.presenttation.discover;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.skin.patient.Await;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.StubServers;
import com.renvozo.stub.api.DiscoverApi;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    /**
     * Prefix of every page URL the taps are expected to open.
     */
    private static final String H5 = "https://h5.care-portal.example/#/";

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
        // The field is static, so it is set with a null target.
        enabled.setBoolean(null, true);
    }

    /** Starts the app and taps the discover tab, then waits for the page's answer. */
    private DiscoverFragment openDiscover() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is tagged with the string value of the tab's id, which the lookup below
        // depends on.
        activity.findViewById(R.id.nav_find).performClick();
        ShadowLooper.idleMainLooper();
        DiscoverFragment page = (DiscoverFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_find));
        Await.until("discover page", () -> page.adapterBrand.getItemCount() > 0 && page.layoutCyclopediaRoot.getVisibility() == View.VISIBLE);
        // Gives work posted after the data arrived time to run before the checks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return page;
    }

    private static String opened(Runnable tap) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains earlier starts so the next started activity is the one this tap caused.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget what opened before
        }
        tap.run();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Every tap is expected to open WebViewActivity; the URL comes from its WebViewBean.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebViewBean) intent.getParcelableExtra("bean")).getUrl();
    }

    private static int below(View view) {
        // Returns the id of the view this one is laid out below, or 0 when it has no BELOW rule.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(RelativeLayout.BELOW);
    }

    @Test
    public void pageShowsModulesInServerOrderAndOpensTheirPages() {
        DiscoverFragment page = openDiscover();

        assertEquals(View.VISIBLE, page.banner.getVisibility());
        assertEquals(View.VISIBLE, page.bannerBrand.getVisibility());
        assertEquals(6, page.adapterClassfy.getItemCount());
        // Six categories laid out in five columns.
        assertEquals(5, ((GridLayoutManager) page.recyclerViewClassfy.getLayoutManager()).getSpanCount());
        assertEquals(4, page.adapterBrand.getItemCount());
        assertEquals(3, page.adapterVideo.getItemCount());
        // sections stack in the server's order: brands, videos, encyclopedia
        assertEquals(R.id.orderline, below(page.layoutBrandRoot));
        assertEquals(R.id.layout_brand_root, below(page.layoutVideoRoot));
        assertEquals(R.id.layout_video_root, below(page.layoutCyclopediaRoot));
        assertEquals("Acne", page.tvCyclopediaName.getText().toString());
        assertEquals("Acne is a common skin condition.\nIt starts in the hair follicles.", page.tvContent.getText().toString());
        assertEquals("20.5k", page.tvBrowseCount.getText().toString());
        assertEquals("356", page.tvSupportnum.getText().toString());
        assertEquals("12位", page.tvDoctornum.getText().toString());

        // Each tap is compared with H5 plus the path its module should open.
        assertEquals(H5 + "category/acne", opened(() -> page.recyclerViewClassfy.getChildAt(0).performClick()));
        assertEquals(H5 + "brands/details?brandNo=B1", opened(() -> page.recyclerViewBrand.getChildAt(0).performClick()));
        assertEquals(H5 + "cms/video?contNo=V2", opened(() -> page.recyclerViewVideo.getChildAt(1).performClick()));
        assertEquals(H5 + "encyclopedia/home?contNo=E1", opened(() -> page.layoutCyclopediaItem.performClick()));
        assertEquals(H5 + "brands/home", opened(() -> page.tvBrandMore.performClick()));
        // The brand banner holds a ViewPager child; tapping its first page opens the banner's
        // link.
        ViewGroup brandPages = findPager(page.bannerBrand);
        assertEquals(H5 + "brands/week", opened(() -> brandPages.getChildAt(0).performClick()));
        assertEquals(H5 + "release/publish", opened(() -> page.layoutPublish.performClick()));

        // past 60dp the centred title replaces the big one and pull to refresh is off
        page.scrollable.scrollTo(0, (int) (61 * page.getResources().getDisplayMetrics().density) + 1);
        assertEquals(View.VISIBLE, page.tvTitle.getVisibility());
        assertEquals(View.INVISIBLE, page.tvTitleLeft.getVisibility());
        assertFalse(page.swipeLayout.isEnabled());
        // Back at the top the big title returns and pull to refresh is enabled again.
        page.scrollable.scrollTo(0, 0);
        assertEquals(View.INVISIBLE, page.tvTitle.getVisibility());
        assertTrue(page.swipeLayout.isEnabled());
    }

    @Test
    public void recreatedViewShowsThePageAgain() {
        DiscoverFragment page = openDiscover();
        FragmentManager fragments = page.getParentFragmentManager();
        // Detach then attach destroys and rebuilds the fragment's view; the lists must be filled
        // again and get the same layout manager objects the fragment holds.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        Await.until("discover page again", () -> page.adapterBrand.getItemCount() == 4 && page.adapterVideo.getItemCount() == 3);
        assertSame(page.gridLayoutManagerBrand, page.recyclerViewBrand.getLayoutManager());
        assertSame(page.linearLayoutManager, page.recyclerViewVideo.getLayoutManager());
    }

    @Test
    public void pullToRefreshReloadsAndRestacksInTheNewOrder() {
        DiscoverFragment page = openDiscover();
        // the server now sends the encyclopedia before the videos
        JsonObject index = DiscoverApi.data().getAsJsonObject("index");
        JsonArray modules = index.getAsJsonArray("modules");
        JsonArray reordered = new JsonArray();
        reordered.add(modules.get(0));
        reordered.add(modules.get(1));
        reordered.add(modules.get(3));
        reordered.add(modules.get(2));
        index.add("modules", reordered);
        try {
            pullDown(page.swipeLayout);
            assertTrue(page.swipeLayout.isRefreshing());
            // the spinner's settle animation (which Robolectric does not play) ends by notifying the listener
            refreshListener(page.swipeLayout).onRefresh();
            // The new order puts videos below the encyclopedia and the encyclopedia below brands.
            Await.until("reloaded page", () -> below(page.layoutVideoRoot) == R.id.layout_cyclopedia_root);
            assertEquals(R.id.layout_brand_root, below(page.layoutCyclopediaRoot));
            assertFalse(page.swipeLayout.isRefreshing());
        } finally {
            // Puts the original array back so later tests get the original order.
            index.add("modules", modules);
        }
    }

    @Test
    public void failedReloadKeepsThePageAndStopsTheSpinner() {
        DiscoverFragment page = openDiscover();
        // The index route now answers with a failure, after which the page should keep its old
        // content and show "No data".
        ApiStub.route("v1/sdkIndex/getSdkIndex", body -> ApiStub.failure("500001", "busy"));
        try {
            pullDown(page.swipeLayout);
            refreshListener(page.swipeLayout).onRefresh();
            Await.until("error shown", () -> "No data".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(page.swipeLayout.isRefreshing());
            assertEquals(4, page.adapterBrand.getItemCount());
            assertEquals(View.VISIBLE, page.layoutCyclopediaRoot.getVisibility());
        } finally {
            // Reinstalls the stub routes, undoing the failure route.
            DiscoverApi.install();
        }
    }

    @Test
    public void questionTabsPageTheirGoodsInsideTheScrollableLayout() {
        DiscoverFragment page = openDiscover();

        assertEquals(View.VISIBLE, page.tvSkinTitle.getVisibility());
        assertEquals(3, page.tablayout.getTabCount());
        assertEquals("Acne care", page.tablayout.getTabAt(0).getText().toString());
        assertEquals("Dry skin", page.tablayout.getTabAt(2).getText().toString());
        GoodsFragment first = (GoodsFragment) page.mFragmentAdapter.getItem(0);
        // The first question's first page holds 20 goods; scrolling to the end should load 5 more,
        // 25 in all.
        Await.until("first page of goods", () -> goods(first) == 20);
        assertSame(first.getScrollableView(), current(page));

        // scrolling the list to its end loads the next page: 25 goods for the first question
        RecyclerView list = (RecyclerView) first.getScrollableView();
        Await.until("list laid out", () -> list.getChildCount() > 0);
        // A large scroll reaches the end of the list, which triggers the next page.
        list.scrollBy(0, 100000);
        Await.until("second page of goods", () -> goods(first) == 25);

        ((ViewGroup) page.tablayout.getChildAt(0)).getChildAt(1).performClick();
        // The pager's scroll to the new page only advances while frames are drawn.
        frames(page.viewpager, 1000);
        assertEquals(1, page.viewpager.getCurrentItem());
        GoodsFragment second = (GoodsFragment) page.mFragmentAdapter.getItem(1);
        Await.until("goods of the second question", () -> goods(second) == 3);
        // After the switch the ScrollableLayout must scroll the second tab's list.
        assertSame(second.getScrollableView(), current(page));
    }

    private static int goods(GoodsFragment page) {
        RecyclerView list = (RecyclerView) page.getScrollableView();
        // Returns -1 until the list and its adapter exist, which no real count can equal.
        return list == null || list.getAdapter() == null ? -1 : ((GoodsAdapter) list.getAdapter()).getData().size();
    }

    /** The list the ScrollableLayout currently scrolls. */
    private static View current(DiscoverFragment page) {
        try {
            // getScrollableView is not public on the helper class, hence the reflective call.
            java.lang.reflect.Method method = page.scrollable.getHelper().getClass().getDeclaredMethod("getScrollableView");
            method.setAccessible(true);
            return (View) method.invoke(page.scrollable.getHelper());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ViewGroup findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return (ViewGroup) group.getChildAt(i);
            }
        }
        throw new AssertionError("no pager in the banner");
    }

    /** A finger dragging down from the top of the page and letting go. */
    private static void pullDown(View view) {
        // All events share the down time t; the finger goes down at y 20, moves to 80, 300 and 700
        // in 20ms steps, and lifts at 100ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float[] ys = {20, 80, 300, 700};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        ShadowLooper.idleMainLooper();
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) {
        try {
            // The listener is kept in the private field mListener.
            java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the screen draw its frames for ms milliseconds, which runs scrolls and animations. */
    private static void frames(View view, int ms) {
        View root = view.getRootView();
        // The root must already have a non-zero size, or createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 16ms steps stand in for frames: 1000ms gives 63 draws, at t = 0, 16, … 992.
        for (int t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }
}
