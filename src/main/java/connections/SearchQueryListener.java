/*
 * Filters the host fragment's connection list as the user types in a SearchView or submits a
 * query. Both callbacks run the same path: a null text is ignored, otherwise the adapter must
 * already be set and a fresh EndpointFilter applies the text to it.
 */
package connections;

import app.connections.ConnectionsAdapter;
import app.connections.EndpointFilter;

import androidx.appcompat.widget.SearchView;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final ConnectionListFragment host;

    public SearchQueryListener(ConnectionListFragment host) {
        this.host = host;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText != null) {
            ConnectionsAdapter connectionsAdapter = host.connectionAdapter;
            if (connectionsAdapter == null) {
                // An adapter that is not yet set throws UninitializedPropertyAccessException
                // instead of quietly skipping the filter.
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }

            Objects.requireNonNull(connectionsAdapter);

            // A new filter wrapping the adapter is built for every change, so no filter state is
            // carried between keystrokes.
            new EndpointFilter(connectionsAdapter).filter(newText);
        }

        // Returning true reports the change as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query != null) {
            ConnectionsAdapter connectionsAdapter = host.connectionAdapter;
            if (connectionsAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }

            Objects.requireNonNull(connectionsAdapter);

            new EndpointFilter(connectionsAdapter).filter(query);
        }

        // True marks the submit as handled, so SearchView does not run its own default search
        // action.
        return true;
    }
}
