package com.renvozo.library.account.activity.screen.fragment;

import androidx.fragment.app.Fragment;

/**
 * The fragment stack of the hosting account page.
 */
public interface OnFragmentTransaction {
    /** Whether a step lies below this fragment (it may then show a back arrow). */
    boolean canShowOthers(Fragment fragment);

    boolean currentOnTop(Fragment fragment);

    /** Back one step (closes the page at the first step). */
    void goBack();
}
