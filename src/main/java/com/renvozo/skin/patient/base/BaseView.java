/*
 * Callbacks every view offers its presenter: toast, blocking dialog and an optional context.
 */
package com.renvozo.skin.patient.base;

import android.content.Context;

import androidx.annotation.Nullable;

public interface BaseView {

    void showToast(String message);

    void showDialog();

    void cancelDialog();

    @Nullable
    Context provideContext();

}
