/*
 * Filters the PhoneBookAdapter's full item list by a query. An empty query returns allItems
 * itself. Otherwise the result keeps only ITEM-type ContactItems, in their original order, whose
 * lowercased name contains the lowercased query or whose space-joined emails contain the query.
 * applyFilter copies the result into the adapter and refreshes it.
 */
package app.connections;

import android.annotation.SuppressLint;

import app.message.ContactItem;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import ui.list.ListFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public final class MessageFilter extends ListFilter {
    public final PhoneBookAdapter host;

    public MessageFilter(PhoneBookAdapter host) {
        this.host = host;
    }

    @Override
    public Results<List<ListItem>> performFiltering(CharSequence filter) {
        var query = String.valueOf(filter);
        var results = new Results<List<ListItem>>();

        if (query.isEmpty()) {
            var all_items = this.host.allItems;
            results.values = all_items;
        }
        else {
            var list = new ArrayList<ListItem>();

            for (var item : this.host.allItems) {
                if (item.getType() != ListItem.ItemType.ITEM) {
                    continue;
                }

                if (item instanceof ContactItem) {
                    var name = ((ContactItem) item).name.toLowerCase(Locale.getDefault());
                    var lowerQuery = query.toLowerCase(Locale.getDefault());
                    // Both sides are already lowercased, so this match ignores case even though
                    // the ignoreCase flag is false.
                    if (StringsKt.contains(name, lowerQuery, false)) {
                        list.add(item);
                        // The continue stops a contact whose name matched from being added a
                        // second time by the email check.
                        continue;
                    }
                }

                // This check uses the raw query and is case-sensitive. For example, "Ann" matches
                // the name "anna" but not an email made only of lowercase letters.
                if (item instanceof ContactItem && StringsKt.contains(CollectionsKt.joinToString(((ContactItem) item).emails, " ", "", "", -1, "...", null), query, false)) {
                    list.add(item);
                }
            }

            results.values = list;
        }

        return results;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void applyFilter(CharSequence filter, Results results) {
        if (results != null) {
            // A null result changes nothing. Otherwise the adapter receives a mutable copy of the
            // values.
            this.host.setItems(CollectionsKt.toMutableList((Collection) results.values));
            this.host.notifyDataSetChanged();
        }
    }
}
