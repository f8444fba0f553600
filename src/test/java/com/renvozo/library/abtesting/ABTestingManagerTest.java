package com.renvozo.library.abtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.EventStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ABTestingManagerTest {
    private static final String ACTION = "com.renvozo.library.abtesting.";

    private final List<Intent> received = new ArrayList<>();

    private void listen() {
        IntentFilter filter = new IntentFilter(ACTION + "ACTION_ABTESTING_INFO");
        filter.addAction(ACTION + "ACTION_ABTESTING_NEW_JOINING");
        LocalBroadcastManager.getInstance(EventStore.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    private Intent last(String action) {
        Intent found = null;
        for (Intent intent : received) {
            if (intent.getAction().equals(ACTION + action)) {
                found = intent;
            }
        }
        return found;
    }

    private static void send(Intent intent) {
        EventStore.app().sendBroadcast(intent.setPackage(EventStore.app().getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void requestJoinsCodesAndGetAnswersWithThem() throws Exception {
        EventStore.start();
        // Teemo's start retries the A/B start on the main thread until the keys are read
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ABTestingManager.init(ABTestingManager.INIT_MODES.ON_DEMAND, new PreAssignment[]{new PreAssignment(1001)});
        listen();

        send(new Intent(ACTION + "ACTION_REQUEST_ABTESTING_CODE"));
        Intent joined = last("ACTION_ABTESTING_NEW_JOINING");
        assertEquals(1001, joined.getIntExtra("current_abcode", 0));
        JSONObject event = EventStore.awaitEvent("abcode_enter_test");
        assertEquals("3", event.getString("event_type"));
        assertEquals("3", event.getString("event_source"));
        JSONObject params = new JSONObject(event.getString("params"));
        assertEquals("1001", params.getString("current_abcode"));
        assertEquals("4.9.4", params.getString("version"));

        send(new Intent(ACTION + "ACTION_GET_ABTESTING_CODE"));
        assertEquals("1001", last("ACTION_ABTESTING_INFO").getStringExtra("data"));
    }

    @Test
    public void onlyForcedRequestAsksAgainSoonAfterAnAnswer() {
        ABTestingManager.init(ABTestingManager.INIT_MODES.ON_DEMAND, new PreAssignment[]{new PreAssignment(1001)});
        listen();
        send(new Intent(ACTION + "ACTION_REQUEST_ABTESTING_CODE"));
        ABTestingManager.init(ABTestingManager.INIT_MODES.ON_DEMAND,
                new PreAssignment[]{new PreAssignment(1001), new PreAssignment(2002)});

        send(new Intent(ACTION + "ACTION_REQUEST_ABTESTING_CODE"));
        assertEquals(1001, last("ACTION_ABTESTING_NEW_JOINING").getIntExtra("current_abcode", 0));
        send(new Intent(ACTION + "ACTION_REQUEST_ABTESTING_CODE").putExtra("REQUEST_PARAM_FORCE", true));
        Intent joined = last("ACTION_ABTESTING_NEW_JOINING");
        assertEquals(2002, joined.getIntExtra("current_abcode", 0));
        assertEquals("1001,2002", joined.getStringExtra("data"));
    }

    @Test
    public void comingOnlineRequestsCodes() {
        ABTestingManager.init(ABTestingManager.INIT_MODES.ON_DEMAND, new PreAssignment[]{new PreAssignment(3003)});
        listen();
        ConnectivityManager connectivity = (ConnectivityManager) EventStore.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(received.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(3003, last("ACTION_ABTESTING_NEW_JOINING").getIntExtra("current_abcode", 0));
    }
}
