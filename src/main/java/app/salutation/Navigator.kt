package app.salutation

import app.dispatch.ConnectivityMode
import app.endpoint.EndpointID
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.Signet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Salutations: how this node finds the federations it may enter a relationship with and greets
 * their endpoints. It keeps the federations and signets that lookups have found and that have
 * not been saluted yet.
 */
object Navigator {
    @JvmField
    val LOGGER: Logger = Logger.getLogger("Salutation")

    @JvmField
    val logger: Logger = LOGGER

    @JvmField
    val instance: Navigator = this

    /** The connectivity mode that the dispatch Navigator last applied here. */
    @JvmField
    @Volatile
    var policy: ConnectivityMode = ConnectivityMode.offLine

    /** Whether salutations are being taken; the dispatch Navigator starts and stops them. */
    @JvmField
    @Volatile
    var running: Boolean = false

    /** Federations found by lookups. */
    @JvmField
    val federations = CopyOnWriteArrayList<FederationID>()

    /** Signets found by lookups, of endpoints not yet in a relationship with this node. */
    @JvmField
    val signets = CopyOnWriteArrayList<Signet>()

    @JvmStatic
    fun getInstance(): Navigator = this

    /** Starts taking salutations. */
    fun start() {
        running = true
        LOGGER.log(Level.FINE, "Salutations started in {0} mode", policy)
    }

    /** Forgets what lookups found about a federation: its signets and the federation itself. */
    fun purgeCacheForEndpoint(federation: FederationID?) {
        signets.removeIf { it.federationId == federation }
        federations.remove(federation)
    }

    /** A relationship record that a member endpoint changed (command updateRelationship). */
    fun updateRelationship(record: Any?, forced: Boolean) {
        LOGGER.log(Level.FINE, "Relationship update {0} [forced={1}]", arrayOf(record, forced))
    }

    /** Forgets a federation and the signets of its endpoints. */
    fun purgeFederation(federation: FederationID?) {
        federations.remove(federation)
        signets.removeIf { it.federationId == federation }
    }

    /** Drops the signets of endpoints that this node already knows. */
    fun removeExistingRelationships(candidates: MutableList<Signet>) {
        candidates.removeIf { EndpointManager.hasEndpoint(it.endpointId) }
    }

    /**
     * Ends the relationship with a federation: the journal forgets its endpoints (a forced
     * revoke also marks the federation outcast), and what lookups found about it is dropped. (transport: the user's other
     * endpoints are to be told; that send goes through Transporter.)
     */
    fun revokeRelationship(federation: FederationID, forced: Boolean, timestamp: Long, transport: Boolean) {
        LOGGER.log(Level.FINE, "Revoking relationship with {0} [forced={1}, transport={2}]", arrayOf(federation, forced, transport))
        if (forced) {
            EndpointManager.deleteFederation(federation, timestamp)
        } else {
            for (id in EndpointManager.getMembers(federation)) {
                EndpointManager.deleteEndpoint(id, federation, timestamp)
            }
        }
        purgeFederation(federation)
    }

    /** What a federation lookup hands back to this Navigator. */
    class FederationSync(@JvmField val navigator: Navigator)
}
