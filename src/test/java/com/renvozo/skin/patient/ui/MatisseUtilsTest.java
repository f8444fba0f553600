package com.renvozo.skin.patient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.matisse.Matisse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MatisseUtilsTest {

    @Test
    public void opensTheSystemPickerAndReadsBackAtMostMaxPictures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatisseUtils.toChooseImage(activity, 2);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        Intent pick = started.intent;
        if (Intent.ACTION_CHOOSER.equals(pick.getAction())) {
            pick = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent result = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://p/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://p/2")));
        clip.addItem(new ClipData.Item(Uri.parse("content://p/3")));
        result.setClipData(clip);
        List<Uri> uris = Matisse.Companion.obtainResult(result);
        assertEquals(Arrays.asList(Uri.parse("content://p/1"), Uri.parse("content://p/2")), uris);

        assertEquals(Arrays.asList(Uri.parse("content://p/9")),
                Matisse.Companion.obtainResult(new Intent().setData(Uri.parse("content://p/9"))));
    }
}
