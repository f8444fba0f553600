package com.renvozo.skin.patient.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.skin.patient.R;

/**
 * List footer that tells the state of paging: idle (nothing shown), loading, failed (tap to
 * retry) or the end. showMore/hideMore only show or hide the footer and keep the state.
 */
public class LoadMoreView extends FrameLayout {

    public interface OnLoadMoreRetryListener {
        void onLoadMoreRetry(View loadMoreView);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_THE_END = 3;

    private int state = STATE_NONE;
    private final View progress;
    private final TextView text;
    private OnLoadMoreRetryListener retryListener;

    public LoadMoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.load_more_layout, this, true);
        progress = findViewById(R.id.load_more_progress);
        text = findViewById(R.id.load_more_text);
        setOnClickListener(v -> {
            if (state == STATE_ERROR && retryListener != null) {
                retryListener.onLoadMoreRetry(this);
            }
        });
        showNone();
    }

    public void setOnLoadMoreRetryListener(OnLoadMoreRetryListener listener) {
        this.retryListener = listener;
    }

    /** True while no page is loading and the end is not reached (idle, or the last page failed). */
    public boolean canLoadMore() {
        return state == STATE_NONE || state == STATE_ERROR;
    }

    public boolean isTheEnd() {
        return state == STATE_THE_END;
    }

    public void showNone() {
        setState(STATE_NONE, false, null);
    }

    public void showLoading() {
        setState(STATE_LOADING, true, getContext().getString(R.string.load_more_loading));
    }

    public void showError() {
        setState(STATE_ERROR, false, getContext().getString(R.string.load_more_error));
    }

    public void showTheEnd() {
        setState(STATE_THE_END, false, getContext().getString(R.string.load_more_the_end));
    }

    public void showMore() {
        setVisibility(VISIBLE);
    }

    public void hideMore() {
        setVisibility(GONE);
    }

    private void setState(int state, boolean loading, String message) {
        this.state = state;
        progress.setVisibility(loading ? VISIBLE : GONE);
        text.setText(message);
        text.setVisibility(message == null ? GONE : VISIBLE);
    }
}
