/*
 * WebView that sorts each scroll change into reaching the bottom, being at the top, or anywhere
 * between, and reports it to a single optional listener.
 */
package com.renvozo.skin.patient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NewWebView extends WebView {
    private OnScrollChangeListener mOnScrollChangeListener;

    public NewWebView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public interface OnScrollChangeListener {

        public void onPageEnd(int l, int t, int oldl, int oldt);

        public void onPageTop(int l, int t, int oldl, int oldt);

        public void onScrollChanged(int l, int t, int oldl, int oldt);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the position checks are skipped entirely.
        if (mOnScrollChangeListener == null) {
            return;
        }
        // WebView的总高度
        float contentHeight = getContentHeight() * getScale();
        // WebView的现高度
        float currentHeight = getHeight() + getScrollY();
        // SCROLL到底部！！！
        if (Math.abs(contentHeight - currentHeight) < 1.0f) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            // SCROLL到顶部
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            // SCROLL，只能拉动了
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }

    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

}
