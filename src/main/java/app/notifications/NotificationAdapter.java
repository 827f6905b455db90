/*
 * Shows notification items in a RecyclerView through data binding. A shared comparator tells rows
 * apart by message id and reports field changes through the item's own diff. Each bind puts the
 * item into the row's binding and attaches click and long-click handlers built from this adapter
 * and the item. Every row is inflated from the notification layout into a BindingViewHolder,
 * whatever the viewType. The listener is optional and is null when the no-argument constructor is
 * used.
 */
package app.notifications;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.BindingViewHolder;
import adapters.DatabindingDiffAdapter;

import app.databinding.ContactHeaderBinding;
import app.notifications2.NotificationItem;
import app.ui.MultiActionClickListener;
import app.ui.listeners2.ViewLongClickListener;

import io.society.R;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationAdapter extends DatabindingDiffAdapter {

    public final OnItemActionListener listener;

    /**
     * Shared by every instance; both methods cast their arguments to NotificationItem, so any
     * other item type in the list throws ClassCastException.
     */
    public static final DatabindingDiffAdapter.ItemComparator DIFF_CALLBACK =
            new DatabindingDiffAdapter.ItemComparator() {
                @Override
                public List getChanges(Object o1, Object o2) {
                    NotificationItem oldItem = (NotificationItem) o1;
                    NotificationItem newItem = (NotificationItem) o2;
                    Intrinsics.checkNotNullParameter(
                            oldItem, "oldItem");
                    Intrinsics.checkNotNullParameter(
                            newItem, "newItem");
                    // Returns whatever the item's own diff reports as changed between the old and
                    // new versions.
                    return oldItem.diff(newItem);
                }

                @Override
                public boolean areItemsTheSame(Object o1, Object o2) {
                    NotificationItem oldItem = (NotificationItem) o1;
                    NotificationItem newItem = (NotificationItem) o2;
                    Intrinsics.checkNotNullParameter(
                            oldItem, "oldItem");
                    Intrinsics.checkNotNullParameter(
                            newItem, "newItem");
                    // Two rows count as the same notification when their message ids are equal,
                    // with null equal to null, so a changed message updates its row instead of
                    // replacing it.
                    return Intrinsics.areEqual(
                            oldItem.messageId, newItem.messageId);
                }
            };

    public NotificationAdapter() {
        super(DIFF_CALLBACK);
        // Without a listener the field stays null, and anything that reads it must allow for that.
        listener = null;
    }

    public NotificationAdapter(OnItemActionListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BindingViewHolder viewHolder = (BindingViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // Reads from the adapter's current list; a null entry throws here, before the binding is
        // touched.
        NotificationItem item = (NotificationItem) getCurrentItems().get(position);
        Objects.requireNonNull(item);
        Intrinsics.checkNotNullParameter(item, "data");
        ViewDataBinding binding = viewHolder.binding;
        Intrinsics.checkNotNullParameter(binding, "binding");
        // setVariable returns false when the layout declares no variable with this id, and that is
        // turned into an exception instead of leaving the row unbound.
        if (!binding.setVariable(35, item)) {
            throw new IllegalArgumentException("Binding not found for VariableID: 35");
        }
        // Handlers are set again on every bind, so a recycled row never keeps the listeners of the
        // item it showed before.
        viewHolder.binding.getRoot().setOnClickListener(
                new MultiActionClickListener(
                        this, item));
        viewHolder.binding.getRoot().setOnLongClickListener(
                new ViewLongClickListener(this, item));
    }


    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // static reads done before inflating; the values are not used
        int initGuard = ContactHeaderBinding.initGuard;
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        // Inflated without attaching to the parent, because RecyclerView adds the row itself; the
        // cast assumes the notification layout produces this binding class.
        ContactHeaderBinding binding2 =
                (ContactHeaderBinding) DataBindingUtil
                        .inflate(inflater,
                                R.layout.item_notification, parent, false, component);
        Intrinsics.checkNotNullExpressionValue(binding2, "inflate(LayoutInflater.f….context), parent, false)");
        return new BindingViewHolder(binding2);
    }

    /**
     * Callbacks for a tap and a long press on a notification row.
     */
    public interface OnItemActionListener {
        void onItemClick(NotificationItem item);

        void onItemLongClick(NotificationItem item);
    }

}
