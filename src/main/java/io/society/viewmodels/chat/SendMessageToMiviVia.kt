/*
 * Validates and sends a new chat message, or applies an edit to an existing one, and drives the
 * chat view's progress and error UI around that work. The private sendMessageToMiviVia first
 * rejects an edit with no message and an interactor that is not ready. It then sets every
 * attachment's sharable flag, builds the message content and prepares media on the interactor's
 * dispatcher. For edits it also works out which old media were dropped. It then classifies the
 * result as ALL_GOOD, MESSAGE_TOO_LARGE or INCORRECT_DATA, and on ALL_GOOD calls
 * interactor.editMessage or sendMessage.
 */
package io.society.viewmodels.chat

import android.view.View
import content.HyperContent
import io.society.R
import kotlinx.coroutines.withContext
import logging.Logger2
import media.PreparedMedia
import media.findRemovedMedia
import media.prepareMedia
import messages.MessageReference
import models.ChatItemMessage
import validation.ValidationResult
import validation.extractText

private suspend fun sendMessageToMiviVia(
    isEdit: Boolean,
    chunk: ChatItemMessage?,
    model: ChatViewModel,
    content: String,
    attachments: Boolean,
    view: View,
    onDone: () -> Unit
) {

    val messageToEdit = chunk

    // Both early returns happen before onSendStarted and showSendProgress, so there is no progress
    // state to undo.
    if (isEdit && messageToEdit == null) {
        model.chatView?.showError("Cannot edit a null message")
        return
    }

    if (!model.interactor.isReady()) {
        model.showSubscribeSnackbar(view, R.string.message_editing)
        return
    }


    model.chatView?.onSendStarted()
    model.chatView?.showSendProgress()
    val editText = content

    val interactor = model.interactor
    // Attachments whose settings are null are skipped, and the joined string prints "null" for
    // them; that string is only used in the debug log.
    interactor.attachments.forEach { it.settings?.sharable = attachments }
    val allAttachments = interactor.attachments.joinToString { it.settings?.sharable.toString() }


    if (Logger2.treeCount() > 0) Logger2.debug(null, "Media Sharable: $allAttachments")


    // Suspends until the content is built on the interactor's dispatcher; the validation below
    // reads its items and itemsByType.
    val messageChunk = withContext(interactor.dispatcher) {
        interactor.buildHyperContent(editText)
    }

    val resolver = view.context.contentResolver
    val newList = prepareMedia(
        interactor.attachments,
        resolver,
        interactor.dispatcher
    )


    val newMedia = hashMapOf<String, PreparedMedia>()

        newMedia.putAll(newList)


    // Media of the edited message that is no longer attached
    val removed =
        messageToEdit?.let {
            val hyperContent = it.hyperContent
            val currentAttachments = interactor.attachments
            withContext(interactor.dispatcher) {
                findRemovedMedia(hyperContent, currentAttachments)
            }
        }
            ?: emptyList()

    // Holds the ids of the edited message's type "13" items, and is empty for a new message.
    // Subtracting removed keeps only the media that survive the edit. For example, ids [a, b] with
    // b removed leave [a], so hasNewMedia is true even with no new attachments.
    val previousMediaId =
        messageToEdit?.hyperContent
            ?.let { HyperContent(it.items.values) }
            ?.itemsOfType("13")
            ?.map { item -> item.getMedia().id }
            ?.toMutableList()
            ?: ArrayList()
    previousMediaId.removeAll(removed)

    val hasNewMedia = newMedia.isNotEmpty() || previousMediaId.isNotEmpty()



    // The order of the branches decides the result: a type "10" item passes before the size check,
    // and the size check runs before the text and media checks. For example, item sizes that add
    // up to 3,000,001 give -1, so the result is MESSAGE_TOO_LARGE even when text is present.
    val errorType = when {
        messageChunk.itemsByType.containsKey("10") -> ValidationResult.ALL_GOOD
        (3_000_000L - messageChunk.items.values.stream().mapToLong { it.size }.sum()) < 0L -> ValidationResult.MESSAGE_TOO_LARGE
        !extractText(messageChunk).isBlank() -> ValidationResult.ALL_GOOD
        (messageChunk.itemsByType.containsKey("2") ||
            messageChunk.itemsByType.containsKey("8") ||
            messageChunk.itemsByType.containsKey("13") ||
            hasNewMedia) -> ValidationResult.ALL_GOOD
        else -> ValidationResult.INCORRECT_DATA
    }


    if (Logger2.treeCount() > 0) Logger2.debug(null, "sendMessageToMiviVia : Switch on $errorType")

    when (errorType) {
        // When an edit leaves no valid content, the view is asked to delete the original message
        // rather than show an error.
        ValidationResult.INCORRECT_DATA -> {
            if (isEdit) {
                if (messageToEdit != null) {
                    model.chatView?.requestMessageDeletion(
                        MessageReference(
                            messageToEdit.conversationId,
                            messageToEdit.timestamp,
                            messageToEdit.messageID.toString(),
                            messageToEdit.type.ordinal
                        ), -1
                    )
                }
            }else{
                val context = view.context
                model.chatView?.showError(
                    context.getString(
                        R.string.error_with_arg,
                        context.getString(R.string.invalid_input)
                    )
                )
            }
        }
        ValidationResult.MESSAGE_TOO_LARGE -> {
            val context = view.context
            model.chatView?.showError(
                context.getString(
                    R.string.error_with_arg,
                    context.getString(R.string.message_too_large)
                )
            )
        }
        ValidationResult.ALL_GOOD -> {
            if (isEdit) {
                if (messageToEdit != null) {
                    if (Logger2.treeCount() > 0) Logger2.debug(
                        null,
                        "sendMessageToMiviVia: Remove ${removed.joinToString { it.toString() }}"
                    )
                    model.messageBeingEdited = null
                    val messageId = messageToEdit.messageID
                    val mediaFiles = newMedia.map { it.value.file }
                    val context = view.context
                    val mediaInfo = model.createMediaInfo(context, newMedia)
                    interactor.editMessage(messageId, messageChunk, removed, mediaFiles, mediaInfo)
                }
            } else {
                val mediaFiles = newMedia.map { it.value.file }
                val context = view.context
                val mediaInfo = model.createMediaInfo(context, newMedia)
                interactor.sendMessage(messageChunk, mediaFiles, mediaInfo)
            }

            // Attachments are cleared and onDone runs only on ALL_GOOD; the error branches leave
            // the attachment list as it is.
            model.interactor.attachments.clear()
            model.chatView?.onMessageSent()

            onDone()
        }
    }

    // Reached after all three results, so progress is hidden and the input is reset even after an
    // error.
    model.chatView?.hideSendProgress()
    model.chatView?.onSendFinished()


    model.chatView?.resetInput()
}
