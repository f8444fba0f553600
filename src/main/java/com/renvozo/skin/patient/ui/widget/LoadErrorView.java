package com.renvozo.skin.patient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.skin.patient.R;

/**
 * Full-screen stand-in for a list while it has nothing to show: either a loading spinner or an
 * error view (layout load_error_layout, whose tappable part is R.id.error_view). The error view
 * is inflated on first use; the OnViewCreatedListener then gets it to wire the retry.
 */
public class LoadErrorView extends FrameLayout {

    public interface OnViewCreatedListener {
        void onViewCreated(View view);
    }

    private View loadingView;
    private View errorView;
    private OnViewCreatedListener errorViewCreatedListener;

    public LoadErrorView(Context context) {
        this(context, null);
    }

    public LoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorViewCreatedListener(OnViewCreatedListener listener) {
        this.errorViewCreatedListener = listener;
        if (errorView != null && listener != null) {
            listener.onViewCreated(errorView);
        }
    }

    public void showLoading() {
        show();
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.load_loading_layout, this, false);
            addView(loadingView);
        }
        loadingView.setVisibility(VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public void showError() {
        show();
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.load_error_layout, this, false);
            addView(errorView);
            if (errorViewCreatedListener != null) {
                errorViewCreatedListener.onViewCreated(errorView);
            }
        }
        errorView.setVisibility(VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    /** Stops a running fade-out (InContentAnim) and shows this view fully. */
    private void show() {
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }
}
