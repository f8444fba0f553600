package com.renvozo.library.account.activity.screen.fragment;

import android.view.KeyEvent;

/**
 * A fragment step that handles the keys its host forwards (true = consumed).
 */
public interface OnKeyDownHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
