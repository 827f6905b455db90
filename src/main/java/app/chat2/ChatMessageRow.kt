package app.chat2

import app.chat.coroutines.ChatModel
import items.ListItem

class ChatMessageRow(
    @JvmField val createdAt: Long,
    @JvmField val lastChanged: Long,
    @JvmField val messageId: String,
    @JvmField val status: Int
) : ListItem, ChatModel {
    /** The row's time, which the date and joined dividers are placed by: its creation time. */
    @JvmField val timestamp: Long = createdAt

    /**
     * Equality and hash use messageId only, so other fields never affect matching.
     */
    override fun equals(other: Any?): Boolean =
        other is ChatMessageRow && messageId == other.messageId

    override fun hashCode(): Int = messageId.hashCode()
}
