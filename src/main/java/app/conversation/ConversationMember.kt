package app.conversation

/**
 * A member of a conversation as its subscriber list shows it: how it belongs to the conversation
 * and the roles it holds there.
 */
interface ConversationMember {
    val subscriberState: SubscriberState
    val roles: MutableList<Role>

    enum class SubscriberState { IS_NORMAL, IS_INVITED, IS_INVITE_REQUESTED }

    enum class Role { OWNER, YOU }
}
