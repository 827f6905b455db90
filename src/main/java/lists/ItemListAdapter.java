package lists;

import androidx.lifecycle.LifecycleOwner;

import app.connections.ConversationListAdapter;
import app.interactors.ConversationInteractor;

import app.util.Strings;

import conversation.ConversationItem;

import kotlin.collections.CollectionsKt;

import logging.Logger2;

import ui.list.ItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation list whose rows can also be replaced by position and swapped for the rows a
 * search matched (the vault list's state observer does both).
 */
public abstract class ItemListAdapter extends ConversationListAdapter {

    public ItemListAdapter(ConversationInteractor chatListInteractor, LifecycleOwner lifecycleOwner, ItemListener listener) {
        super(chatListInteractor, lifecycleOwner, listener);
    }

    /**
     * Puts item in the row at position and redraws that row. -1, the index of an item that is not
     * in items, changes nothing and is only logged.
     */
    public final void updateItem(int position, ConversationItem item) {
        if (position == -1) {
            if (Logger2.getLoggerCount() > 0) {
                Logger2.log(null, Strings.concat("updateItem: This item is not valid for update position = ", position));
            }
            return;
        }
        items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Shows the rows that matched query in place of the shown rows; null results (nothing
     * matched) show none. The full list, allItems, is kept.
     */
    public final void showSearchResults(String query, List<ConversationItem> results) {
        if (Logger2.getLoggerCount() > 0) {
            Logger2.log(null, "showSearchResults: " + query + " (" + (results == null ? 0 : results.size()) + ")");
        }
        setItems(results == null ? new ArrayList<>() : CollectionsKt.toMutableList(results));
        notifyDataSetChanged();
    }
}
