package app.endpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The federation journal: the status recorded for other federations (outcasts) and the federation
 * each known endpoint belongs to.
 */
public final class FederationRegistry {
  public final Map<FederationID, MemberState> members = new ConcurrentHashMap<>();
  public final Map<EndpointID, FederationID> endpoints = new ConcurrentHashMap<>();

  public boolean isOutcasted(FederationID federation) {
    MemberState state = federation == null ? null : members.get(federation);
    return state != null && MemberStatus.outcasted.equals(state.status);
  }

  /**
   * Records a status for the federation unless a newer one is already recorded; returns whether
   * the journal changed.
   */
  public boolean setStatus(FederationID federation, MemberStatus status, long timestamp) {
    MemberState current = members.get(federation);
    if (current != null && (current.timestamp > timestamp || status.equals(current.status))) {
      return false;
    }
    members.put(federation, new MemberState(status, timestamp));
    return true;
  }

  /**
   * Drops the status recorded for the federation, unless it was set after the given time; returns
   * whether the journal changed.
   */
  public boolean revoke(FederationID federation, long timestamp) {
    MemberState current = members.get(federation);
    if (current == null || current.timestamp > timestamp) {
      return false;
    }
    return members.remove(federation, current);
  }

  public void addMember(FederationID federation, EndpointID endpoint) {
    endpoints.put(endpoint, federation);
  }

  public boolean removeMember(FederationID federation, EndpointID endpoint) {
    return endpoints.remove(endpoint, federation);
  }

  /**
   * The endpoints the journal records for the federation.
   */
  public List<EndpointID> getMembers(FederationID federation) {
    List<EndpointID> r = new ArrayList<>();
    for (Map.Entry<EndpointID, FederationID> entry : endpoints.entrySet()) {
      if (entry.getValue().equals(federation)) {
        r.add(entry.getKey());
      }
    }
    return r;
  }
}
