package app.chat2

import items.ListItem

class ChatMessageModel(
    val timestamp: Long,
    val sequenceNumber: Long,
    val messageID: String,
    val status: Int
) : ListItem {
    /**
     * Equality and hash use messageID only, so other fields never affect matching.
     */
    override fun equals(other: Any?): Boolean =
        messageID == (other as ChatMessageModel).messageID

    override fun hashCode(): Int = messageID.hashCode()
}
