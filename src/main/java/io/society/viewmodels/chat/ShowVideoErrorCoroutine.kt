/*
 * Hides video loading, then shows a video error for the integer result code.
 */
package io.society.viewmodels.chat

private suspend fun showVideoErrorCoroutine(
    model: ChatViewModel,
    resultCode: Int
) {
    model.chatView?.hideVideoLoading()
    model.chatView?.showVideoError(resultCode)
}
