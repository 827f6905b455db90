/*
 * Contract for list cells: a recycler item to show and its body part, which may be null.
 */
package app.feed;

import app.binding2.RecyclerItem;

import app.message.BodyPartItem;

public interface CellItem {

    RecyclerItem getItem();

    BodyPartItem getCell();
}
