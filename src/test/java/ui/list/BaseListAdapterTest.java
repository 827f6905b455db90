package ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ui.viewholder.ClickableViewHolder;

/** A shared list keeps its rows and tells the RecyclerView what changed; a row's click reports its index. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    @Test
    public void rowsAreAddedUpdatedRemovedAndClicked() {
        List<String> events = new ArrayList<>();
        List<Integer> clicked = new ArrayList<>();
        ItemListener listener = new ItemListener() {
            @Override public void onItemClicked(View view, int position) { clicked.add(position); }
            @Override public boolean onItemLongClicked(View view, int position) { return false; }
        };
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(listener) {
            @Override
            public ClickableViewHolder<String> createViewHolder(ViewGroup parent, int viewType, ItemListener l) {
                return new ClickableViewHolder<String>(new View(parent.getContext()), l) { };
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("insert " + start); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("remove " + start); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { events.add("change " + start + " " + payload); }
        });

        adapter.setData(new ArrayList<>(Arrays.asList("alice", "bob")));
        adapter.addItem(-1, "carol");
        adapter.updateItem("bob", Collections.singletonList(ClickableViewHolder.UpdateType.TOGGLE));
        adapter.updateItem("dave", null);
        adapter.removeItem("alice");

        assertEquals(Arrays.asList("insert 2", "change 1 [TOGGLE]", "remove 0"), events);
        assertEquals(Arrays.asList("bob", "carol"), adapter.items);
        assertThrows(IndexOutOfBoundsException.class, () -> adapter.getItem("alice"));

        ClickableViewHolder<String> holder = adapter.onCreateViewHolder(new FrameLayout(ApplicationProvider.getApplicationContext()), 0);
        holder.position = 1;
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals(Collections.singletonList(1), clicked);
    }
}
