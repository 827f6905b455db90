/*
 * Forwards the progress value to the chat view's video loading indicator, if a view is set.
 */
package io.society.viewmodels.chat

private suspend fun updateVideoLoadingProgressCoroutine(
    model: ChatViewModel,
    progress : Int
) {
    model.chatView?.updateVideoLoadingProgress(progress)
}
