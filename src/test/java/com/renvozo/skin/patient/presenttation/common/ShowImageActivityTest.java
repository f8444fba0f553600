package com.renvozo.skin.patient.presenttation.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renvozo.skin.patient.AppRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    @Test
    public void pagesThroughThePicturesWithTheIndexTitle() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(
                "http://127.0.0.1:1/a.jpg", "/sdcard/DCIM/b.jpg", "http://127.0.0.1:1/c.jpg"));
        AppRouter.toShowImageActivity(app, pictures, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();

        assertEquals("2/3", activity.toolbarHolder.titleView.getText().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        activity.viewPager.setCurrentItem(2);
        assertEquals("3/3", activity.toolbarHolder.titleView.getText().toString());
        activity.viewPager.setCurrentItem(0);
        assertEquals("1/3", activity.toolbarHolder.titleView.getText().toString());
    }
}
