/*
 * Membership roles; deleted is the starting role, and subscribed and moderator count as active.
 */
package app.messaging;

public enum MembershipRole {
	deleted,
	subscribed,
	moderator,
	invited;

	private MembershipRole() {
	}
}
