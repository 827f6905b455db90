package listeners

import app.chat2.ChatMessageRow
import app.endpoint.NodeSettings
import app.transfer.ChunkRecord
import app.transfer.MessageKey

/**
 * The actions that the chat screen takes on a single message: the swipe, long-press and menu
 * handlers reach them through the screen that implements this.
 */
interface MessageActionListener {
    /** Removes the row at once and deletes the message unless the user undoes it in time. */
    fun deleteWithUndo(item: ChatMessageRow, pos: Int)

    /** Puts the message's content back into the input for editing. */
    fun editMessage(message: ChunkRecord)

    /** Sends the message again. */
    fun resendMessage(message: ChunkRecord)

    /** Marks the message so that it is deleted. */
    fun markForDeletion(o: MessageKey)

    /** Shows who has read a message sent by [client]. */
    fun showReadBy(client: NodeSettings, modImage: MutableList<NodeSettings>)
}
