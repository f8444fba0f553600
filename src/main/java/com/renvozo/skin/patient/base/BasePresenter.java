/*
 * Shared presenter plumbing: holds the view through a weak reference so the presenter does not
 * keep it reachable, and collects RxJava subscriptions so they can be cancelled together.
 * detachView disposes them and drops the view; destroy does the same.
 */
package com.renvozo.skin.patient.base;

import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseView> implements IPresenter<V> {

    private WeakReference<V> viewRef;
    private CompositeDisposable disposable = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        this.disposable.add(disposable);
    }

    public void removeDisposable(Disposable disposable) {
        this.disposable.remove(disposable);
    }

    public void clear() {
        if (disposable != null) {
            disposable.clear();
        }
    }

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    @Nullable
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }


    /**
     * False both before attachView and once the weakly held view has been collected.
     */
    public final boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView() {

        // clear cancels subscriptions but keeps the container usable; dispose here ends it for
        // good, so the field is nulled.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void destroy() {
        detachView();
    }
    
    @Override
    public void start() {

    }
}
