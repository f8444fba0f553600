package com.renvozo.skin.patient.utils;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.skin.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideAppTest {

    @Test
    public void glideFindsTheAppModuleAndHandsOutGlideRequests() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // HomeFragment's chain: the cast in GlideApp.with holds only if Glide picked up
        // GeneratedAppGlideModuleImpl and its request manager factory
        Object request = GlideApp.with(activity).load("http://127.0.0.1:1/a.png").placeholder(R.drawable.uikit_panel_bg);
        assertTrue(request instanceof GlideRequest);
    }
}
