package app.feed;

import app.binding2.RecyclerItem;

/**
 * Supplies the recycler item used to bind one row.
 */
public interface CellItemProvider {

    RecyclerItem getItem();
}
