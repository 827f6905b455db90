/*
 * Inserts the given message rows through the chat message DAO.
 */
package io.society.viewmodels.chat

import app.chat2.ChatMessageRow

suspend fun InsertMessagesCoroutine(model: ChatViewModel, messages: List<ChatMessageRow>) {
    model.database.chatMessageDao().insertAll(messages)
}
