package com.renvozo.skin.patient.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.skin.patient.R;

/**
 * Update prompt: title, release notes, "upgrade" on the right, "later" on the left (shown only
 * once a left listener is set) and a quit view (hidden by setCancelGone). setButtonGone swaps the
 * buttons for the download progress bar.
 */
public class AppUpdateDialog extends Dialog {

    private final TextView leftView;
    private final TextView rightView;
    private final View cancelView;
    private final View buttonsView;
    private final View progressLayout;
    private final ProgressBar progressBar;
    private final TextView progressText;

    public AppUpdateDialog(Activity activity, String title, String content) {
        super(activity, R.style.dialog);
        setContentView(R.layout.dialog_app_update);
        ((TextView) findViewById(R.id.update_title)).setText(title);
        ((TextView) findViewById(R.id.update_content)).setText(content);
        leftView = findViewById(R.id.update_left);
        rightView = findViewById(R.id.update_right);
        cancelView = findViewById(R.id.update_cancel);
        buttonsView = findViewById(R.id.update_buttons);
        progressLayout = findViewById(R.id.update_progress_layout);
        progressBar = findViewById(R.id.update_progress);
        progressText = findViewById(R.id.update_progress_text);
        leftView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    public void setLeftListener(View.OnClickListener listener) {
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setCancleListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setCancelGone() {
        cancelView.setVisibility(View.GONE);
    }

    /** Hides the buttons and shows the download progress (0 %). */
    public void setButtonGone() {
        buttonsView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        setProgressbarValue(0);
    }

    public void setProgressbarValue(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }
}
