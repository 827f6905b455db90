/*
 * Applies a map of per-message changes to the chat view model's in-memory messages. Once every
 * entry is handled, it asks the media view model to clear its change map.
 */
package io.society.ui.conversation.normal

import logging.Logger2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.media2.ClearChangeMapContinuation
import app.transfer.MessageKey
import app.wire.OSAdapter
import java.util.HashMap

internal suspend fun ChatFragment.updateChatDataMap(changeDataMap: HashMap<MessageKey, String>) {
    if (Logger2.treeCount() > 0) Logger2.log(null, "Data Map = $changeDataMap")
    changeDataMap.forEach { (key, value) ->
        if (Logger2.treeCount() > 0) Logger2.log(null, "Data Map calling $key $value")
        // Values other than "add", "update" or "delete" are skipped. "add" and "update" take the
        // same path: the message is read again from OSAdapter and inserted.
        when (value) {
            "add", "update" -> {
                val message = OSAdapter.getInstance().getMessage(key)
                chatViewModel.insertMessagesIntoMemory(listOf(message))
            }
            "delete" -> {
                chatViewModel.removeMessageFromMemoryDatabase(key)
            }
        }
    }
    // The clear runs in a new coroutine in the media view model's scope. It starts only after the
    // loop, so this function returns without waiting for it.
    ChatFragment.accessMediaViewModel(this).let { mediaViewModel ->
        mediaViewModel.viewModelScope.launch { ClearChangeMapContinuation(mediaViewModel)() }
    }
}
