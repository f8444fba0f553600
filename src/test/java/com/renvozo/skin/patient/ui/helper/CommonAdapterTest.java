package com.renvozo.skin.patient.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.patient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The BRVAH 2.x behaviour the app's adapters rely on, through CommonAdapter with a list header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonAdapterTest {

    private RecyclerView recyclerView;
    private CommonAdapter<String> adapter;
    private final List<Object> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        // row layout: R.layout.loading, whose TextView is R.id.text; "+" items show it, others hide it
        adapter = new CommonAdapter<String>(R.layout.loading, new ArrayList<>(Arrays.asList("+a", "b", "+c"))) {
            @Override
            protected void convert(CommonViewHolder holder, String item) {
                holder.setText(R.id.text, item).setGone(R.id.text, item.startsWith("+"));
                holder.addOnClickListener(R.id.text);
            }
        };
        adapter.addHeaderView(new View(activity));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((a, view, position) -> clicks.add("item " + position + " " + a.getItem(position)));
        adapter.setOnItemChildClickListener((a, view, position) -> clicks.add("child " + position));
        layout();
    }

    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
    }

    private TextView textAt(int adapterPosition) {
        return recyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView.findViewById(R.id.text);
    }

    @Test
    public void setGoneTrueShowsAndClicksReportDataPositions() {
        // adapter position 0 is the header row
        assertEquals(View.VISIBLE, textAt(1).getVisibility());
        assertEquals(View.GONE, textAt(2).getVisibility());
        assertEquals("+c", textAt(3).getText().toString());

        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        textAt(3).performClick();
        assertEquals(Arrays.asList("item 1 b", "child 2"), clicks);
        assertEquals(null, adapter.getItem(3));
    }

    @Test
    public void setNewDataReplacesTheRows() {
        List<String> fresh = new ArrayList<>(Arrays.asList("x"));
        adapter.setNewData(fresh);
        layout();
        assertSame(fresh, adapter.getData());
        assertEquals(2, adapter.getItemCount());
        assertEquals(View.GONE, textAt(1).getVisibility());
        assertEquals("x", textAt(1).getText().toString());

        adapter.setNewData(null);
        adapter.addData(Arrays.asList("+y", "+z"));
        layout();
        assertEquals(Arrays.asList("+y", "+z"), adapter.getData());
        assertEquals("+z", textAt(2).getText().toString());
    }
}
