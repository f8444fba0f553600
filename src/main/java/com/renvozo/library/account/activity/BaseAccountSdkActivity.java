/*
 * Gives every account page shared helpers: a process-wide double-tap guard, a dialog theme chosen
 * by annotation, toasts posted to the UI thread, one non-cancelable loading dialog, and a strong
 * list that keeps callbacks alive for the page's life. Fragment steps are stacked in
 * R.id.accountsdk_fragment_container: showFragment hides the current top and records a back-stack
 * entry, goBack pops one entry or finishes the page, and onKeyDown offers keys to the visible top
 * step first. Activity results and destruction are also forwarded to the platform-login listener
 * held by MTAccount.
 */
package com.renvozo.library.account.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction;
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkWidgetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the account pages: loading dialog, toasts, a keep-alive list for callbacks held weakly
 * elsewhere, and a fragment stack (in R.id.accountsdk_fragment_container) for the fragment steps.
 */
public class BaseAccountSdkActivity extends AppCompatActivity implements AccountSdkWidgetManager.OnWidgetActions, OnFragmentTransaction {
    /**
     * Shared by all pages and threads; read and written only inside the synchronized isProcessing.
     */
    private static long lastProcessTime;
    private final List<Object> weakRefHolder = new ArrayList<>();
    private ProgressDialog loadingDialog;

    /** A double-tap guard: true when the last call was less than ms ago. */
    public static synchronized boolean isProcessing(int ms) {
        long now = SystemClock.elapsedRealtime();
        // With ms 500: a call at 1000 stores 1000 and returns false, a call at 1300 returns true
        // without moving the stamp, and a call at 1600 passes again, so blocked calls never extend
        // the window.
        if (now - lastProcessTime < ms) {
            return true;
        }
        lastProcessTime = now;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it.
        if (getClass().isAnnotationPresent(DialogTheme.class)) {
            setTheme(R.style.AccountSdk_DialogTheme);
        }
        super.onCreate(savedInstanceState);
    }

    /** Keeps an object alive as long as this page. */
    public void putWeakRefObject(Object o) {
        // Entries stay referenced until onDestroy clears the list.
        weakRefHolder.add(o);
    }

    public void forceCloseKeyboard() {
        AccountSdkKeyboardManager.closeKeyboard(this);
    }

    public void toastOnUIThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseAccountSdkActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toastOnUIThreadCenter(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseAccountSdkActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /** Closes the image-captcha dialog, if one is open. */
    public void dismissCaptchaDialog() {
        AccountSdkWidgetManager.dismissCaptchaDialog(this);
    }

    @Override
    public void showLoading() {
        // Nothing is shown on a page that is already closing.
        if (isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused for the page; calls while it is showing do
        // nothing, so dialogs never stack.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Shows a fragment step above the current one. */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(R.id.accountsdk_fragment_container);
        androidx.fragment.app.FragmentTransaction t = fm.beginTransaction();
        // The first step has nothing beneath it and gets no back-stack entry, so goBack from it
        // finishes the page instead of leaving an empty container.
        if (top != null) {
            t.hide(top);
            t.addToBackStack(null);
        }
        // commitAllowingStateLoss lets a step be added even after state is saved, and
        // executePendingTransactions applies it at once so findFragmentById and currentOnTop see
        // the new top as soon as this returns.
        t.add(R.id.accountsdk_fragment_container, fragment).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    @Override
    public boolean canShowOthers(Fragment fragment) {
        // True only once a step has been stacked over the first one.
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public boolean currentOnTop(Fragment fragment) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        // Walks from the most recently added fragment downward and judges by the first visible one
        // in the container; hidden steps beneath it are skipped, and an empty container gives
        // false.
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f.getId() == R.id.accountsdk_fragment_container && !f.isHidden()) {
                return f == fragment;
            }
        }
        return false;
    }

    @Override
    public void goBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.accountsdk_fragment_container);
        // A key reaches the top step only when it is a handler and also the visible top; if that
        // step returns false, the activity's default handling runs.
        if (top instanceof OnKeyDownHandler && currentOnTop(top) && ((OnKeyDownHandler) top).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the platform-login listener when one is set.
        OnPlatformLoginListener listener = MTAccount.getOnPlatformLoginListener();
        if (listener != null) {
            listener.onPlatformActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the window goes away, and the held objects are
        // released with the page.
        closeLoading();
        weakRefHolder.clear();
        OnPlatformLoginListener listener = MTAccount.getOnPlatformLoginListener();
        if (listener != null) {
            listener.onActivityDestroy(this);
        }
        super.onDestroy();
    }
}
