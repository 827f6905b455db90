/*
 * Mutable role state for one member, which RoleRegistry changes under lock; it starts as deleted
 * with zero timestamps.
 */
package app.messaging;

public final class MembershipRecord {
	public MembershipRole role = MembershipRole.deleted;
	public long createdAt = 0L;
	public long updatedAt = 0L;
	public final Object lock = new Object();

	public boolean isInvited() {
		return MembershipRole.invited.equals(this.role);
	}

	public boolean isActive() {
		return MembershipRole.subscribed.equals(this.role) || MembershipRole.moderator.equals(this.role);
	}
}
