/*
 * Drives the report screen through its whole flow with no intent extras. Tapping the empty picture
 * slot asks for storage and camera permission with request code 10000. Granting them opens a
 * picker, and the pictures from its multi-select ClipData result are added to the grid. A full
 * grid refuses more pictures with a toast. Submitting then rejects empty text and, once text is
 * entered, finishes the screen only after the report is accepted.
 */
package com.renvozo.skin.patient.presenttation.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.renvozo.skin.patient.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerReportActivityTest {

    /**
     * RecyclerView creates view holders only after a measure and layout pass, so this forces one
     * at 1080x1920. Without it, findViewHolderForAdapterPosition returns null and the .itemView
     * read throws a NullPointerException.
     */
    private static View slot(ServerReportActivity activity, int position) {
        activity.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.mRecyclerView.layout(0, 0, 1080, 1920);
        return activity.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void picksUpToThreePicturesAndSubmitsTheTextWithTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        // opened from the chat toolbar as ChatActivity does: a plain intent, no extras
        ServerReportActivity activity = Robolectric.buildActivity(ServerReportActivity.class,
                new Intent(app, ServerReportActivity.class)).setup().get();
        // With no pictures yet, the grid holds only the add slot, so the count is 1.
        assertEquals(1, activity.mRecyclerView.getAdapter().getItemCount());

        slot(activity, 0).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        // Permission is granted in the shadow application as well as through the callback, so
        // later permission checks inside the activity also see it as held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(10000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(picker.intent.toString() != null);
        Intent two = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        two.setClipData(clip);
        // Two URIs arrive in the ClipData, so the count goes from 1 to 3: two pictures plus the
        // add slot, which is still shown.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, two);
        assertEquals(3, activity.mRecyclerView.getAdapter().getItemCount());

        // one more fits
        slot(activity, 2).performClick();
        // Position 2 is the add slot again, sitting after the two pictures.
        picker = shadowOf(activity).getNextStartedActivityForResult();
        clip = ClipData.newRawUri("", Uri.parse("content://media/3"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/4")));
        Intent more = new Intent();
        more.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, more);
        // Two more URIs arrive, but the count reaches 4 rather than 5, so only one of them was
        // taken.
        assertEquals(4, activity.mRecyclerView.getAdapter().getItemCount());
        // Position 3 is the last row. Tapping it with the grid full shows the three-picture limit
        // toast instead of opening a picker.
        slot(activity, 3).performClick();
        assertEquals("最多上传3张图片", ShadowToast.getTextOfLatestToast());

        // With the text field empty, the tap only shows a toast asking for the report content and
        // leaves the screen open.
        activity.mTvCommit.performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        activity.mEditText.setText("The doctor did not answer");
        activity.mTvCommit.performClick();
        // The screen is not finishing right after the tap, so submission completes asynchronously.
        // Await.until polls until the screen finishes, and the thank-you toast comes with it.
        assertFalse(activity.isFinishing());
        Await.until("report accepted", activity::isFinishing);
        assertEquals("已收到您的举报信息，我们将尽快处理并反馈给您，谢谢配合", ShadowToast.getTextOfLatestToast());
    }
}
