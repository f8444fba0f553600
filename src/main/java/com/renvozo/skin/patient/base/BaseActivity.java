package com.renvozo.skin.patient.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.dialog.PermissionTipDialog;
import androidx.core.content.ContextCompat;

import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.ui.LoadingDialog;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.IMUtil;
import com.renvozo.skin.patient.utils.ToastUtil;

/**
 * Base screen: creates its presenter and attaches it in onCreate, detaches it in onDestroy, and
 * offers the toast, loading dialog and permission helpers the screens share.
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements BaseView {
    private P presenter;
    private LoadingDialog loadingDialog;
    /** The toolbar include's status-bar spacer (R.id.state_bar), when the layout has one. */
    protected View statusBarView;
    /** Says why a permission is asked for while the system prompt is up. */
    protected PermissionTipDialog mPermissionTipDialog;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        statusBarView = findViewById(R.id.state_bar);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        cancelDialog();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void cancelDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public Context provideContext() {
        return this;
    }

    /** True in the app's own process (not in a service process of a library). */
    public static boolean isAppMainProcess() {
        Context context = AppContext.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the user to grant a refused permission in the app's settings page. */
    public void openAppDetails(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Settings", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> cancelPermission())
                .show();
    }

    /** Runs the action a permission was asked for; screens override it. */
    public void toOperate(int code) {
    }

    /** Called when the user declines a permission request; screens override it. */
    public void cancelPermission() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionTipDialog != null && mPermissionTipDialog.isShowing()) {
            mPermissionTipDialog.dismiss();
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            toOperate(requestCode);
        }
    }

    /** Logs in to IM again when a user is logged in and the socket is down. */
    public void checkSocketStatus() {
        if (UserManager.getInstance().isLogin() && !C.imLoginStatus) {
            IMUtil.imLogin(UserManager.getInstance().getUser(), this, getClass().getSimpleName());
        }
    }

    /** Lets a popup window cover the status bar too. */
    public void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
        popupWindow.setClippingEnabled(!needFullScreen);
    }
}
