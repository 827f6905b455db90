/*
 * Deletes one message, keyed by its string form, inside a Room database transaction.
 */
package io.society.viewmodels.chat

import app.chat2.deleteMessage as DeleteMessageSuspend
import androidx.room.withTransaction
import app.transfer.MessageKey

suspend fun RemoveMessageCoroutine(model: ChatViewModel, messageKey: MessageKey) {
    model.database.withTransaction {
        DeleteMessageSuspend(model.database, messageKey.toString())
    }
}
