/*
 * Places grid cells at a fixed horizontal spacing instead of the even span widths
 * GridLayoutManager gives them, and adds a fixed top gap above each cell. The layout manager and
 * each child's layout params are cast to GridLayoutManager types, so the decoration works only on
 * a grid.
 */
package com.renvozo.skin.patient.presenttation.im.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.patient.R;

public class ServerReportItemDecoration extends RecyclerView.ItemDecoration {

    private final int mFirstSpacerLeft;
    private final int mSpacerLeft;
    private final int mItemViewWidth;

    public ServerReportItemDecoration(int firstSpacerLeft, int spacerLeft, int itemViewWidth) {
        mFirstSpacerLeft = firstSpacerLeft;
        mSpacerLeft = spacerLeft;
        mItemViewWidth = itemViewWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        final int spanCount = manager.getSpanCount();

        // Width is 0 before the first layout pass, so the measured width is used then.
        int parentWidth = parent.getWidth();
        if (parentWidth == 0) {
            parentWidth = parent.getMeasuredWidth();
        }

        final GridLayoutManager.LayoutParams childLayoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        final int childSpanSize = childLayoutParams.getSpanSize();
        final int spanIndex = childLayoutParams.getSpanIndex();

        // Move each column from its default grid position to a fixed spacing from the left edge
        final int offset = parentWidth / spanCount * childSpanSize * spanIndex / childSpanSize;
        // The left inset is the wanted start minus the default column start. For example, take
        // width 900, 3 spans, span size 1, span index 2, first spacer 20, spacer 10 and item width
        // 200. The offset is 900 / 3 * 2 = 600, the wanted start is 20 + 2 * 210 = 440, so left is
        // -160.
        outRect.left = mFirstSpacerLeft + (spanIndex / childSpanSize) * (mSpacerLeft + mItemViewWidth) - offset;
        outRect.top = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
    }
}
