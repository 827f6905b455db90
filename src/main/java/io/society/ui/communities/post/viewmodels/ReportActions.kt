package io.society.ui.communities.post.viewmodels

import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.wire.OSAdapter

/**
 * Hides everything of a user (a reported post's or reply's owner): the user's federation is outcast
 * here, and the user's other endpoints are told, as the reply list's outcast does. Not hidden: the
 * outcast recorded here is lifted again. An extension of the engine's OSAdapter (not a member) so
 * that the report screen can name its arguments.
 */
fun OSAdapter.setTopicHidden(topic: FederationID, isHidden: Boolean) {
    checkLoggedIn()
    if (isHidden) {
        revokeFederation(topic, true)
    } else if (EndpointManager.federationJournal.revoke(topic, OSAdapter.getTimestamp())) {
        EndpointManager.saveFederationJournal()
    }
}
