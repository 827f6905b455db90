/*
 * Shows connection entries in a RecyclerView through data binding, with one card layout per row
 * bound to a ConnectionsItem. The DatabindingDiffAdapter base gets a shared comparator that pairs
 * old and new rows and reports which fields changed. matchesFilter decides which rows remain under
 * a text query.
 */
package app.connections2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.BindingViewHolder;
import adapters.DatabindingDiffAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.MaterialCardBinding;
import app.model.ConnectionsItem;

import io.society.BR;
import io.society.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionsAdapter extends DatabindingDiffAdapter {

    /**
     * The comparator holds no state, so one static instance serves every adapter.
     */
    public static final ConnectionDiffCallback DIFF_CALLBACK = new ConnectionDiffCallback();

    // Connected items always stay visible, whatever the query.
    @Override
    public boolean matchesFilter(DatabindingDiffAdapter.Item item, String s) {
        final ConnectionsItem item1 = (ConnectionsItem) item;
        // The name test is a case-insensitive substring match under Locale.ROOT, so the result
        // does not vary with the device language. For example, the query "Desk" matches the name
        // "office desk", and an empty query matches every name.
        return StringsKt.contains(item1.getName().toLowerCase(Locale.ROOT), s.toLowerCase(Locale.ROOT), false) || item1.getConnected();
    }

    public static final class ConnectionDiffCallback implements DatabindingDiffAdapter.ItemComparator {
        @Override
        public List getChanges(Object o, Object o1) {
            ConnectionsItem oldItem = (ConnectionsItem) o;
            ConnectionsItem newItem = (ConnectionsItem) o1;
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Adds one marker per changed field, in the order name, payload, connected, status.
            // For example, a change of only name and status gives [First, Fourth], and an empty
            // list means nothing changed.
            List changes = new ArrayList<>();
            if (!Intrinsics.areEqual(newItem.getName(), oldItem.getName())) {
                changes.add(ConnectionsItem.ConnectionsItemResult.ConnectionsItemResultFirst.INSTANCE);
            }
            byte[] newBytes = newItem.getPayload();
            // Payload arrays are compared by content. A null on only one side counts as a change,
            // while null on both sides does not.
            if (newBytes == null && oldItem.getPayload() != null || newBytes != null && oldItem.getPayload() == null || !Arrays.equals(newBytes, oldItem.getPayload())) {
                changes.add(ConnectionsItem.ConnectionsItemResult.ConnectionsItemResultSecond.INSTANCE);
            }
            if (newItem.getConnected() != oldItem.getConnected()) {
                changes.add(ConnectionsItem.ConnectionsItemResult.ConnectionsItemResultThird.INSTANCE);
            }
            if (!Intrinsics.areEqual(newItem.getStatus(), oldItem.getStatus())) {
                changes.add(ConnectionsItem.ConnectionsItemResult.ConnectionsItemResultFourth.INSTANCE);
            }
            return changes;
        }

        @Override
        public boolean areItemsTheSame(Object o, Object o1) {
            ConnectionsItem oldItem = (ConnectionsItem) o;
            ConnectionsItem newItem = (ConnectionsItem) o1;
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Rows are paired by equal status values rather than by name, so two entries with the
            // same status are treated as the same row.
            return Intrinsics.areEqual(oldItem.getStatus(), newItem.getStatus());
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final BindingViewHolder holder2 = (BindingViewHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        final ConnectionsItem item = (ConnectionsItem) this.getCurrentItems().get(position);
        Intrinsics.checkNotNullParameter(item, "data");
        final ViewDataBinding binding = holder2.binding;
        Intrinsics.checkNotNullParameter(binding, "binding");
        // setVariable returns false when the layout declares no connectionsItem variable, and that
        // case becomes an exception instead of a blank row.
        if (!binding.setVariable(BR.connectionsItem, item)) {
            throw new IllegalArgumentException("Binding not found for VariableID: 16");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The view type n is ignored because this adapter has a single row layout. attachToRoot is
        // false because RecyclerView adds the view itself.
        final MaterialCardBinding inflate = (MaterialCardBinding) DataBindingUtil.inflate(inflater, R.layout.item_connections, viewGroup, false, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        return new BindingViewHolder(inflate);
    }

    public ConnectionsAdapter() {
        super(DIFF_CALLBACK);
    }

}
