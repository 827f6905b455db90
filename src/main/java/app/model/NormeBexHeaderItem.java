/*
 * List header that holds a single mutable TransferState. Its equality, hash and diff all depend on
 * that state alone.
 */
package app.model;

import adapters.DatabindingDiffAdapter;

import app.binding2.RecyclerItem;

import io.society.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class NormeBexHeaderItem implements DatabindingDiffAdapter.Item {

    public TransferState state;

    public NormeBexHeaderItem() {
        // The no-argument constructor starts the header in NONE.
        this(TransferState.NONE);
    }

    public NormeBexHeaderItem(TransferState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.state = state;
    }

    public static abstract class HeaderChange extends DatabindingDiffAdapter.Change {

        public static final class StateChange extends HeaderChange {
            public static final StateChange INSTANCE;
            public StateChange() {
                super(null);
            }
            static {
                INSTANCE = new StateChange();
            }
        }

        public HeaderChange(DefaultConstructorMarker $constructor_marker) {
        }

    }

    /**
     * Compares this item with the previous one. If the other item is not a header, the result is
     * an empty list. Otherwise the list holds StateChange only when the states differ.
     */
    public List<DatabindingDiffAdapter.Change> changesSince(DatabindingDiffAdapter.Item item) {
        List retVal = new ArrayList();

        if (!(item instanceof NormeBexHeaderItem)) {
            return retVal;
        }

        if (((NormeBexHeaderItem) item).state != this.state) {
            retVal.add(HeaderChange.StateChange.INSTANCE);
        }
        return retVal;
    }

    public RecyclerItem createCell() {
        // Binds this item to the header layout.
        return new RecyclerItem(this, R.layout.item_star_drop_transfer_header_cell, 72);
    }

    /**
     * The hash changes whenever state is reassigned, so do not change state while the item sits in
     * a hash-based collection.
     */
    public int hashCode() {
        return this.state.hashCode();
    }

    public boolean equals(Object other) {
        if (!(other instanceof NormeBexHeaderItem)) {
            return false;
        }
        return this.state == ((NormeBexHeaderItem)other).state;
    }

}
