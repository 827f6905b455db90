/*
 * Tracks each member's role in a concurrent map from FederationID to MembershipRecord. Each mark
 * method finds or creates the member's record, then, under that record's lock, applies its role if
 * the timestamp is not older than the last accepted change. This makes the latest timestamp win
 * regardless of arrival order. createdAt holds the time of the last accepted change. updatedAt
 * moves only when a member switches into subscribed or moderator. listMembers and listByRole build
 * new lists from the map, and getRoleTimestamp reports updatedAt for active members.
 */
package app.messaging;

import app.endpoint.FederationID;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class RoleRegistry {
	/**
	 * Records are never removed; a deleted member keeps a record so older changes can still be
	 * rejected.
	 */
	public final ConcurrentMap<FederationID, MembershipRecord> states = new ConcurrentHashMap<FederationID, MembershipRecord>();

	public boolean markModerator(FederationID memberID, long timestamp) {
		// When two threads race to create a record, putIfAbsent keeps the first one and the loser
		// switches to it, so both lock the same record.
		MembershipRecord membershipRecord = this.states.get(memberID);
		if (membershipRecord == null) {
			membershipRecord = new MembershipRecord();
			MembershipRecord existing = this.states.putIfAbsent(memberID, membershipRecord);
			if (existing != null) {
				membershipRecord = existing;
			}
		}
		Object lock = membershipRecord.lock;
		synchronized (lock) {
			boolean updated;
			// Example: with createdAt 100, a call at 90 returns false and changes nothing, while a
			// call at 100 or later is accepted and sets createdAt to the new time; equal times let
			// the later call win.
			if (timestamp >= membershipRecord.createdAt) {
				MembershipRole modifier = MembershipRole.moderator;
				membershipRecord.createdAt = timestamp;
				// updatedAt changes only on a real role switch: markModerator at 200 and again at
				// 300 leaves updatedAt at 200 while createdAt becomes 300.
				if (modifier != membershipRecord.role) {
					membershipRecord.updatedAt = timestamp;
					membershipRecord.role = modifier;
				}
				updated = true;
			} else {
				updated = false;
			}
			return updated;
		}
	}

	public boolean markSubscribed(FederationID memberID, long timestamp) {
		MembershipRecord membershipRecord = this.states.get(memberID);
		if (membershipRecord == null) {
			membershipRecord = new MembershipRecord();
			MembershipRecord existing = this.states.putIfAbsent(memberID, membershipRecord);
			if (existing != null) {
				membershipRecord = existing;
			}
		}
		Object lock = membershipRecord.lock;
		synchronized (lock) {
			boolean updated;
			if (timestamp >= membershipRecord.createdAt) {
				MembershipRole modifier = MembershipRole.subscribed;
				membershipRecord.createdAt = timestamp;
				if (modifier != membershipRecord.role) {
					membershipRecord.updatedAt = timestamp;
					membershipRecord.role = modifier;
				}
				updated = true;
			} else {
				updated = false;
			}
			return updated;
		}
	}

	public boolean markDeleted(FederationID memberID, long timestamp) {
		// An unknown member still gets a record, so markDeleted(x, 500) followed by
		// markSubscribed(x, 400) returns false.
		MembershipRecord membershipRecord = this.states.get(memberID);
		if (membershipRecord == null) {
			membershipRecord = new MembershipRecord();
			MembershipRecord existing = this.states.putIfAbsent(memberID, membershipRecord);
			if (existing != null) {
				membershipRecord = existing;
			}
		}
		Object lock = membershipRecord.lock;
		synchronized (lock) {
			boolean updated;
			if (timestamp >= membershipRecord.createdAt) {
				MembershipRole modifier = MembershipRole.deleted;
				membershipRecord.createdAt = timestamp;
				// Unlike markModerator and markSubscribed, deleting and inviting leave updatedAt
				// unchanged.
				if (modifier != membershipRecord.role) {
					membershipRecord.role = modifier;
				}
				updated = true;
			} else {
				updated = false;
			}
			return updated;
		}
	}

	public boolean markInvited(FederationID memberID, long timestamp) {
		MembershipRecord membershipRecord = this.states.get(memberID);
		if (membershipRecord == null) {
			membershipRecord = new MembershipRecord();
			MembershipRecord existing = this.states.putIfAbsent(memberID, membershipRecord);
			if (existing != null) {
				membershipRecord = existing;
			}
		}
		Object lock = membershipRecord.lock;
		synchronized (lock) {
			boolean updated;
			if (timestamp >= membershipRecord.createdAt) {
				MembershipRole modifier = MembershipRole.invited;
				membershipRecord.createdAt = timestamp;
				if (modifier != membershipRecord.role) {
					membershipRecord.role = modifier;
				}
				updated = true;
			} else {
				updated = false;
			}
			return updated;
		}
	}

	/**
	 * Subscribers come first, then moderators, in one new mutable list.
	 */
	public List<FederationID> listMembers() {
		List<FederationID> list = this.listByRole(MembershipRole.subscribed);
		list.addAll(this.listByRole(MembershipRole.moderator));
		return list;
	}

	public final List<FederationID> listByRole(MembershipRole membershipRole) {
		ArrayList<FederationID> arrayList = new ArrayList<FederationID>();
		// Each map entry is passed, with the role and the result list, to a BiActionConsumer; the
		// map is weakly consistent, so concurrent changes may or may not appear.
		this.states.forEach(new BiActionConsumer(membershipRole, arrayList));
		return arrayList;
	}

	public long getRoleTimestamp(FederationID federationID) {
		MembershipRecord membershipRecord = this.states.get(federationID);
		// Example: a member who became a moderator at 200 returns 200, while an invited, deleted
		// or unknown member returns 0.
		return membershipRecord == null || !membershipRecord.isActive() ? 0L : membershipRecord.updatedAt;
	}
}
