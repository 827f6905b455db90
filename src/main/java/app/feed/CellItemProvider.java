package app.feed;

import app.binding2.RecyclerItem;

/**
 * Supplies the recycler item used to bind one row.
 */
public interface CellItemProvider {

    RecyclerItem getItem();

    /** The row's item under the name the adapters bind it by (Kotlin's cellItem). */
    default RecyclerItem getCellItem() {
        return getItem();
    }
}
