package io.society.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list over-scrolls only when its content is longer than the view. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CustomRecyclerViewTest {

    private static int overScrollModeWith(int rows) {
        Context context = ApplicationProvider.getApplicationContext();
        CustomRecyclerView list = new CustomRecyclerView(context, null);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        return list.getOverScrollMode();
    }

    @Test
    public void overScrollFollowsWhetherTheRowsOverflow() {
        assertEquals(View.OVER_SCROLL_NEVER, overScrollModeWith(2));
        assertEquals(View.OVER_SCROLL_ALWAYS, overScrollModeWith(10));
    }
}
