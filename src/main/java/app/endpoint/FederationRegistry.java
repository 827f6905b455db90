package app.endpoint;

import app.text.JsonObject;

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
    while (true) {
      MemberState current = members.get(federation);
      if (current != null && (current.timestamp > timestamp || status.equals(current.status))) {
        return false;
      }
      MemberState next = new MemberState(status, timestamp);
      if (current == null ? members.putIfAbsent(federation, next) == null
          : members.replace(federation, current, next)) {
        return true;
      }
    }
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

  /**
   * {"a": {federation: {"a": status, "b": timestamp}}, "b": {endpoint: federation}}
   */
  public JsonObject toJson() {
    JsonObject states = new JsonObject();
    members.forEach((federation, state) -> {
      JsonObject entry = new JsonObject();
      entry.put("a", state.status.name());
      entry.put("b", state.timestamp);
      states.put(federation.toString(), entry);
    });
    JsonObject ids = new JsonObject();
    endpoints.forEach((endpoint, federation) -> ids.put(endpoint.toString(), federation.toString()));
    JsonObject json = new JsonObject();
    json.put("a", states);
    json.put("b", ids);
    return json;
  }

  public static FederationRegistry load(JsonObject json) {
    FederationRegistry r = new FederationRegistry();
    JsonObject states = json.has("a") ? json.getObject("a") : new JsonObject();
    for (String key : states.keySet()) {
      JsonObject entry = states.getObject(key);
      r.members.put(FederationID.parse(key), new MemberState(MemberStatus.valueOf(entry.getString("a")), entry.getLong("b")));
    }
    JsonObject ids = json.has("b") ? json.getObject("b") : new JsonObject();
    for (String key : ids.keySet()) {
      r.endpoints.put(EndpointID.parse(key), FederationID.parse(ids.getString(key)));
    }
    return r;
  }

  @Override
  public String toString() {
    return toJson().toString();
  }
}
