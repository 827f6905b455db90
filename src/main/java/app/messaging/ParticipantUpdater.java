package app.messaging;

import app.endpoint.FederationID;
import java.util.function.Function;

/**
 * Sets one member's role in the registry at the version: mode 0 deleted, 1 subscribed, 2 invited,
 * 3 moderator. Answers whether the registry took the change.
 */
public final class ParticipantUpdater implements Function<FederationID, Boolean> {
  public final RoleRegistry participants;
  public final long version;
  public final int mode;

  public ParticipantUpdater(RoleRegistry participants, long version, int mode) {
    this.participants = participants;
    this.version = version;
    this.mode = mode;
  }

  @Override
  public Boolean apply(FederationID member) {
    switch (mode) {
      case 0:
        return participants.markDeleted(member, version);
      case 1:
        return participants.markSubscribed(member, version);
      case 2:
        return participants.markInvited(member, version);
      default:
        return participants.markModerator(member, version);
    }
  }
}
