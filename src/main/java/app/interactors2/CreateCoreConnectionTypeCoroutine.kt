/*
 * Decides whether the core counts as connected. A true connected flag or a CLIENT role returns
 * CORE_CONNECTED at once. Otherwise the replicator list decides. An empty list returns
 * CoreConnectionCheck's result directly. With replicators, that same check gives the default, and
 * the loop upgrades it to CORE_CONNECTED at the first replicator whose federation's best role, or
 * whose own endpoint role, is client or server.
 */
package app.interactors2

import app.interactors2.CoreInteractor.ConnectionState
import logging.Logger2
import app.dispatch.ConnectionRole
import kotlinx.coroutines.withContext
import app.endpoint.NodeSettings

suspend fun createCoreConnectionType(
    connected: Boolean,
    connectionType: ConnectionRole?,
    miviVia: CoreInteractor
): ConnectionState {
    val CLIENT = ConnectionRole.client
    val SERVER = ConnectionRole.server
    // Only CLIENT as the passed-in role short-circuits here. A passed-in SERVER falls through to
    // the replicator checks.
    if (connected || connectionType == CLIENT) {
        if (Logger2.treeCount() > 0) Logger2.log(null,"createCoreConnectionType: Sent in Connected: $connected ConnectionType : $connectionType")
        return ConnectionState.CORE_CONNECTED
    }
    val replicators: List<NodeSettings> = miviVia.getAllReplicators()
    if (replicators.isEmpty()) {
        if (Logger2.treeCount() > 0) Logger2.log(null,"createCoreConnectionType: replicators empty")
        return withContext(miviVia.dispatcher) {
            CoreConnectionCheck(miviVia, null).invoke(this, null) as ConnectionState
        }
    }

    //Default result when no replicator reports a client or server connection.
    var finalState: ConnectionState = withContext(miviVia.dispatcher) {
        CoreConnectionCheck(miviVia, null).invoke(this, null) as ConnectionState
    }

    for (ek in replicators) {
        val member = ek.identity
        val fid = member.federationId
        val endK = member.endpointId

        // The federation-wide role is checked first. The single endpoint's role is queried only
        // when that role is neither client nor server.
        val aggregatedConnectionType: ConnectionRole = miviVia.getBestConnectionTypeForFederation(fid)
        if (Logger2.treeCount() > 0) Logger2.log(null,"createCoreConnectionType: getting information from getBestConnectionTypeForFederation ConnectionType [$fid]: $aggregatedConnectionType")
        if (aggregatedConnectionType == CLIENT || aggregatedConnectionType == SERVER) {
            finalState = ConnectionState.CORE_CONNECTED
            // The first match ends the loop, so later replicators are never queried.
            break
        }

        // The endpoint is looked up through miviVia.miviVia rather than through a method on the
        // interactor itself.
        val connectionTypeEndpointConnect = miviVia.miviVia.getEndpointConnectionType(endK)
        if (Logger2.treeCount() > 0) Logger2.log(null,"createCoreConnectionType: getting information from miviVia.getEndpointConnectionType ConnectionType [$endK]: $connectionTypeEndpointConnect")
        if (connectionTypeEndpointConnect == CLIENT || connectionTypeEndpointConnect == SERVER) {
            finalState = ConnectionState.CORE_CONNECTED
            break
        }
    }

    if (Logger2.treeCount() > 0) Logger2.log(null,
                "createCoreConnectionType: Got to the end with the best connection of :  ${finalState}"
            )
    return finalState
}
