package vault;

import androidx.lifecycle.LifecycleOwner;

import app.interactors.ConversationInteractor;

import conversation.ConversationItem;

import lists.ItemListAdapter;

import ui.list.ItemListener;

/**
 * The vault list's adapter: one row per vault conversation. selectedItem is the row last
 * selected through the list's state (null before any).
 */
public abstract class VaultListAdapter extends ItemListAdapter {
    public ConversationItem selectedItem;

    public VaultListAdapter(ConversationInteractor chatListInteractor, LifecycleOwner lifecycleOwner, ItemListener listener) {
        super(chatListInteractor, lifecycleOwner, listener);
    }

    /**
     * Makes item the selected row and redraws the rows that lose and gain the selection; an item
     * that is not shown is still kept as selected.
     */
    public final void selectItem(ConversationItem item) {
        int previous = selectedItem == null ? -1 : items.indexOf(selectedItem);
        selectedItem = item;
        if (previous != -1) {
            notifyItemChanged(previous);
        }
        int position = item == null ? -1 : items.indexOf(item);
        if (position != -1 && position != previous) {
            notifyItemChanged(position);
        }
    }
}
