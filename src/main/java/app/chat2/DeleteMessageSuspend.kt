/*
 * Deletes one chat message row from the local chat database by its message ID.
 */
package app.chat2

import io.society.ui.conversation.db.ChatMessageDatabase

suspend fun deleteMessage(
    database: ChatMessageDatabase,
    messageId: String
) {
    database.chatMessageDao().deleteById(messageId)
}
