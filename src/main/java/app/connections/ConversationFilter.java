/*
 * Filters the adapter's full conversation list in two steps: performFiltering builds a result from
 * adapter.allItems for the query, and applyFilter copies that result into the adapter's visible
 * items and rebinds the whole list. An empty query returns allItems itself. Otherwise a row
 * matches when its lowercased title, or its lowercased comma-joined participant names, contain the
 * lowercased query.
 */
package app.connections;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.messaging.Conversation;
import kotlin.text.StringsKt;
import app.ui.AppUtils;
import conversation.ConversationItem;
import ui.list.ListFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filters conversations by their title or by the names listed for the conversation.
 */
public final class ConversationFilter extends ListFilter<List<ConversationItem>> {
    public final ConversationListAdapter adapter;
    public ConversationFilter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void applyFilter(CharSequence query, ListFilter.Results<List<ConversationItem>> it) {
        // Null results leave the visible list unchanged.
        if (it != null) {
            Object values = it.values;
            Intrinsics.checkNotNullExpressionValue(values, "it.values");
            // toMutableList copies the values, so later edits to the visible items do not touch
            // allItems.
            adapter.setItems(CollectionsKt.toMutableList((Collection) values));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public ListFilter.Results<List<ConversationItem>> performFiltering(CharSequence constraint) {
        String query = String.valueOf(constraint);
        ListFilter.Results<List<ConversationItem>> results = new ListFilter.Results<>();
        if (query.length() == 0) {
            results.values = adapter.allItems;
            results.count = adapter.allItems.size();
        } else {
            List<ConversationItem> filteredList = new ArrayList<>();
            for (ConversationItem row : adapter.allItems) {
                String title = AppUtils.toLowerLocale(row.getTitle());
                if (!StringsKt.contains(title, AppUtils.toLowerLocale(query), false)) {
                    Conversation conversation = row.conversation;
                    // Example: query "ann" against title "Team" and names ["Anna", "Bo"] joins to
                    // "anna, bo", which contains "ann", so the row is kept. A row with no
                    // conversation or no names is dropped unless its title matched.
                    List<String> names = conversation == null ? null : conversation.getParticipantNames();
                    if (names == null || !StringsKt.contains(CollectionsKt.joinToString(names,
                            ", ", "", "", -1, "...", LowercaseMapper.INSTANCE),
                            AppUtils.toLowerLocale(query), false)) {
                        continue;
                    }
                }
                filteredList.add(row);
            }
            results.values = filteredList;
            results.count = filteredList.size();
        }
        return results;
    }
}
