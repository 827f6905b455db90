package app.notifications3

import app.endpoint.EndpointID
import app.endpoint.FederationID
import app.messaging.ConversationId
import app.message2.BodyPart
import app.transfer.MessageKey
import app.endpoint.NodeSettings
import app.intent.SharedPrefs
import app.message2.Message
import app.messaging.Conversation
import app.messaging.ProductArea
import app.telemetry.TelemetryEvent
import app.transfer.ChunkRecord
import app.wire.OSAdapter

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

/**
 * The login check that the engine's message calls need before they run (OSAdapter.checkLoggedIn),
 * under the name the manager calls it.
 */
internal fun OSAdapter.log() = checkLoggedIn()

/**
 * Stores a notification record: createMessage under the argument names the manager passes (the
 * notification conversation, the record's content).
 */
internal fun OSAdapter.createMessage(privateConversationId: ConversationId?, bodyPart: Message): ChunkRecord? =
    createMessage(privateConversationId, bodyPart)

/** A stored time (milliseconds) under the key, or the default when none is stored. */
internal fun SharedPrefs.getPref(key: String, default: Long): Long = getLong(key, default)

/** The endpoint's federation (its owner), under the name the manager reads. */
internal val NodeSettings.federationID: FederationID
    get() = getFederationId()

/** The conversation's product area (its type: messaging, post, normeBex, …). */
internal val Conversation.productArea: ProductArea?
    get() = getType()

/** A post event's community: TelemetryEvent's start value (ConversationManager sets it so). */
internal val TelemetryEvent.communityID: ConversationId
    get() = startValue

/** A post event's post: TelemetryEvent's end value. */
internal val TelemetryEvent.postID: ConversationId
    get() = endValue

/** A post event's post title: TelemetryEvent's label (empty when the event carries none). */
internal val TelemetryEvent.title: String
    get() = label ?: ""

/** Whether the conversation (a post) was created by the owner: its id lies in the owner's domain. */
internal fun ConversationId.isCreatedBy(owner: FederationID?): Boolean = isInDomain(owner)
