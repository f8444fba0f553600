/*
 * Opens the Matisse picker for images only, with numbered multi-selection of up to maxNum items,
 * camera capture saved through the app's file provider, a three-column portrait grid, Glide-based
 * thumbnails and the option to send originals. The selection comes back to the calling activity
 * under request code C.REQUEST_IMAGE_CODE.
 */
package com.renvozo.skin.patient.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.matisse.Matisse;
import com.matisse.MimeTypeManager;
import com.matisse.entity.CaptureStrategy;
import com.renvozo.skin.patient.utils.C;

public class MatisseUtils {

    public static void toChooseImage(Activity activity, int maxNum) {
        Matisse.Companion.from(activity)
                .choose(MimeTypeManager.Companion.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.renvozo.skin.patient.fileprovider", "test"))
                .maxSelectable(maxNum)
                .spanCount(3)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4EngineEx())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(C.REQUEST_IMAGE_CODE);

    }


}
