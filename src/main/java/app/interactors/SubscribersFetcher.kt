/*
 * Builds the ordered subscriber list for a conversation. Participant federation IDs, optionally
 * without the owner, are resolved to endpoints with findLargestFile and sorted by label. Each
 * becomes a Subscriber: anonymous ones get an invite-request state, the others get YOU or OWNER
 * roles. Non-anonymous subscribers come first, followed by invited users once the interactor is
 * initialized. Finally the current-domain subscriber and the suggested anonymous one may be moved
 * to the front.
 */
package app.interactors

import app.conversation.ConversationMember
import app.conversation.Subscriber
import app.endpoint.EntityType
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import app.invites.InviteRequestManager
import app.listener2.AppHelpersKt
import logging.Logger2

class SubscribersFetcher(
    private val chatInteractor: ChatInteractor,
    private val includeCurrent: Boolean,
    private val includeSuggested: Boolean
) {
    /**
     * compareValues puts a null endpoint or null label before any non-null label, so such entries
     * sort first, followed by labels in ascending order.
     */
    class EndpointComparator : Comparator<NodeSettings?> {
        override fun compare(ep1: NodeSettings?, ep2: NodeSettings?): Int {
            return compareValues(ep1?.label, ep2?.label)
        }
    }

    class EndpointComparatorForSubscribers : Comparator<NodeSettings?> {
        override fun compare(ep1: NodeSettings?, ep2: NodeSettings?): Int {
            return compareValues(ep1?.label, ep2?.label)
        }
    }

    suspend fun fetch(): List<Subscriber> {
        // Without a conversation state there is nothing to build, so the result is an empty list.
        val conversationState = chatInteractor.getConversationState() ?: return listOf()
        val subscribers: MutableList<Subscriber> = java.util.ArrayList()


        val participants: MutableList<FederationID> = chatInteractor.participants.filterNotNull().toMutableList()
        if (!includeCurrent) {
            // remove drops only the first occurrence of the owner's ID, so any duplicate entry
            // would stay.
            participants.remove(conversationState.owner)
        }

        val foundEndpoints: MutableList<NodeSettings> = java.util.ArrayList()
        for (fedID in participants) {
            // Participants whose endpoint cannot be resolved are skipped and never appear in the
            // result.
            val endpoint = AppHelpersKt.findLargestFile(fedID, chatInteractor.miviVia)?: continue

            foundEndpoints.add(endpoint)
        }

        val sortedFoundEndpoints = foundEndpoints.sortedWith(EndpointComparator())
        val miviVia = chatInteractor.miviVia
        val conversationID = chatInteractor.conversationID
        val defaultState = ConversationMember.SubscriberState.IS_NORMAL
        // Anonymous endpoints get their invite-request state, others their roles
        val selected = sortedFoundEndpoints.map { endpoint ->
            if (endpoint.type == EntityType.anonymous) {
                val federationId = endpoint.identity.federationId
                miviVia.checkLoggedIn()
                if (InviteRequestManager.instance.requestedIds.contains(federationId)) {
                    Subscriber(endpoint, state = ConversationMember.SubscriberState.IS_INVITE_REQUESTED)
                } else {
                    Subscriber(endpoint, state = defaultState)
                }
            } else {
                val subscriber = Subscriber(endpoint, state = defaultState)
                // A subscriber can hold both roles: YOU when its endpoint ID is the local node,
                // and OWNER when its federation ID equals the conversation ID's domain.
                if (endpoint.identity.endpointId == miviVia.localNode) {
                    subscriber.roles.add(ConversationMember.Role.YOU)
                }
                if (endpoint.identity.federationId == conversationID.domain) {
                    subscriber.roles.add(ConversationMember.Role.OWNER)
                }
                if (Logger2.level() > 0) {
                    Logger2.log(null, "makeSubscriberList: " + subscriber.roles)
                }
                subscriber
            }
        }

        for (socPart in selected) {
            val subscriberFed = socPart.endpoint.identity.federationId
            chatInteractor.getBestConnectionTypeForFederation(subscriberFed)
        }
        // Only the first anonymous subscriber is kept, as the suggestion, and the next line
        // excludes every anonymous entry, so any other anonymous subscribers are left out.
        val suggested = selected.firstOrNull { it.endpoint.type == EntityType.anonymous }
        subscribers.addAll(selected.filter { it.endpoint.type != EntityType.anonymous })
        if (chatInteractor.isInitialized()) {
            // Invited users that cannot be resolved are dropped and the rest are sorted by label.
            // A missing conversation or invite list adds nothing.
            val invited  = conversationState.conversation?.invitedUsers?.map {
                fedID -> AppHelpersKt.findLargestFile(fedID, chatInteractor.miviVia)
            }?.filterNotNull()?.sortedWith(EndpointComparatorForSubscribers())?.map { it ->
                Subscriber(it, state = ConversationMember.SubscriberState.IS_INVITED)
            }?: listOf()

            subscribers.addAll(invited)
        }

        if (includeCurrent) {
            // For example, with [A, B, C] where C's federation ID is in the conversation's domain,
            // the list becomes [C, A, B].
            subscribers.firstOrNull { chatInteractor.conversationID.isInDomain(it.endpoint.identity.federationId) }
                ?.let {
                    subscribers.remove(it)
                    subscribers.add(0, it)
                }
        }

        if (includeSuggested){
            // This runs after the current-domain move, so the suggestion ends up ahead of it: [C,
            // A, B] becomes [S, C, A, B].
            suggested?.let {subscribers.add(0, it)}
        }

        return subscribers
    }
}
