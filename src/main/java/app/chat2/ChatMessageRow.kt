package app.chat2

import app.chat.coroutines.ChatModel
import items.ListItem

class ChatMessageRow(
    @JvmField val createdAt: Long,
    @JvmField val lastChanged: Long,
    @JvmField val messageId: String,
    @JvmField val status: Int
) : ListItem, ChatModel {
    /**
     * Equality and hash use messageId only, so other fields never affect matching.
     */
    override fun equals(other: Any?): Boolean =
        messageId == (other as ChatMessageRow).messageId

    override fun hashCode(): Int = messageId.hashCode()
}
