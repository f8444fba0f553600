/*
 * Gives account fragments two helpers from their host activity: its fragment stack when it offers
 * one, and short toasts posted to the UI thread.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction;

/**
 * Base of the account fragment steps.
 */
public class AccountSdkBaseFragment extends Fragment {

    /** The host's fragment stack, or null when the host has none. */
    public OnFragmentTransaction getFragmentTransaction() {
        Activity activity = getActivity();
        // Also returns null while the fragment is detached, because getActivity is then null and
        // the instanceof test fails.
        return activity instanceof OnFragmentTransaction ? (OnFragmentTransaction) activity : null;
    }

    public void toastOnUIThread(final String msg) {
        final Activity activity = getActivity();
        // A detached fragment has no activity to show the toast on, so the message is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
