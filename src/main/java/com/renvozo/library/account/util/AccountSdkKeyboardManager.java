/*
 * Shows or hides the soft keyboard through InputMethodManager. Each method does nothing when the
 * activity, the view or the service is missing.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard.
 */
public class AccountSdkKeyboardManager {
    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Nothing happens when no view has focus, since the window token comes from the focused
        // view.
        if (focus != null && imm(activity) != null) {
            imm(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void forceOpenKeyboard(Activity activity, EditText editText) {
        if (activity != null && editText != null && imm(activity) != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
            // forceCloseKeyboard.
            imm(activity).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void forceCloseKeyboard(Activity activity, EditText editText) {
        if (activity != null && editText != null && imm(activity) != null) {
            imm(activity).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
