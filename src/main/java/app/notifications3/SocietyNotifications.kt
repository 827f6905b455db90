package app.notifications3

import app.endpoint.EndpointID
import app.endpoint.FederationID
import app.messaging.ConversationId
import app.message2.BodyPart
import app.transfer.MessageKey

/**
 * Builds a notification under the names SocietyNotificationManager gives its parts: a new post's
 * community (communityID), its posts (children) and title (postTitle), a reply's participants and
 * parent (parentID), a fraud alert's origin (originID).
 */
fun SocietyNotification(
    type: SocietyNotificationType,
    communityID: ConversationId? = null,
    conversationID: ConversationId? = null,
    children: Set<ConversationId>? = null,
    parentID: MessageKey? = null,
    messageID: MessageKey? = null,
    participants: Set<MessageKey>? = null,
    federationID: FederationID? = null,
    originID: EndpointID? = null,
    postTitle: String? = null
): SocietyNotification = SocietyNotification(
    type, communityID, conversationID, children, parentID, messageID, participants,
    federationID, null, originID, postTitle, null
)

/**
 * A text body part of the given content type, stored under the given name (its label), as the
 * manager writes its "soc_not" records.
 */
fun BodyPart(type: String, content: String, name: String): BodyPart = BodyPart(type, content, name)
