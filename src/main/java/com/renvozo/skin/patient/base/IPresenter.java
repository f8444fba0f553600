/*
 * Presenter lifecycle: start work, attach or detach a view, destroy.
 */
package com.renvozo.skin.patient.base;

public interface IPresenter<V extends BaseView> {

    void start();

    void attachView(V view);

    void detachView();


    void destroy();
}
