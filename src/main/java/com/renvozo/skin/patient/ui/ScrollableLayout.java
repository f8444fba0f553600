/*
 * Measures the first child with no height limit to get maxY, then measures itself maxY taller than
 * it was given, so scrolling the layout itself by up to maxY hides the header.
 * onInterceptTouchEvent claims a drag only when the layout can move that way. onTouchEvent splits
 * each move between the layout's own scroll and the inner list through scrollContent, and on lift
 * a fast gesture starts an OverScroller fling that computeScroll plays back frame by frame.
 * scrollTo keeps every position within 0..maxY, and onScrollChanged reports each change to the
 * listener.
 */
package com.renvozo.skin.patient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout whose first child (the header) scrolls away before the current page's list
 * (see ScrollableHelper) scrolls: dragging up first hides the header, then moves the list;
 * dragging down first brings the list to its top, then shows the header again. The children
 * below the header get the layout's full height, so they fill it once the header is gone.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);

        boolean canScroll();
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    /**
     * Obtained on the first touch event and recycled on up or cancel, so it exists only during a
     * gesture.
     */
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    /**
     * The header's measured height, which is also the largest own scroll; it stays 0 while there
     * is no child.
     */
    private int maxY;
    /**
     * downY is used for the slop check against the gesture start, and lastY for the delta of each
     * move.
     */
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        if (header != null) {
            // With an UNSPECIFIED height the header reports its full natural height, whatever the
            // layout's own limit is.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = header.getMeasuredHeight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // E.g. given 800 px with a 200 px header, the layout measures exactly 1000 px, so when
        // scrolled by 200 the part below the header can take up all 800 visible pixels.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
    }

    private boolean canScroll() {
        // With no listener, scrolling is always allowed.
        return onScrollListener == null || onScrollListener.canScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                // A new touch stops any fling that is still running.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = downY - ev.getY();
                if (!dragging && Math.abs(dy) > touchSlop && canScroll()) {
                    int y = getScrollY();
                    // Upward drags (dy > 0) are taken while the header is not fully hidden, and
                    // downward drags only while it is partly hidden and the inner list shows its
                    // top; any other drag stays with the child.
                    dragging = (dy > 0 && y < maxY) || (dy < 0 && y > 0 && helper.isTop());
                    // The next delta is measured from here rather than from the down point, so the
                    // content doesn't jump by the slop distance.
                    lastY = ev.getY();
                }
                break;
            default:
                // Up, cancel and any other action end the intercepted drag.
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true on down makes the following move and up events come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The delta is positive when the finger moves up, e.g. lastY 500 and the new y 480
                // give 20.
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollContent(delta);
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                // Negated so that a positive value means the content moves up, the same direction
                // as a growing scrollY.
                int velocity = (int) -velocityTracker.getYVelocity();
                // A downward fling starts only when the inner list is at its top; an upward one
                // always starts if it is fast enough.
                if (Math.abs(velocity) > minFling && (velocity > 0 || helper.isTop())) {
                    // The fling is bounded to the layout's own range 0..maxY, so the inner list
                    // gets no fling momentum from here.
                    scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Up falls through to here so the tracker is recycled and the drag ends on both up
                // and cancel.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** delta > 0: content moves up (header first, then the list); delta < 0: list first. */
    private void scrollContent(int delta) {
        int y = getScrollY();
        if (delta > 0) {
            // E.g. maxY 200, y 150 and delta 80: own is 50, the layout stops at 200 and the list
            // scrolls the remaining 30.
            int own = Math.min(delta, maxY - y);
            scrollTo(0, y + own);
            helper.scrollInner(delta - own);
        } else if (delta < 0) {
            if (helper.isTop()) {
                // scrollTo clamps at 0, so whatever is left of the delta is dropped, e.g. y 10 and
                // delta -30 end at 0 and 20 px are lost.
                scrollTo(0, y + delta);
            } else {
                helper.scrollInner(delta);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // The x argument is ignored and horizontal scroll always stays 0.
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(0, clamped);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new own scroll, so t / maxY gives how much of the header is hidden.
            onScrollListener.onScroll(t, maxY);
        }
    }

    @Override
    public void computeScroll() {
        // True while the fling runs; each frame moves the layout and asks for another frame until
        // the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
