/*
 * Feeds the chat list's paging adapter from chatViewModel.messagesFlow. Each emitted page set
 * first gets divider separators, then join-marker separators built from the user's join time,
 * before it is submitted. Collection waits for the adapter from pagingFlow and for miviVia to
 * finish initializing.
 */
package app.chat3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.paging.insertSeparators
import app.connections.ChatPagingDividerMapper
import app.connections.ChatPagingJoinedMapper
import app.chat.coroutines.ChatModel
import app.messaging.ConversationManager
import io.society.ui.conversation.normal.ChatFragment
import kotlinx.coroutines.flow.collectLatest

/**
 * Code for configuring and initiating data list
 */
suspend fun ChatFragment.chatInitialDataCoroutine() {
    // Collection runs only while the view lifecycle is at least STARTED and restarts on re-entry.
    // collectLatest cancels unfinished work for older data when new data arrives.
    chatViewModel.messagesFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collectLatest { data ->
        val adapter = pagingFlow.await()
        val interactor = chatViewModel.interactor
        val miviVia = interactor.miviVia
        val conversation = interactor.conversationID
        miviVia.ensureInitialized()
        // The user's join time in the conversation (0 when its metadata is unknown).
        val memberWeight = ConversationManager.getMetaData(conversation)?.joinedAt ?: 0L
        // The joined mapper runs on the output of the divider pass, so its neighbours can include
        // divider items.
        adapter.submitData(data.insertSeparators(generator = ChatPagingDividerMapper(null) as suspend (ChatModel?, ChatModel?) -> ChatModel?).insertSeparators(generator = ChatPagingJoinedMapper(memberWeight, null) as suspend (ChatModel?, ChatModel?) -> ChatModel?))
    }
}
