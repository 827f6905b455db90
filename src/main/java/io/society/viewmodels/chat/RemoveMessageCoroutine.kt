package io.society.viewmodels.chat

import app.chat2.DeleteMessageSuspend
import app.room.withTransaction
import app.transfer.MessageKey

suspend fun RemoveMessageCoroutine(model: ChatViewModel, messageKey: MessageKey) {
    // The deletion runs inside a transaction, keyed by the string form of messageKey.
    withTransaction(model.database) {
        DeleteMessageSuspend(model.database, messageKey.toString())
    }
}
