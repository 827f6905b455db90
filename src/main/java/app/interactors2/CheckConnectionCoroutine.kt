/*
 * Works out the connection state shown to the UI. It starts from createCoreConnectionType. If the
 * discovery-mode check answers true and that base state is IPS_NO_CORE, it reports DISCOVERY_MODE
 * instead.
 */
package app.interactors2

import app.interactors2.CoreInteractor.ConnectionState
import logging.Logger2
import app.dispatch.ConnectionRole
import kotlinx.coroutines.withContext

suspend fun checkConnectionCoroutine(
    miviVia: CoreInteractor,
    connected: Boolean,
    connectionType: ConnectionRole?
): ConnectionState {

    // The two checks run one after the other on miviVia.dispatcher. The base state must exist
    // before discovery mode can adjust it.
    var core = withContext(miviVia.dispatcher) {
        createCoreConnectionType(connected,connectionType,miviVia)
    }

    val isDiscoveryMode: Boolean = withContext(miviVia.dispatcher) {
        ReplicatorDiscoveryModeCheck(miviVia, null).invoke(this, null) as Boolean
    }

    if (isDiscoveryMode) {
        // Only IPS_NO_CORE gives way to discovery mode. CORE_CONNECTED or any other base state is
        // returned unchanged.
        if (core == ConnectionState.IPS_NO_CORE) {
            core = ConnectionState.DISCOVERY_MODE
            if (Logger2.treeCount() > 0) Logger2.log(null,"handleCreatingCoreConnectionForUI: Changing Connection Type to: $core Because isDiscoveryMode returned true and my signet has Ip addresses")
        } else {
            if (Logger2.treeCount() > 0) Logger2.log(null,"handleCreatingCoreConnectionForUI: isDiscoveryMode is true but connection type is $core Not switching from that.")
        }
    }

    if (Logger2.treeCount() > 0) Logger2.log(null,"handleCreatingCoreConnectionForUI: Connected flag: $connected Type flag: $connectionType End Response:  $core")

    return core
}
