package app.salutation

import app.endpoint.EndpointID
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.Signet
import java.util.concurrent.CopyOnWriteArrayList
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

    /** Federations found by lookups. */
    @JvmField
    val federations = CopyOnWriteArrayList<FederationID>()

    /** Signets found by lookups, of endpoints not yet in a relationship with this node. */
    @JvmField
    val signets = CopyOnWriteArrayList<Signet>()

    @JvmStatic
    fun getInstance(): Navigator = this

    /** Forgets what lookups found about an endpoint. */
    fun purgeCacheForEndpoint(endpointId: EndpointID?) {
        signets.removeIf { it.endpointId == endpointId }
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

    /** What a federation lookup hands back to this Navigator. */
    class FederationSync(@JvmField val navigator: Navigator)
}
