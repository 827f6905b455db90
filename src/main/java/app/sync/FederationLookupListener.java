/*
 * Handles the reply to a federation lookup by collecting signets from the returned projection's
 * items and, if any were gathered, passing them to the navigator to start salutations. A null
 * projection, an empty collection or an exception all end quietly with a log entry, and the shared
 * flag is set however the reply ends.
 */
package app.sync;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import app.endpoint.Signet;
import app.projection.ProjectionBatch;
import app.salutation.Navigator;
import app.wire.ListCollector2;

/**
 * Callback for a federation lookup.
 *
 * Begins salutations with the signets found in the returned projection and sets the flag once done.
 */
public class FederationLookupListener implements PayloadCallback {
    public final Navigator navigator;
    public final AtomicBoolean done;

    @Override
    public void onConnected(final Message message) {
        try {
            final ProjectionBatch projectionBatch = message.searchFilter;
            if (projectionBatch != null) {
                final ArrayList<Signet> list = new ArrayList<Signet>();
                // Items are gathered by ListCollector2 into the local list; an empty result skips
                // sendSalutations.
                projectionBatch.items.forEach(new ListCollector2(list, 18));
                if (!list.isEmpty()) {
                    DatabaseVersionSynchronizer.LOG.log(Level.FINER, "federationsToRequestARelationshipWith: got {0} signets to begin salutations with", list.size());
                    // Returning here still runs the finally block, so the flag is set after
                    // salutations are sent.
                    this.navigator.sendSalutations(list, false, false, null);
                    return;
                }
                DatabaseVersionSynchronizer.LOG.log(Level.FINE, "federationsToRequestARelationshipWith -> no signets received from projection");
            }
        }
        catch (Exception ex) {
            DatabaseVersionSynchronizer.LOG.log(Level.FINE, "Fault during federation lookup", ex);
        }
        finally {
            // Runs after a return, a null projection, or any exception from collecting or sending,
            // so the flag is always set once onConnected exits.
            this.done.set(true);
        }
    }

    @Override
    public void onSendFailed() {
        DatabaseVersionSynchronizer.LOG.log(Level.FINE, "NAK -> Failed federation lookup");
        this.done.set(true);
    }

    public FederationLookupListener(final DatabaseVersionSynchronizer databaseVersionSynchronizer, final Navigator navigator, final AtomicBoolean done) {
        this.navigator = navigator;
        this.done = done;
    }
}
