package com.renvozo.skin.patient.ui;

import android.view.View;

/**
 * Knows the scrollable view (list) of the page currently shown inside a ScrollableLayout.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    View getScrollableView() {
        return container == null ? null : container.getScrollableView();
    }

    /** True when there is no inner list or it shows its top. */
    boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    /** Scrolls the inner list by dy px (positive: towards its end). */
    void scrollInner(int dy) {
        View view = getScrollableView();
        if (view != null && dy != 0) {
            view.scrollBy(0, dy);
        }
    }
}
