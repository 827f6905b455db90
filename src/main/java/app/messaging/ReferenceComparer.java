package app.messaging;

import app.endpoint.FederationID;
import app.endpoint.MemberState;
import app.sync.DatabaseChanges;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;

import java.util.function.BiConsumer;

/**
 * Compares the counterparty's standing of each federation with this side's (both sides of one
 * federation): a standing unknown here, or newer there, is taken on here; one newer here is taken
 * on there.
 */
public final class ReferenceComparer implements BiConsumer<Object, Object> {
  public final DatabaseVersionSynchronizer synchronizer;
  public final DatabaseState localState;
  public final DatabaseState remoteState;
  public final DatabaseChanges remoteActions;
  public final DatabaseChanges localActions;

  public ReferenceComparer(DatabaseVersionSynchronizer synchronizer, DatabaseState localState, DatabaseState remoteState,
      DatabaseChanges remoteActions, DatabaseChanges localActions) {
    this.synchronizer = synchronizer;
    this.localState = localState;
    this.remoteState = remoteState;
    this.remoteActions = remoteActions;
    this.localActions = localActions;
  }

  @Override
  public void accept(Object key, Object value) {
    FederationID federation = (FederationID) key;
    MemberState theirs = (MemberState) value;
    MemberState mine = localState.federationJournal.members.get(federation);
    if (mine == null || theirs.timestamp > mine.timestamp) {
      synchronizer.applyChange(federation, theirs, localState, localActions);
    } else if (mine.timestamp > theirs.timestamp) {
      synchronizer.applyChange(federation, mine, remoteState, remoteActions);
    }
  }
}
