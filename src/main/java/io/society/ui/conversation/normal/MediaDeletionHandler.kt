/*
 * Reacts to a media deletion state from the media view model. A replaced item starts a database
 * replace coroutine on IO, a deleted item is removed from memory, and a closed chat closes the
 * screen. Any other state takes no action. Whatever the state, the media view model's selection
 * and queue are then reset.
 */
package io.society.ui.conversation.normal

import androidx.lifecycle.viewModelScope
import app.chat.ReplaceDbCoroutine
import io.society.ui.common.MediaViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media2.ClearDataContinuation

internal suspend fun ChatFragment.handleMediaDeletion(state: MediaViewModel.MediaDeletionState) {
    when (state) {
        MediaViewModel.MediaDeletionState.REPLACED -> {
            // Both message branches need the selected key. When it is null, that message is left
            // unchanged, but the reset below still happens.
            val messageKey = getMediaViewModel().selectedKey.value
            if (messageKey != null) {
                chatViewModel.let { vm ->
                    vm.viewModelScope.launch(Dispatchers.IO, block = ReplaceDbCoroutine(vm, messageKey))
                }
            }
        }
        MediaViewModel.MediaDeletionState.DELETED -> {
            val messageKey = getMediaViewModel().selectedKey.value
            if (messageKey != null) {
                chatViewModel.removeMessageFromMemoryDatabase(
                    messageKey
                )
            }
        }
        MediaViewModel.MediaDeletionState.CHAT_CLOSED -> {
            closeScreen()
        }
        else -> {}
    }
    // The reset leaves the key, URI and caption null, the position at -1 and the queue empty.
    // ClearDataContinuation is only launched here, so it may run after these assignments.
    getMediaViewModel().run {
        viewModelScope.launch(block = ClearDataContinuation(this))
        selectedKey.value = null
        selectedUri.value = null
        selectedCaption.value = null
        selectedPosition.value = -1
        mediaQueue.clear()
    }
}
