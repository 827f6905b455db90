package app.notifications3;

/**
 * The type of notification as used by {@link SocietyNotification}.
 *
 */
public enum SocietyNotificationType {
	/**
	 * Ordinals drive the switch in ProcessSystemNotificationsJob and names are stored in JSON, so
	 * reordering or renaming changes how stored notifications are handled.
	 */
	passwordRecoveryFraud,
	newPostInCommunity,
	newConversation,
	newMessage,
	newConnection,
	newNormeBex,
	replyToPost,
	replyToReply,
	unknown
}
