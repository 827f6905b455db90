package app.messaging;

import app.endpoint.FederationID;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

/**
 * Compares each member state a peer holds with mine. Where mine is newer and differs, the peer is
 * to be told: subscribed members go to added, deleted ones to dropped, moderators to moderators
 * (member to the time of my state). When my journal deleted the peer's own federation after the
 * peer's state of itself, the peer has no business in the conversation: conflict, at that time.
 */
public final class SubscriptionResolver implements BiConsumer<FederationID, MembershipRecord> {
  public final RoleRegistry mine;
  public final FederationID peerMember;
  public final AtomicBoolean conflict;
  public final AtomicLong tag;
  public final Map<FederationID, Long> moderators;
  public final Map<FederationID, Long> dropped;
  public final Map<FederationID, Long> added;

  public SubscriptionResolver(RoleRegistry mine, FederationID peerMember, AtomicBoolean conflict, AtomicLong tag,
      Map<FederationID, Long> moderators, Map<FederationID, Long> dropped, Map<FederationID, Long> added) {
    this.mine = mine;
    this.peerMember = peerMember;
    this.conflict = conflict;
    this.tag = tag;
    this.moderators = moderators;
    this.dropped = dropped;
    this.added = added;
  }

  @Override
  public void accept(FederationID member, MembershipRecord theirs) {
    MembershipRecord local = mine.states.get(member);
    if (local == null || local.createdAt <= theirs.createdAt || local.role == theirs.role) {
      return;
    }
    switch (local.role) {
      case deleted:
        if (member.equals(peerMember)) {
          conflict.set(true);
          tag.set(local.createdAt);
        } else {
          dropped.put(member, local.createdAt);
        }
        break;
      case moderator:
        moderators.put(member, local.createdAt);
        break;
      case subscribed:
        added.put(member, local.createdAt);
        break;
      default:
        break;
    }
  }
}
