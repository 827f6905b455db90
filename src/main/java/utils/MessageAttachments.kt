package utils

import app.message.BodyPartItem
import app.message2.Message
import app.ui.getMediaParts
import app.ui.getPrimaryParts
import app.ui.getSecondaryParts

// A message's attachments, taken back into the chat input when the message is edited. The input
// tries them in the order the chat rows read them (MessageViewHolder): the attachment items first,
// then the loose images, then every image part; these are the same three readings.

/** The message's attachments: each root chunk with its thumbnail (app.ui.getPrimaryParts). */
fun Message.extractImages(): List<BodyPartItem> = getPrimaryParts(this)

/** The message's images that belong to no attachment (app.ui.getSecondaryParts). */
fun Message.extractVideos(): List<BodyPartItem> = getSecondaryParts(this)

/** Every image part of the message; with labelledOnly, only labelled ones (app.ui.getMediaParts). */
fun Message.extractFiles(labelledOnly: Boolean): List<BodyPartItem> = getMediaParts(this, labelledOnly)
