/*
 * When a video is ready, hides loading, adds it to the interactor's attachments and shows the
 * whole updated attachment list.
 */
package io.society.viewmodels.chat

import app.message.BodyPartItem as MediaAttachment

private suspend fun videoReadyCoroutine(
    model: ChatViewModel,
    info: MediaAttachment
) {
    model.chatView?.hideVideoLoading()
        model.interactor.addAttachment(info)
    model.chatView?.showAttachments(model.interactor.attachments)
}
