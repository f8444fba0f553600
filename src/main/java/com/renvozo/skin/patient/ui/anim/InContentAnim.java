package com.renvozo.skin.patient.ui.anim;

import android.view.View;

/**
 * Swaps a loading/error view for the content: the error view fades out and is then GONE, the
 * content fades in. Reusable: each start() runs the swap again.
 */
public class InContentAnim {

    private static final long DURATION = 300;

    private final View content;
    private final View errorView;

    public InContentAnim(View content, View errorView) {
        this.content = content;
        this.errorView = errorView;
    }

    public void start() {
        errorView.animate().cancel();
        content.animate().cancel();
        errorView.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> {
            errorView.setVisibility(View.GONE);
            errorView.setAlpha(1f);
        });
        content.setAlpha(0f);
        content.setVisibility(View.VISIBLE);
        content.animate().alpha(1f).setDuration(DURATION);
    }
}
