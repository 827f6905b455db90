/*
 * Builds the chat list adapter. It first reads the show-full-date preference on the IO dispatcher,
 * then wires in message and image click listeners bound to this fragment.
 */
package io.society.ui.conversation.normal

import androidx.recyclerview.widget.RecyclerView
import app.connections.ChatAdapter
import app.contracts2.SecureBooleanPrefAsyncCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.loadDeferredChatAdapter(): ChatAdapter {
    // If inputHelper is null, the preference is not read and showFullDate is false.
    val showFullDate = (
            inputHelper?.let {
                @Suppress("UNCHECKED_CAST")
                withContext(Dispatchers.IO, SecureBooleanPrefAsyncCoroutine(it, io.society.R.string.show_full_date_message_key, null) as suspend CoroutineScope.() -> Boolean)
            }
                ?: false
        )
    return ChatAdapter(
        chatViewModel.interactor,
        showFullDate,
        MessageClickListener(this),
        ImageClickListener(this)
    ).apply {
        // PREVENT_WHEN_EMPTY stops the RecyclerView from restoring saved scroll state until the
        // adapter has items, so a saved position is not applied to an empty list.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }
}
