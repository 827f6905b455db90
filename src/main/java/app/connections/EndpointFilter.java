/*
 * Filters the connections adapter's full list by endpoint name. performFiltering returns
 * adapter.allItems itself for an empty query. Otherwise it keeps the rows whose endpoint name,
 * lowercased in the default locale, contains the query lowercased the same way. applyFilter then
 * copies the result into the adapter's visible items and redraws the whole list.
 */
package app.connections;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import society.conversation.Conversation;
import ui.list.ListFilter;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Filters connections by their endpoint name.
 */
public final class EndpointFilter extends ListFilter<List<Conversation>>
{

    public final ConnectionsAdapter adapter;

    public EndpointFilter(ConnectionsAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void applyFilter(CharSequence query, Results<List<Conversation>> it)
    {
        // Null results leave the visible items as they were; otherwise toMutableList copies the
        // values, so the visible list is separate from allItems.
        if (it != null) {
            Object values = it.values;
            Intrinsics.checkNotNullExpressionValue(values, "it.values");
            adapter.setItems(CollectionsKt.toMutableList((Collection) values));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Results<List<Conversation>> performFiltering(CharSequence constraint)
    {
        String query = String.valueOf(constraint);
        Results<List<Conversation>> results = new Results<>();
        if (query.length() == 0) {
            results.values = adapter.allItems;
            results.count = adapter.allItems.size();
        } else {
            List<Conversation> filteredList = new ArrayList<>();
            for (Conversation row : adapter.allItems) {
                String title = row.getEndpoint().getEndpointName();
                // A null endpoint name throws NullPointerException here instead of being skipped.
                Intrinsics.checkNotNullExpressionValue(title, "row.endpoint.endpointName");

                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                title = title.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(title, "this as java.lang.String).toLowerCase(locale)");

                Locale queryLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(queryLocale, "getDefault()");
                // Example: query "Bob" becomes "bob" and keeps an endpoint named "Bobby", since
                // "bobby" contains it; the match is a plain substring test, not a prefix test.
                String lowerQuery = query.toLowerCase(queryLocale);
                Intrinsics.checkNotNullExpressionValue(lowerQuery, "this as java.lang.String).toLowerCase(locale)");

                if (StringsKt.contains(title, lowerQuery, false)) {
                    filteredList.add(row);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
        }
        return results;
    }
}
