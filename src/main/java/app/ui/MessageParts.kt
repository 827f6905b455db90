package app.ui

import app.message.BodyPartItem
import app.message2.Message
import app.util3.MediaItemsKt

/**
 * A message's attachments as items, as the chat rows and the post screens show them.
 *
 * One item per attachment: each root chunk part (type "13") together with the part its envelope
 * names as thumbnail (the part labelled with the envelope's encoding, as
 * BodyPartItem.getPreviewBytes reads it back). A message without root chunks gives none.
 */
fun getPrimaryParts(message: Message): List<BodyPartItem> = message.getPartsByType("13").map { rootChunk ->
    val thumbnailLabel = rootChunk.rootChunk?.encoding
    val thumbnail = message.parts.firstOrNull { it !== rootChunk && it.label == thumbnailLabel }
    BodyPartItem(listOfNotNull(rootChunk, thumbnail))
}

/** The message's images that are no attachment's thumbnail, one item each: they stand alone. */
fun getSecondaryParts(message: Message): List<BodyPartItem> {
    val thumbnails = getPrimaryParts(message).flatMap { it.listOfParts.drop(1) }
    return MediaItemsKt.getImageItems(message, false)
        .filter { part -> thumbnails.none { it === part } }
        .map { BodyPartItem(listOf(it)) }
}

/** Every image part of the message as an item of its own; with labelledOnly, only labelled ones. */
fun getMediaParts(message: Message, labelledOnly: Boolean): List<BodyPartItem> =
    MediaItemsKt.getImageItems(message, labelledOnly).map { BodyPartItem(listOf(it)) }
