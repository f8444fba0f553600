package com.renvozo.skin.patient.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.skin.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadMoreViewTest {

    @Test
    public void statesGateLoadingAndOnlyTheErrorStateRetriesOnTap() {
        LoadMoreView view = new LoadMoreView(RuntimeEnvironment.getApplication());
        TextView text = view.findViewById(R.id.load_more_text);
        int[] retries = {0};
        view.setOnLoadMoreRetryListener(v -> retries[0]++);
        assertTrue(view.canLoadMore());

        view.showLoading();
        assertFalse(view.canLoadMore());
        assertEquals("正在加载…", text.getText().toString());
        view.performClick();
        assertEquals(0, retries[0]);

        view.showError();
        assertTrue(view.canLoadMore());
        assertEquals("加载失败，点击重试", text.getText().toString());
        view.performClick();
        assertEquals(1, retries[0]);

        view.showTheEnd();
        assertFalse(view.canLoadMore());
        assertTrue(view.isTheEnd());
        view.performClick();
        assertEquals(1, retries[0]);

        // hiding and showing the footer keeps the state
        view.hideMore();
        assertEquals(View.GONE, view.getVisibility());
        view.showMore();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isTheEnd());

        view.showNone();
        assertTrue(view.canLoadMore());
        assertFalse(view.isTheEnd());
    }
}
