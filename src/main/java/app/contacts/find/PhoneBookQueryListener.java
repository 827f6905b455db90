/*
 * Filters the contacts adapter whenever the search text is submitted or changes. The adapter is
 * read from the host fragment at call time, so it is whatever adapter the fragment holds then.
 */
package app.contacts.find;

import androidx.appcompat.widget.SearchView;

import app.connections.MessageFilter;
import app.connections.PhoneBookAdapter;

public final class PhoneBookQueryListener implements SearchView.OnQueryTextListener {
    public final FindContactsFragment host;

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query != null) {
            PhoneBookAdapter adapter = host.contactsAdapter;

            if (adapter != null) {
                new MessageFilter(adapter).filter(query);
            } else {
                // Returns false only when a non-null query arrives before the fragment has an
                // adapter. A null query returns true without filtering.
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (query != null) {
            PhoneBookAdapter adapter = host.contactsAdapter;

            if (adapter != null) {
                new MessageFilter(adapter).filter(query);
            } else {
                return false;
            }
        }

        return true;
    }

    public PhoneBookQueryListener(FindContactsFragment host) {
        this.host = host;
    }
}
