/*
 * RecyclerView adapter that shows PublicIcon items in PublicIconViewHolder cells and reports
 * clicks to a PublicIconListener. Each bind sets the item on the cell's data binding and installs
 * a click listener built from a fresh IconClickAction, which calls listener.onIconClick. Item
 * diffs go through the shared DiffCallback, which matches items by full equality.
 */
package app.icons;

import adapters.DatabindingDiffAdapter;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.MultiActionClickListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import app.binding.BindingViewHolder;

public final class PublicIconAdapter extends DatabindingDiffAdapter {
    public final PublicIconListener listener;
    /**
     * A single static instance is shared by every adapter; it holds no state.
     */
    public static final DiffCallback DIFF_CALLBACK = new DiffCallback();

    public PublicIconAdapter(PublicIconListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new PublicIconViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder iconCell, int position) {
        Intrinsics.checkNotNullParameter(iconCell, "holder");
        // Holders of any other type are left unbound.
        if (iconCell instanceof PublicIconViewHolder) {
            PublicIconViewHolder iconHolder = (PublicIconViewHolder)iconCell;
            PublicIcon item = (PublicIcon)(DatabindingDiffAdapter.Item)getCurrentItems().get(position);
            // A new action is made on every bind, so a recycled cell gets a new listener rather
            // than keeping the old one.
            IconClickAction action = new IconClickAction(this);
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(action, "action");
            Intrinsics.checkNotNullParameter(item, "data");
            ViewDataBinding dataBinding = iconHolder.binding;
            Intrinsics.checkNotNullParameter(dataBinding, "binding");
            // setVariable returns false when the inflated layout declares no variable with this
            // id; that is treated as a setup error and throws.
            if (!dataBinding.setVariable(59, item)) {
                throw new IllegalArgumentException("Binding not found for VariableID: 59");
            }
            // The click listener captures this bind's item, so a click reports the icon shown now,
            // not one bound before the cell was recycled.
            iconHolder.itemView.setOnClickListener(new MultiActionClickListener(action, item));
        }

    }

    private static final class DiffCallback implements ItemComparator {

        @Override
        public List getChanges(Object oldObject, Object newObject) {
            PublicIcon oldItem = (PublicIcon)oldObject;
            PublicIcon newItem = (PublicIcon)newObject;
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            Intrinsics.checkNotNullParameter(newItem, "otherItem");
            return new ArrayList<>();
        }

        @Override
        public boolean areItemsTheSame(Object oldObject, Object newObject) {
            PublicIcon oldItem = (PublicIcon)oldObject;
            PublicIcon newItem = (PublicIcon)newObject;
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Identity is full equality of iconRes and iconNumber, so an icon whose number changes
            // counts as one removed item plus one new item.
            return Intrinsics.areEqual(oldItem, newItem);
        }
    }
}
