package app.devices;

import app.devicedetail.flow.ConnectionRequest;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemHeaderBinding;

import app.ui.IndexedClickListener;

import adapters.BindingViewHolder;
import adapters.DatabindingDiffAdapter;

import io.society.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows ConnectionRequest rows from item_device and forwards clicks to an optional
 * DeviceActionListener.
 */
public final class DeviceListAdapter extends DatabindingDiffAdapter<ConnectionRequest> {
    public static final DatabindingDiffAdapter.ItemComparator<ConnectionRequest> DIFF_CALLBACK = new DatabindingDiffAdapter.ItemComparator<ConnectionRequest>() {
        @Override // adapters.DatabindingDiffAdapter.ItemComparator
        public List<Object> getChanges(ConnectionRequest connectionRequest, ConnectionRequest connectionRequest2) {
            ConnectionRequest connectionRequest3 = connectionRequest;
            ConnectionRequest connectionRequest4 = connectionRequest2;
            Intrinsics.checkNotNullParameter(connectionRequest3, "oldItem");
            Intrinsics.checkNotNullParameter(connectionRequest4, "newItem");
            Intrinsics.checkNotNullParameter(connectionRequest4, "otherItem");
            ArrayList arrayList = new ArrayList();
            if (!Intrinsics.areEqual(connectionRequest4.getUserId(), connectionRequest3.getUserId())) {
                arrayList.add(ConnectionRequest.ConnectionState.ConnectingState.INSTANCE);
            }
            if (!Intrinsics.areEqual(connectionRequest4.getDeviceName(), connectionRequest3.getDeviceName())) {
                arrayList.add(ConnectionRequest.ConnectionState.ConnectedState.INSTANCE);
            }
            if (connectionRequest4.getDeviceType() != connectionRequest3.getDeviceType()) {
                arrayList.add(ConnectionRequest.ConnectionState.FailedState.INSTANCE);
            }
            if (connectionRequest4.getDeviceInfo() != connectionRequest3.getDeviceInfo()) {
                arrayList.add(ConnectionRequest.ConnectionState.IdleState2.INSTANCE);
            }
            return arrayList;
        }

        @Override // adapters.DatabindingDiffAdapter.ItemComparator
        public boolean areItemsTheSame(ConnectionRequest connectionRequest, ConnectionRequest connectionRequest2) {
            ConnectionRequest connectionRequest3 = connectionRequest;
            ConnectionRequest connectionRequest4 = connectionRequest2;
            Intrinsics.checkNotNullParameter(connectionRequest3, "oldItem");
            Intrinsics.checkNotNullParameter(connectionRequest4, "newItem");
            return Intrinsics.areEqual(connectionRequest3.getUserId(), connectionRequest4.getUserId());
        }
    };
    public final DeviceActionListener listener;

    public interface DeviceActionListener {
        void onItemClick(ConnectionRequest connectionRequest);

        void onItemLongClick(ConnectionRequest connectionRequest);
    }

    /**
     * Without a listener, clicks and long presses do nothing beyond the long press being consumed.
     */
    public DeviceListAdapter() {
        this(null);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BindingViewHolder bindingViewHolder = (BindingViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(bindingViewHolder, "holder");
        ConnectionRequest connectionRequest = currentItems.get(i);
        // Fails fast on a null row before anything is bound.
        Objects.requireNonNull(connectionRequest);
        Intrinsics.checkNotNullParameter(connectionRequest, "data");
        ViewDataBinding binding = bindingViewHolder.getBinding();
        // 23 is the layout's data-binding variable id for the item
        if (!binding.setVariable(23, connectionRequest)) {
            throw new IllegalArgumentException("Binding not found for VariableID: 23");
        }
        // Listeners are recreated on every bind so they carry this bind's position; the item
        // itself is looked up from currentItems when clicked.
        bindingViewHolder.getBinding().getRoot().setOnClickListener(new IndexedClickListener(this, i));
        bindingViewHolder.getBinding().getRoot().setOnLongClickListener(new ItemLongClickListener(this, i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Not attached to the parent here; RecyclerView attaches the holder view itself.
        ItemHeaderBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_device, viewGroup, false);
        return new BindingViewHolder(binding);
    }

    public DeviceListAdapter(DeviceActionListener deviceActionListener) {
        super(DIFF_CALLBACK);
        this.listener = deviceActionListener;
    }
}
