/*
 * Hides video loading, then passes the string result code to showVideoErrorMessage as the message
 * text.
 */
package io.society.viewmodels.chat

private suspend fun showVideoErrorStringCoroutine(
    model: ChatViewModel,
    resultCode: String
) {
    model.chatView?.hideVideoLoading()
    model.chatView?.showVideoErrorMessage(resultCode)
}
