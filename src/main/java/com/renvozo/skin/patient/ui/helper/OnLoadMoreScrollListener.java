/*
 * Scroll callback that fires onLoadMore when a forward scroll leaves the highest attached child
 * position equal to the last item. It can fire on many scroll events in a row.
 */
package com.renvozo.skin.patient.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a scroll towards the end brings the list's last row into view.
 */
public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore(RecyclerView recyclerView);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Scrolling up or left, a missing layout manager or an empty list never triggers a load.
        if ((dy <= 0 && dx <= 0) || manager == null || manager.getItemCount() == 0) {
            return;
        }
        int last = RecyclerView.NO_POSITION;
        // Scans the attached children instead of using one layout manager type, so linear, grid
        // and staggered lists all work.
        for (int i = 0; i < manager.getChildCount(); i++) {
            last = Math.max(last, manager.getPosition(manager.getChildAt(i)));
        }
        if (last == manager.getItemCount() - 1) {
            onLoadMore(recyclerView);
        }
    }
}
