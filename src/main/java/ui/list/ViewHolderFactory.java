/*
 * Creates a clickable view holder for a view type, with the item listener passed in.
 */
package ui.list;

import android.view.ViewGroup;
import app.ui.viewholder.ClickableViewHolder;

public interface ViewHolderFactory<VHT> {
   ClickableViewHolder<VHT> createViewHolder(ViewGroup parent, int viewType, ItemListener listener);
}
