/*
 * Handles a deletion event by its target. A conversation or Me deletion reloads messages while the
 * interactor is active, then refreshes counts. A message deletion removes each given record, then
 * refreshes counts. A Settings deletion empties and closes the message database and closes the
 * view. Any other target just closes the view.
 */
package io.society.viewmodels.chat

import logging.Logger2
import app.room.withTransaction
import app.transfer.ChunkRecord
import app.model2.ItemType

suspend fun ConversationDeletedCoroutine(
    changeTarget: ItemType,
    model: ChatViewModel,
    messages: List<ChunkRecord>?
) {
    when (changeTarget) {
        ItemType.Conversation, ItemType.Me -> {
            if (model.interactor.isActive()) model.reloadMessages()
            model.updateMessageCounts()
        }

        ItemType.message ->
            if (messages == null) {
                model.updateMessageCounts()
            } else {
                // Each record is deleted in its own withTransaction call, not in one transaction
                // for the whole list.
                messages.forEach { message ->
                    withTransaction(model.database) { DeleteMessagesFromDatabase(model, message) }
                }
                model.updateMessageCounts()
            }

        ItemType.Settings -> {
            if (Logger2.logLevel() > 0) Logger2.log("conversationDeleted: Deleting Message DataBase and closing")
            model.database.messageDao().deleteAll()
            model.database.closeDatabase()
            if (Logger2.logLevel() > 0) Logger2.log("conversationDeleted: This Conversation was deleted ")
            model.chatView?.closeConversation()
        }

        else -> {
            if (Logger2.logLevel() > 0) Logger2.log("conversationDeleted: In else portion closing Conversation ChangeTarget = $changeTarget")
            model.chatView?.closeConversation()
        }
    }
}
