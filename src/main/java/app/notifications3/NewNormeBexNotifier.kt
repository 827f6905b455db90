package app.notifications3

import app.message2.Message
import app.messaging.Conversation
import android.service.notification.StatusBarNotification
import logging.Logger2

/**
 * Notifies a star drop that arrived in the given conversation: the drop is stored as a "soc_not"
 * record in the notification conversation (where the notification list and the NormeBex count read
 * it) and the system notification is posted, unless a star-drop notification is already showing.
 */
class NewNormeBexNotifier(private val conversation: Conversation) {

    operator fun invoke(existingNotification: StatusBarNotification?) {
        val manager = SocietyNotificationManager
        val messageObject = SocietyNotification(
            type = SocietyNotificationType.newNormeBex,
            conversationID = conversation.conversationID
        )
        try {
            val bodyPart = BodyPart(
                type = "application/societyNotification",
                content = messageObject.toJson().toString(),
                name = "soc_not"
            )
            manager.messageRepository.createMessage(manager.currentConversation?.conversationID, Message(bodyPart))
            manager.refreshNotifications()
        } catch (e: Exception) {
            Logger2.error(e)
        }
        if (existingNotification == null) {
            manager.showNotification(messageObject)
        }
    }
}
