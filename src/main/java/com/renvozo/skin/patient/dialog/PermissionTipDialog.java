package com.renvozo.skin.patient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.skin.patient.R;

/**
 * Tip at the top of the screen that says why a permission is asked for, shown while the system
 * permission prompt is up (the screen dismisses it when the result arrives).
 */
public class PermissionTipDialog extends Dialog {

    private final Activity activity;
    private final TextView titleView;
    private final TextView descView;

    public PermissionTipDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_permission_tip);
        titleView = findViewById(R.id.permission_tip_title);
        descView = findViewById(R.id.permission_tip_desc);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Shows the tip with the given texts.
     *
     * @param cancelable whether back or a tap outside may close the tip
     */
    public void setData(int titleRes, int descRes, boolean cancelable) {
        titleView.setText(titleRes);
        descView.setText(descRes);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        if (!isShowing() && !activity.isFinishing()) {
            show();
        }
    }
}
