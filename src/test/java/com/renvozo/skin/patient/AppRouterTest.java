package com.renvozo.skin.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.doctor.DoctorListActivity;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.im.ChatActivity;
import com.renvozo.skin.patient.presenttation.setting.NetworkConfigurationActivity;
import com.renvozo.skin.patient.presenttation.test.AutoActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.skin.patient.presenttation.webview.WebviewTestActivity;
import com.renvozo.stub.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRouterTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static BannerParam param(String imId, String href, String url) {
        BannerParam param = new BannerParam();
        param.setImId(imId);
        param.setUserName("Li");
        param.setTitle("Page");
        param.setHref(href);
        param.setUrl(url);
        return param;
    }

    private static BannerBeanPush push(String cmd, BannerParam param) {
        BannerBeanPush push = new BannerBeanPush();
        push.setCmd(cmd);
        push.setParam(param);
        return push;
    }

    @Test
    public void pushCommandsOpenChatPageMainAndTheUnknownGoesNowhere() {
        AppRouter.toPush(app(), push("p/im/detail", param("501", null, null)));
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), target(chat));
        BannerParam sent = chat.getParcelableExtra("param");
        assertEquals("501", sent.getImId());
        assertTrue(sent.isClearNum());

        AppRouter.toPush(app(), push("webview", param(null, "https://h5.example/href", "https://h5.example/url")));
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), target(page));
        assertEquals("https://h5.example/href", ((WebViewBean) page.getParcelableExtra("bean")).getUrl());
        AppRouter.toPush(app(), push("webview", param(null, "", "https://h5.example/url")));
        assertEquals("https://h5.example/url", ((WebViewBean) next().getParcelableExtra("bean")).getUrl());

        AppRouter.toPush(app(), push("p/index", null));
        Intent main = next();
        assertEquals(MainActivity.class.getName(), target(main));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AppRouter.toPush(app(), push("p/doctor/find", null));
        AppRouter.toPush(app(), push("p/unknown", null));
        assertNull(next());
    }

    @Test
    public void pushJsonCommandsAndTheUnknownGoesToMain() {
        AppRouter.toPush(app(), "{\"cmd\":\"p/im/detail\",\"param\":{\"imId\":\"502\",\"userName\":\"Wang\"}}");
        assertEquals(ChatActivity.class.getName(), target(next()));
        AppRouter.toPush(app(), "{\"cmd\":\"webview\",\"param\":{\"title\":\"T\",\"href\":\"https://h5.example/h\"}}");
        assertEquals("https://h5.example/h", ((WebViewBean) next().getParcelableExtra("bean")).getUrl());
        AppRouter.toPush(app(), "{\"cmd\":\"p/index\"}");
        assertEquals(MainActivity.class.getName(), target(next()));
        AppRouter.toPush(app(), "{\"cmd\":\"p/something/new\"}");
        assertEquals(MainActivity.class.getName(), target(next()));
        AppRouter.toPush(app(), "{\"param\":{}}");
        assertNull(next());
    }

    @Test
    public void apiCommandsParseTheParamStringAndOpenTheDoctorList() {
        BannerBeanApi api = new BannerBeanApi();
        api.setCmd("p/im/detail");
        api.setParam("{\"imId\":\"503\",\"userName\":\"Zhao\"}");
        AppRouter.toCmdIntentApi(app(), api);
        assertEquals("503", ((BannerParam) next().getParcelableExtra("param")).getImId());

        api.setCmd("webview");
        api.setParam("{\"title\":\"T\",\"url\":\"https://h5.example/u\"}");
        AppRouter.toCmdIntentApi(app(), api);
        assertEquals("https://h5.example/u", ((WebViewBean) next().getParcelableExtra("bean")).getUrl());

        api.setCmd("p/index");
        api.setParam(null);
        AppRouter.toCmdIntentApi(app(), api);
        assertEquals(MainActivity.class.getName(), target(next()));

        api.setCmd("p/doctor/find");
        AppRouter.toCmdIntentApi(app(), api);
        assertEquals(DoctorListActivity.class.getName(), target(next()));

        api.setCmd("webview");
        AppRouter.toCmdIntentApi(app(), api);
        api.setCmd("p/other");
        AppRouter.toCmdIntentApi(app(), api);
        assertNull(next());
    }

    @Test
    public void routesWithoutCallersOpenTheirSmallScreens() throws Exception {
        StubServers.start(0);
        AppRouter.toNetworkConfigurationActivity(app());
        Activity network = Robolectric.buildActivity(NetworkConfigurationActivity.class, next()).setup().get();
        TextView text = (TextView) ((android.view.ViewGroup) network.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains(StubServers.start(0)));

        AppRouter.toAutoActivity(app());
        Activity auto = Robolectric.buildActivity(AutoActivity.class, next()).setup().get();
        TextView note = (TextView) ((android.view.ViewGroup) auto.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(R.string.debug_screen_note), note.getText().toString());

        AppRouter.toWebviewTestActivity(app());
        Activity test = Robolectric.buildActivity(WebviewTestActivity.class, next()).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("https://h5.example/test");
        ((Button) layout.getChildAt(1)).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), target(page));
        assertEquals("https://h5.example/test", ((WebViewBean) page.getParcelableExtra("bean")).getUrl());
    }
}
