/*
 * Shows connection requests in a RecyclerView, one data-bound item_device row each, and reports
 * taps and long presses to an optional DeviceActionListener. DIFF_CALLBACK goes to the
 * DatabindingDiffAdapter base: two rows count as the same entry when userId matches, and
 * getChanges lists which of the four compared fields differ. onCreateViewHolder inflates a row.
 * onBindViewHolder puts the item into that row and wires click handlers that read the row position
 * only when the user acts. IndexedClickListener and ItemLongClickListener get the adapter and that
 * position and look up the item themselves.
 */
package app.devices;

import app.devicedetail.flow.ConnectionRequest;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemHeaderBinding;

import app.ui.IndexedClickListener;

import app.binding.BindingViewHolder;
import adapters.DatabindingDiffAdapter;

import io.society.BR;
import io.society.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceListAdapter extends DatabindingDiffAdapter<ConnectionRequest> {
    public static final DatabindingDiffAdapter.ItemComparator<ConnectionRequest> DIFF_CALLBACK = new DatabindingDiffAdapter.ItemComparator<ConnectionRequest>() {
        @Override // adapters.DatabindingDiffAdapter.ItemComparator
        public List<DatabindingDiffAdapter.Change> getChanges(ConnectionRequest oldItem, ConnectionRequest newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            Intrinsics.checkNotNullParameter(newItem, "otherItem");
            // Filled in field order; an empty list means userId, deviceName, deviceType and
            // deviceInfo all match. Example: if only the name differs, the result is
            // [DeviceNameChanged].
            ArrayList arrayList = new ArrayList();
            if (!Intrinsics.areEqual(newItem.userId, oldItem.userId)) {
                arrayList.add(ConnectionRequest.FieldChange.UserIdChanged.INSTANCE);
            }
            if (!Intrinsics.areEqual(newItem.deviceName, oldItem.deviceName)) {
                arrayList.add(ConnectionRequest.FieldChange.DeviceNameChanged.INSTANCE);
            }
            // deviceType and deviceInfo are compared with != rather than areEqual, unlike the two
            // fields above.
            if (newItem.deviceType != oldItem.deviceType) {
                arrayList.add(ConnectionRequest.FieldChange.DeviceTypeChanged.INSTANCE);
            }
            if (newItem.deviceInfo != oldItem.deviceInfo) {
                arrayList.add(ConnectionRequest.FieldChange.DeviceInfoChanged.INSTANCE);
            }
            return arrayList;
        }

        @Override // adapters.DatabindingDiffAdapter.ItemComparator
        public boolean areItemsTheSame(ConnectionRequest oldItem, ConnectionRequest newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Identity is userId alone, so two requests with the same userId are one entry even if
            // every other field differs.
            return Intrinsics.areEqual(oldItem.userId, newItem.userId);
        }
    };
    /**
     * Null when built with the no-argument constructor; the long-click path then does nothing but
     * still consumes the event.
     */
    public final DeviceActionListener listener;

    public interface DeviceActionListener {
        void onItemClick(ConnectionRequest connectionRequest);

        void onItemLongClick(ConnectionRequest connectionRequest);
    }

    /**
     * Delegates with a null listener.
     */
    public DeviceListAdapter() {
        this(null);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(BindingViewHolder<?> viewHolder, int i) {
        BindingViewHolder bindingViewHolder = (BindingViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(bindingViewHolder, "holder");
        // The item comes from getCurrentItems at bind time; requireNonNull fails at once if that
        // slot holds null.
        ConnectionRequest connectionRequest = getCurrentItems().get(i);
        Objects.requireNonNull(connectionRequest);
        Intrinsics.checkNotNullParameter(connectionRequest, "data");
        ViewDataBinding binding = bindingViewHolder.binding;
        // 23 is the layout's data-binding variable id for the item
        if (!binding.setVariable(BR.deviceItem, connectionRequest)) {
            // setVariable returned false, meaning the inflated layout has no such variable, so
            // binding fails loudly instead of leaving the row empty.
            throw new IllegalArgumentException("Binding not found for VariableID: 23");
        }
        // Listeners read the holder's current position when clicked; the item
        // itself is looked up from currentItems when clicked.
        bindingViewHolder.binding.getRoot().setOnClickListener(v -> {
            int pos = bindingViewHolder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to a list slot, so the tap is
            // dropped.
            if (pos != RecyclerView.NO_POSITION) {
                new IndexedClickListener(this, pos).onClick(v);
            }
        });
        bindingViewHolder.binding.getRoot().setOnLongClickListener(v -> {
            int pos = bindingViewHolder.getAdapterPosition();
            // A stale holder returns false so the long press is not consumed; otherwise
            // ItemLongClickListener decides, and it always returns true.
            return pos != RecyclerView.NO_POSITION && new ItemLongClickListener(this, pos).onLongClick(v);
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public BindingViewHolder<?> onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView attaches the row itself.
        ItemHeaderBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_device, viewGroup, false);
        return new BindingViewHolder<>(binding);
    }

    public DeviceListAdapter(DeviceActionListener deviceActionListener) {
        super(DIFF_CALLBACK);
        this.listener = deviceActionListener;
    }
}
