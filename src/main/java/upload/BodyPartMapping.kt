@file:JvmName("BodyPartMapping")

package upload

import app.message.BodyPartItem
import app.message2.BodyPart
import app.message2.Message

/**
 * The parts of a post's stored content that its edited media list still shows: the parts an edit
 * keeps (OSAdapter.updateConversation's keptParts). The media items built from the stored content
 * hold its parts; items added in the editor hold new parts, which go up as new attachments instead.
 * A null content keeps nothing.
 */
fun mapBodyParts(content: Message?, mediaItems: List<BodyPartItem>): List<BodyPart> {
    if (content == null) return emptyList()
    val shown = mediaItems.flatMap { it.listOfParts }.toSet()
    return content.parts.filter { it in shown }
}
