/*
 * Lists NormeBex transfer entries grouped under state headers and forwards row button clicks to an
 * ItemActionListener. dispatchDiff inserts a NormeBexHeaderItem at each change of state before
 * passing the list to the base diffing, so the current items mix headers and transfer rows.
 * getItemViewType tells the two kinds apart, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder binds either a header cell or a transfer row whose five buttons share one
 * ButtonClickListener.
 */
package app.connections2;

import app.binding.BindingViewHolder;
import adapters.DatabindingDiffAdapter;

import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.NormeBexHeaderItem;
import app.model.NormeBexTransferItem;
import app.model.TransferState;
import app.normebex.ItemClickListener;
import app.normebex.NormeBexCellViewHolder;
import app.normebex.NormeBexHeaderViewHolder;

import kotlin.Pair;

import io.society.BR;
import io.society.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class NormeBexAdapter extends DatabindingDiffAdapter {
    /**
     * The comparator holds no state, so one static instance is shared.
     */
    public static final NormeBexDiffCallback DIFF_CALLBACK = new NormeBexDiffCallback();

    public static final class NormeBexDiffCallback implements ItemComparator {
        @Override
        public List getChanges(Object normeBexHeaderItem, Object normeBexHeaderItem2) {
            NormeBexHeaderItem normeBexHeaderItem3 = (NormeBexHeaderItem) normeBexHeaderItem;
            NormeBexHeaderItem normeBexHeaderItem4 = (NormeBexHeaderItem) normeBexHeaderItem2;
            Intrinsics.checkNotNullParameter(normeBexHeaderItem3, "oldItem");
            Intrinsics.checkNotNullParameter(normeBexHeaderItem4, "newItem");
            // The old item's changesSince is given the new item, and the list it returns becomes
            // the change payload for the row.
            return normeBexHeaderItem3.changesSince(normeBexHeaderItem4);
        }

        @Override
        public boolean areItemsTheSame(Object normeBexHeaderItem, Object normeBexHeaderItem2) {
            NormeBexHeaderItem normeBexHeaderItem3 = (NormeBexHeaderItem) normeBexHeaderItem;
            NormeBexHeaderItem normeBexHeaderItem4 = (NormeBexHeaderItem) normeBexHeaderItem2;
            Intrinsics.checkNotNullParameter(normeBexHeaderItem3, "oldItem");
            Intrinsics.checkNotNullParameter(normeBexHeaderItem4, "newItem");
            // Rows are paired only when fully equal, so any difference makes the diff treat them
            // as different rows.
            return Intrinsics.areEqual(normeBexHeaderItem3, normeBexHeaderItem4);
        }
    }

    /**
     * Set by the host and read at each click. It may stay null, in which case clicks are ignored.
     */
    public ItemActionListener listener;
    public NormeBexAdapter() {
        super(DIFF_CALLBACK);
    }

    // Inserts a header item in front of every run of items that share a transfer state.
    @Override
    public void dispatchDiff(final List newItemList) {
        // Each pair holds the index in the final list where a header goes, together with the
        // header itself.
        ArrayList<Pair> headers = new ArrayList<>();
        Iterator iterator = newItemList.iterator();
        TransferState lastState = null;
        int headerIndex = 0;
        while (iterator.hasNext()) {
            // Every entry must be a NormeBexHeaderItem, or the cast throws. States are compared by
            // reference, so a state that comes back after another one gets a second header.
            TransferState state = ((NormeBexHeaderItem) iterator.next()).state;
            if (lastState != state) {
                // The index is the item's own position plus the number of headers already queued.
                // For states A, A, B, the headers land at 0 and at 1 + 2 = 3, giving header A, A,
                // A, header B, B.
                headers.add(new Pair(Integer.valueOf(headers.size() + headerIndex), new NormeBexHeaderItem(state)));
                lastState = state;
            }
            // Counts every item, so it always equals the current item's position in the original
            // list.
            headerIndex++;
        }
        List differentList = CollectionsKt.toMutableList(newItemList);
        // Headers are inserted in ascending index order, and each index already counts the headers
        // before it, so earlier insertions never shift a later target.
        for (Pair header : headers) {
            int first = ((Number) header.getFirst()).intValue();
            Object second = header.getSecond();
            differentList.add(first, second);
        }
        super.dispatchDiff(differentList);
    }

    @Override
    public int getItemViewType(final int n) {
        // 1 marks a transfer row and 0 anything else, which here means a header.
        // onCreateViewHolder relies on this mapping.
        return (this.getCurrentItems().get(n) instanceof NormeBexTransferItem) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        final BindingViewHolder holder = (BindingViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof NormeBexHeaderViewHolder) {
            final BindingViewHolder headerHolder = (NormeBexHeaderViewHolder) holder;
            final NormeBexHeaderItem currentItem = (NormeBexHeaderItem) this.getCurrentItems().get(n);
            Intrinsics.checkNotNullParameter(currentItem, "item");
            // The header builds a cell object that writes itself into the holder's binding.
            currentItem.createCell().bindVariable(headerHolder.binding);
        } else if (holder instanceof NormeBexCellViewHolder) {
            final NormeBexTransferItem filterModel = (NormeBexTransferItem) this.getCurrentItems().get(n);
            final BindingViewHolder holder2 = (NormeBexCellViewHolder) holder;
            // A new click router is made per bind. It holds the adapter rather than the listener,
            // so listener changes made after binding still apply.
            final ButtonClickListener buttonClicked = new ButtonClickListener(this);
            Intrinsics.checkNotNullParameter(filterModel, "item");
            Intrinsics.checkNotNullParameter(buttonClicked, "buttonClicked");
            Intrinsics.checkNotNullParameter(filterModel, "data");
            final ViewDataBinding binding = holder2.binding;
            Intrinsics.checkNotNullParameter(binding, "binding");
            if (!binding.setVariable(BR.starDropTransferItem, filterModel)) {
                throw new IllegalArgumentException("Binding not found for VariableID: 70");
            }
            ((Button) holder2.binding.getRoot().findViewById(R.id.btnAcceptNormeBex)).setOnClickListener(new ItemClickListener(buttonClicked, filterModel, 0));
            ((Button) holder2.binding.getRoot().findViewById(R.id.btnRejectNormeBex)).setOnClickListener(new ItemClickListener(buttonClicked, filterModel, 1));
            ((Button) holder2.binding.getRoot().findViewById(R.id.btnOpenNormeBex)).setOnClickListener(new ItemClickListener(buttonClicked, filterModel, 2));
            ((Button) holder2.binding.getRoot().findViewById(R.id.btnCancelNormeBex)).setOnClickListener(new ItemClickListener(buttonClicked, filterModel, 3));
            ((Button) holder2.binding.getRoot().findViewById(R.id.btnRemove)).setOnClickListener(new ItemClickListener(buttonClicked, filterModel, 4));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Any view type other than 0 gets a transfer cell holder.
        if (n == 0) {
            return (RecyclerView.ViewHolder)new NormeBexHeaderViewHolder(viewGroup);
        }
        return (RecyclerView.ViewHolder)new NormeBexCellViewHolder(viewGroup);
    }
}
