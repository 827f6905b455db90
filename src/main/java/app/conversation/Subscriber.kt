package app.conversation

import app.endpoint.NodeSettings

/** A conversation member shown through the endpoint of its federation. */
class Subscriber(val endpoint: NodeSettings, state: ConversationMember.SubscriberState) : ConversationMember {
    override val subscriberState = state
    override val roles: MutableList<ConversationMember.Role> = mutableListOf()
}
