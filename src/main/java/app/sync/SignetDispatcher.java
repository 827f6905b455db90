/*
 * Handles one federation's incoming list of endpoint states. If the local state already tracks the
 * federation, each incoming item is handed to a ChangeProcessor together with the local list for
 * that federation, both change batches and the endpoint. Otherwise the federation may be queued
 * for request.
 */
package app.sync;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;

public final class SignetDispatcher implements BiConsumer {
    public final DatabaseVersionSynchronizer synchronizer;
    public final DatabaseState state;
    public final DatabaseChanges changes;
    public final DatabaseChanges remoteChanges;
    public final EndpointID endpointId;
    /**
     * When false, federations unknown to the local state are ignored instead of being added to
     * federationsToRequest.
     */
    public final boolean requestMissing;

    @Override
    public final void accept(final Object object, final Object object2) {
        final DatabaseVersionSynchronizer databaseVersionSynchronizer = this.synchronizer;
        final DatabaseState databaseState = this.state;
        final DatabaseChanges databaseChanges = this.changes;
        final DatabaseChanges databaseChanges2 = this.remoteChanges;
        final EndpointID endpointID = this.endpointId;
        final boolean requestMissing = this.requestMissing;
        final FederationID key = (FederationID)object;
        final CopyOnWriteArrayList list2 = (CopyOnWriteArrayList)object2;
        // Fails with NullPointerException before any state is read if no synchronizer was
        // supplied.
        Objects.requireNonNull(databaseVersionSynchronizer);
        if (databaseState.federationStateMap.containsKey(key)) {
            // The local list is read once per federation and shared by every ChangeProcessor call
            // for this entry.
            final CopyOnWriteArrayList<EndpointState> values = databaseState.federationStateMap.get(key);
            list2.forEach(new ChangeProcessor(databaseVersionSynchronizer, values, databaseChanges, key, databaseChanges2, endpointID));
        }
        else if (requestMissing) {
            databaseChanges.federationsToRequest.add(key);
        }
    }

    public SignetDispatcher(final DatabaseVersionSynchronizer synchronizer, final DatabaseState state, final DatabaseChanges changes, final DatabaseChanges remoteChanges, final EndpointID endpointId, final boolean requestMissing) {
        this.synchronizer = synchronizer;
        this.state = state;
        this.changes = changes;
        this.remoteChanges = remoteChanges;
        this.endpointId = endpointId;
        this.requestMissing = requestMissing;
    }
}
