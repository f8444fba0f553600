/*
 * Registers each login-flow page in LoginActivityStackManager and on EventBus when created, and
 * removes it from the stack once. That happens either through popAndCheckActivityStack, which
 * posts AccountSdkActivityFinishEvent when the pop returns true, or after a login or register
 * event, which pops without posting and finishes. The popped flag keeps the pop to a single time
 * whichever path runs first, since onDestroy calls popAndCheckActivityStack again.
 */
package com.renvozo.library.account.activity.base;

import android.os.Bundle;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.LoginActivityStackManager;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page of the login flow. The pages are kept in LoginActivityStackManager; when the last one is
 * left without a login, AccountSdkActivityFinishEvent is posted. A login closes them all.
 */
public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity implements OnExitLoginRegisterListener {
    private boolean popped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivityStackManager.push(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void popAndCheckActivityStack() {
        if (popped) {
            return;
        }
        popped = true;
        if (LoginActivityStackManager.pop(this)) {
            EventBus.getDefault().post(new AccountSdkActivityFinishEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(AccountSdkLoginSuccessEvent event) {
        closeAfterLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegister(AccountSdkRegisterEvent event) {
        closeAfterLogin();
    }

    private void closeAfterLogin() {
        // Setting the flag first makes the later onDestroy skip its pop, so a successful login or
        // register never also posts the finish event.
        popped = true;
        LoginActivityStackManager.pop(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops login events from reaching a page that is being destroyed.
        EventBus.getDefault().unregister(this);
        popAndCheckActivityStack();
        super.onDestroy();
    }
}
