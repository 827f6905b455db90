package app.conversations;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import app.connections.ConversationFilter;

/**
 * Forwards search-box edits from
 * {@link androidx.appcompat.widget.SearchView} into the adapter's filter so
 * the chat list filters as the user types.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    @NonNull public final VaultListFragment fragment;


    public SearchQueryListener(@NonNull VaultListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String str) {
        if (str != null) {
            new ConversationFilter(fragment.adapter).filter(str);
        }
        // True tells SearchView the event is handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        if (str != null) {
            new ConversationFilter(fragment.adapter).filter(str);
        }
        return true;
    }
}
