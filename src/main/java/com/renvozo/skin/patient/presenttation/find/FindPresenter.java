/*
 * Presenter for the discovery screen; start only passes on to the base implementation.
 */
package com.renvozo.skin.patient.presenttation.find;

import com.renvozo.skin.patient.base.BasePresenter;

public class FindPresenter extends BasePresenter<FindContract.View> implements FindContract.Presenter {
    @Override
    public void start() {
        super.start();
    }
}
