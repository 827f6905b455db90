package app.notifications3

import app.transfer.ChunkRecord
import app.transfer.MessageManager
import app.ui.AndroidUtils

/**
 * The stored notification records (the "soc_not" messages of the manager's notification
 * conversation) with their parsed notification; records that no longer load or parse are skipped.
 */
internal fun notificationRecords(): List<Pair<ChunkRecord, SocietyNotification>> {
    val conversation = SocietyNotificationManager.currentConversation ?: return emptyList()
    SocietyNotificationManager.messageRepository.checkLoggedIn()
    return conversation.getMessageKeys().mapNotNull { key ->
        val record = MessageManager.recoverMessage(key) ?: return@mapNotNull null
        val part = record.getHyperContent()?.getPartByName("soc_not") ?: return@mapNotNull null
        try {
            record to AndroidUtils.parseNotification(part)
        } catch (e: Exception) {
            null
        }
    }
}

/** Whether the local owner has seen the record (its read marker, as the notification list shows it). */
internal fun isRead(record: ChunkRecord): Boolean {
    val me = SocietyNotificationManager.messageRepository.getLocalOwner()
    return MessageManager.getMetaData(record.key)?.lastSeen?.containsKey(me) == true
}

/**
 * Recounts the unread notification records after a record was added, changed or removed: all of
 * them (unreadCount, the profile's badge), new posts in followed communities (communityCount),
 * replies to own posts and replies (postCount) and new connections (connectionCount).
 */
suspend fun ReEvaluateInternalNotifications() {
    val unread = notificationRecords().filter { (record, _) -> !isRead(record) }.map { it.second.type }
    SocietyNotificationManager.unreadCount.value = unread.size
    SocietyNotificationManager.communityCount.value = unread.count { it == SocietyNotificationType.newPostInCommunity }
    SocietyNotificationManager.postCount.value = unread.count {
        it == SocietyNotificationType.replyToPost || it == SocietyNotificationType.replyToReply
    }
    SocietyNotificationManager.connectionCount.value = unread.count { it == SocietyNotificationType.newConnection }
}

/**
 * The number of new-conversation and new-message records created after the conversation list was
 * last opened at lastMillis.
 */
suspend fun ReEvaluateConversationListNotifications(lastMillis: Long): Int =
    countSince(lastMillis, SocietyNotificationType.newConversation, SocietyNotificationType.newMessage)

/**
 * The connections list was opened at the stored "LastConnectionsView" time: connectionCount becomes
 * the number of new-connection records created since then.
 */
suspend fun ReEvaluateConnectionNotifications() {
    val lastMillis = SocietyNotificationManager.preferences?.getPref("LastConnectionsView", 0L) ?: 0L
    SocietyNotificationManager.connectionCount.value = countSince(lastMillis, SocietyNotificationType.newConnection)
}

/** The number of star-drop records that arrived after the NormeBex tabs were last opened at lastMillis. */
suspend fun ReEvaluateInboundNormeBexNotifications(lastMillis: Long): Int =
    countSince(lastMillis, SocietyNotificationType.newNormeBex)

private fun countSince(lastMillis: Long, vararg types: SocietyNotificationType): Int =
    notificationRecords().count { (record, notification) ->
        notification.type in types && record.createdTime > lastMillis
    }
