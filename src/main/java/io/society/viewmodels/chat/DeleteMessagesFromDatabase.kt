/*
 * Deletes the single chat message row whose id is the record key's string.
 */
package io.society.viewmodels.chat

import app.transfer.ChunkRecord

suspend fun DeleteMessagesFromDatabase(model: ChatViewModel, message: ChunkRecord) {
    model.database.chatMessageDao().deleteById(message.key.toString())
}
