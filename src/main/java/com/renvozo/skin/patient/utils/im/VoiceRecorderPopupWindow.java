/*
 * Feeds a hold-to-talk button's touch events into a MediaRecorder. ACTION_DOWN starts a recording
 * and shows the popup. ACTION_UP either ends it and hands the file and its whole seconds to the
 * callback, or deletes it, and any other action deletes it. The recorder, file and startTime
 * fields carry one recording from press to release, and startRecording first releases any recorder
 * left over.
 */
package com.renvozo.skin.patient.utils.im;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.ToastUtil;

import java.io.File;

/**
 * "Hold to talk": recording starts when the finger goes down, a slide up above the button cancels,
 * lifting the finger ends it. A recording under one second is dropped. A popup over the anchor
 * shows the state. Files are AMR, named voice_<time>.amr in the app's files.
 */
public class VoiceRecorderPopupWindow {

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private final Activity activity;
    private final View anchor;
    private final PopupWindow popupWindow;
    private final TextView hintView;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceRecorderPopupWindow(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        hintView = new TextView(activity);
        int padding = ScreenUtil.dip2px(activity, 24);
        hintView.setPadding(padding, padding, padding, padding);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        popupWindow = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
    }

    /**
     * Returning true for ACTION_DOWN is what makes the view receive the rest of the gesture's MOVE
     * and UP events.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the pressed view, so a negative value means the finger is above
                // its top edge. The hint then says to release to cancel; otherwise it says to
                // slide up to cancel.
                hintView.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discard();
                } else {
                    int seconds = stopRecording();
                    // Seconds are truncated: 900 ms gives 0 and is dropped with a too-short toast,
                    // while 1500 ms gives 1 and is sent.
                    if (seconds < 1) {
                        ToastUtil.showToast("录音时间太短");
                        discard();
                    } else if (callback != null) {
                        callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                    }
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL when a parent takes over the gesture, drop
                // the recording and its file.
                v.setPressed(false);
                discard();
                return false;
        }
    }

    private void startRecording() {
        releaseRecorder();
        // getExternalFilesDir returns null when shared storage is not available, so the app's
        // internal files directory is used instead.
        File dir = activity.getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "voice");
        }
        dir.mkdirs();
        // The length is timed with elapsedRealtime, which wall-clock changes do not move; the file
        // name uses wall-clock millis.
        startTime = SystemClock.elapsedRealtime();
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        try {
            // MediaRecorder requires this order: source, output format, encoder and settings,
            // output file, prepare, start. Calling a setter out of order throws
            // IllegalStateException. AMR narrowband is recorded mono at 8000 Hz.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            SDLogUtil.i("voice record failed: " + e);
            releaseRecorder();
        }
        hintView.setText("手指上滑，取消发送");
        if (!activity.isFinishing()) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    /** Ends the recording; returns its length in whole seconds. */
    private int stopRecording() {
        popupWindow.dismiss();
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // right after start; it is logged, and the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                SDLogUtil.i("voice stop failed: " + e);
            }
            releaseRecorder();
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void discard() {
        popupWindow.dismiss();
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing recorded yet
            }
            releaseRecorder();
        }
        if (file != null) {
            // Clearing the field after deleting keeps a later discard from touching this path
            // again.
            file.delete();
            file = null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
