package app.chat

import io.society.viewmodels.chat.ChatViewModel
import kotlinx.coroutines.withContext
import app.message2.Message
import app.chat2.ChatMessageRow
import app.interactors.ChatInteractor
import app.transfer.MessageKey

/**
 * Coroutine: Process all messages on the interactor's dispatcher and hand
 * the resulting list to the chat view.
 *
 * Extracted from ChatViewModel.addAllMessagesID()
 *
 * @param allMessages Complete list of messages
 */
suspend fun ChatViewModel.AddAllMessagesCoroutine(
    allMessages: List<MessageKey>,
) {
    // Loading runs off the caller's context, and the view is updated only after it returns.
    val list = withContext(interactor.dispatcher) {
        interactor.loadAllMessages(allMessages)
    }

    // With no chat view attached, the loaded list is dropped.
    chatView?.insertMessageModelsToMemoryDatabase(list)
}

/** The same, for a caller that hands the view model over with the keys (ConversationChangedCoroutine). */
@JvmName("addAllMessagesOf")
suspend fun AddAllMessagesCoroutine(model: ChatViewModel, allMessages: List<MessageKey>) =
    model.AddAllMessagesCoroutine(allMessages)

/**
 * The rows of the memory database for the given messages of this conversation, as
 * ChatViewModel.insertMessagesIntoMemory builds them; keys of other conversations and messages no
 * longer stored are left out.
 */
fun ChatInteractor.loadAllMessages(keys: List<MessageKey>): List<ChatMessageRow> =
    keys.filter { containsMessage(it) }.mapNotNull { getMessage(it) }.map { message ->
        ChatMessageRow(message.createdTime, message.modifiedTime, message.messageID.toString(), message.getType().ordinal)
    }
