/*
 * Drives the three region pickers through a host activity and checks that each choice reaches the
 * host, then runs the two cert script commands against a web view and checks the events they post
 * and the JavaScript replies they build. RegionHost opens on the country list. On each selection
 * callback it records the choice and replaces the fragment in its container with the next level's
 * picker, so picks must come in country, province, city order. pick() finds a row by its displayed
 * name in the list view and clicks it, and posted events are captured by an
 * AccountTestSupport.Events made before each test and closed after it.
 */
package com.renvozo.library.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.bean.AccountSdkWZCertBean;
import com.renvozo.library.account.city.fragment.AccountSdkChooseCityFragment;
import com.renvozo.library.account.city.fragment.AccountSdkChooseCountryFragment;
import com.renvozo.library.account.city.fragment.AccountSdkChooseProvinceFragment;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.event.AccountSdkOpenWZCertEvent;
import com.renvozo.library.account.event.AccountSdkOpenZMCertEvent;
import com.renvozo.library.account.protocol.AccountSdkJsOpenWZCert;
import com.renvozo.library.account.protocol.AccountSdkJsOpenZMCert;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Region pickers over the shipped place data, and the two cert script commands. */
@RunWith(RobolectricTestRunner.class)
public class PickersAndScriptsTest {
    /**
     * Collects what the commands post; a new one per test, so posts from an earlier test cannot
     * answer a later first() lookup.
     */
    private AccountTestSupport.Events events;

    @Before
    public void setUp() {
        events = new AccountTestSupport.Events();
    }

    @After
    public void tearDown() {
        // Pairs with setUp, so each test's collector is closed before the next test makes its own.
        events.close();
    }

    /** A region page: shows each picker and goes one level down on each choice. */
    public static class RegionHost extends FragmentActivity implements AccountSdkChooseCountryFragment.OnItemClick,
            AccountSdkChooseProvinceFragment.OnItemClick, AccountSdkChooseCityFragment.OnItemClick {
        /**
         * The latest choice at each level, set by the callbacks below; each stays null until its
         * level is picked.
         */
        AccountSdkPlace.Country country;
        AccountSdkPlace.Province province;
        AccountSdkPlace.City city;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout box = new FrameLayout(this);
            // show() replaces fragments by this id, so the container must carry it before the
            // first picker is shown.
            box.setId(R.id.accountsdk_fragment_container);
            setContentView(box);
            show(AccountSdkChooseCountryFragment.newInstance());
        }

        void show(Fragment f) {
            // commitNow applies the replacement synchronously, so the next picker's list view
            // exists as soon as a selection callback returns and the next pick() can find it.
            getSupportFragmentManager().beginTransaction().replace(R.id.accountsdk_fragment_container, f).commitNow();
        }

        @Override
        public void onCountrySelected(AccountSdkPlace.Country c) {
            country = c;
            // Records the country and moves one level down to that country's provinces.
            show(AccountSdkChooseProvinceFragment.newInstance(c));
        }

        @Override
        public void onProvinceSelected(AccountSdkPlace.Province p) {
            province = p;
            show(AccountSdkChooseCityFragment.newInstance(p));
        }

        @Override
        public void onCitySelected(AccountSdkPlace.City c) {
            // Last level: only records the city, and no further picker is shown.
            city = c;
        }
    }

    private static void pick(RegionHost host, String name) {
        // Runs pending main-thread work first, so anything posted while the picker was shown has
        // run before its rows are read.
        ShadowLooper.idleMainLooper();
        ListView list = host.findViewById(R.id.city_select_lv);
        // Measures and lays out the list by hand before it is clicked, because nothing else in the
        // test gives it a size.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // The item type depends on which picker is showing, so the chained instanceof reads the
        // matching name field; any item that is not a Country or Province is cast to City.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            String itemName = item instanceof AccountSdkPlace.Country ? ((AccountSdkPlace.Country) item).name
                    : item instanceof AccountSdkPlace.Province ? ((AccountSdkPlace.Province) item).name
                    : ((AccountSdkPlace.City) item).name;
            if (name.equals(itemName)) {
                // Clicks by position and row id with no row view; the list passes the click to its
                // item click listener, which reports the choice to the host.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Fails with the missing name when no row matches, for example when the wrong level is
        // showing.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void countryProvinceAndCityReachTheHost() {
        // setup() runs the activity through its lifecycle, so onCreate has already put the country
        // list in place.
        RegionHost host = Robolectric.buildActivity(RegionHost.class).setup().get();
        pick(host, "中国");
        // The callback runs during the click, so the host already holds the country here, and the
        // province list it opened is what the next pick searches.
        assertEquals(86, host.country.id);
        pick(host, "福建");
        assertEquals("福建", host.province.name);
        pick(host, "厦门");
        // The city is checked by id rather than by name, so this covers the id the place data
        // assigns to it.
        assertEquals(3502, host.city.id);
    }

    @Test
    public void certCommandsPostTheirDataAndBuildTheReply() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Passed to each command; the WZ event must hand back this same instance.
        CommonWebView webView = new CommonWebView(activity);

        // data in the URI itself
        assertTrue(new AccountSdkJsOpenWZCert().process(Uri.parse("mtcommand://openWZCert?data=abc"), activity, webView));
        AccountSdkOpenWZCertEvent wz = events.first(AccountSdkOpenWZCertEvent.class);
        assertEquals("abc", wz.getData());
        assertSame(webView, wz.getWebView());

        // data through the page's handler; the reply goes back to that handler
        events.posted.clear();
        // No data parameter this time: the command reads data from the JSON in params, and handler
        // 7 is where the page waits for the reply.
        new AccountSdkJsOpenWZCert().process(Uri.parse("mtcommand://openWZCert?handler=7&params="
                + Uri.encode("{\"data\":\"name=li\"}")), activity, webView);
        // Finds only the second command's event because the posted list was cleared just before
        // this call; otherwise first() could return the "abc" event again.
        assertEquals("name=li", events.first(AccountSdkOpenWZCertEvent.class).getData());
        // As the expected string shows, the static builder puts handler 7 from the command just
        // processed in front of the bean's fields in the order is_pass, error_code, msg.
        assertEquals("javascript:WebviewJsBridge.postMessage({handler: 7,data: {\"is_pass\":1,\"error_code\":0,\"msg\":\"ok\"}});",
                AccountSdkJsOpenWZCert.getCallbackJsData(new AccountSdkWZCertBean(1, 0, "ok")));

        // The ZM command takes biz_no straight from the URI; it has no handler parameter, and the
        // reply below carries an empty handler.
        assertTrue(new AccountSdkJsOpenZMCert().process(Uri.parse("mtcommand://openZMCert?biz_no=Z9"), activity, webView));
        assertEquals("Z9", events.first(AccountSdkOpenZMCertEvent.class).getBizNo());
        // The arguments give is_checked 1, is_pass 0 and error_code 3; supported shows as 1
        // although no argument here sets it.
        assertEquals("javascript:WebviewJsBridge.postMessage({handler: \"\",data: {\"is_checked\":1,\"is_pass\":0,\"error_code\":3,\"supported\":1}});",
                AccountSdkJsOpenZMCert.getCallbackJsData(true, false, 3));
    }
}
