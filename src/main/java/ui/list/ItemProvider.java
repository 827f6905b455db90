/*
 * Declares one method giving a list of view holder update types for another ItemProvider.
 */
package ui.list;

import app.ui.viewholder.ClickableViewHolder;
import java.util.List;

public interface ItemProvider {
   List<ClickableViewHolder.UpdateType> getItems(ItemProvider other);
}
