/*
 * Prepares a conference call's conversation. It looks the conversation up on Dispatchers.IO and
 * emits its id when none is found. When one is found, it waits, registers the handler as a
 * listener and starts a new message.
 */
package app.conference

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.message2.Message
import app.messaging.ConversationManager
import kotlinx.coroutines.Dispatchers

class ConferenceCallSetup(private val viewModel: ConferenceCallHandler) {
    suspend fun setUp() {
        // Only the lookup runs on Dispatchers.IO.
        val conversation = withContext(Dispatchers.IO) {
            viewModel.conversationStore.getConversation(viewModel.conversation)
        }
        // A missing conversation ends setup once its id is emitted on conversationChannel, so no
        // listener is registered and currentMessage is left unchanged.
        if (conversation == null) {
            viewModel.conversationChannel.emit(viewModel.conversation)
        } else {
            // Suspends for one second before the login check. If the calling coroutine is
            // cancelled during this wait, setup stops before any listener is added.
            delay(1000L)
            viewModel.conversationStore.checkLoggedIn()
            viewModel.conversationStore.conversationListeners.addIfAbsent(viewModel)
            ConversationManager.listeners.addIfAbsent(viewModel)
            viewModel.conversationStore.addNavigationListener(viewModel)

            // Orphan messages are handed to the handler before the new message is created.
            viewModel.addMessageData(conversation.orphanMessages)
            viewModel.currentMessage = viewModel.conversationStore.createMessage(
                viewModel.conversation,
                Message(),
            )
        }
    }
}
