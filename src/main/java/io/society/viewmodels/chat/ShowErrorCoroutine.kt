/*
 * Hides the video loading indicator, then shows the given error message text.
 */
package io.society.viewmodels.chat

private suspend fun showErrorCoroutine(
    model: ChatViewModel,
    error: String
) {
    model.chatView?.hideVideoLoading()
    model.chatView?.showVideoErrorMessage(error)
}
