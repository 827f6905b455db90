package app.chat

import io.society.viewmodels.chat.ChatViewModel
import kotlinx.coroutines.withContext
import app.message2.Message

/**
 * Coroutine: Process all messages on the interactor's dispatcher and hand
 * the resulting list to the chat view.
 *
 * Extracted from ChatViewModel.addAllMessagesID()
 *
 * @param allMessages Complete list of messages
 */
suspend fun ChatViewModel.AddAllMessagesCoroutine(
    allMessages: List<Message>,
) {
    // Loading runs off the caller's context, and the view is updated only after it returns.
    val list = withContext(interactor.dispatcher) {
        interactor.loadAllMessages(allMessages, this@AddAllMessagesCoroutine)
    }

    // With no chat view attached, the loaded list is dropped.
    chatView?.insertMessageModelsToMemoryDatabase(list)
}
