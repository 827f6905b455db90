package app.endpoint;

import app.text.JsonObject;

/**
 * Metadata kept about an endpoint: when it was first seen and created, when it was last touched,
 * how often it timed out, the bytes received from it and whether it is reachable.
 */
public final class PeerStats {
  public EndpointID endpoint;
  public long firstSeen;
  public long createdAt;
  public long lastUpdated;
  public long retries;
  public long timeouts;
  public long receivedBytes;
  public boolean reachable;

  public PeerStats() {
  }

  public PeerStats(EndpointID endpoint) {
    this.endpoint = endpoint;
  }

  public void setEndpoint(EndpointID endpoint) {
    this.endpoint = endpoint;
  }

  public JsonObject toDocument() {
    JsonObject json = new JsonObject();
    json.put("a", firstSeen);
    json.put("b", createdAt);
    json.put("c", lastUpdated);
    json.put("d", retries);
    json.put("e", timeouts);
    json.put("f", receivedBytes);
    json.put("g", reachable);
    return json;
  }

  public static PeerStats fromJson(JsonObject json) {
    PeerStats r = new PeerStats();
    r.firstSeen = json.has("a") ? json.getLong("a") : 0L;
    r.createdAt = json.has("b") ? json.getLong("b") : 0L;
    r.lastUpdated = json.has("c") ? json.getLong("c") : 0L;
    r.retries = json.has("d") ? json.getLong("d") : 0L;
    r.timeouts = json.has("e") ? json.getLong("e") : 0L;
    r.receivedBytes = json.has("f") ? json.getLong("f") : 0L;
    r.reachable = json.has("g") && json.getBoolean("g");
    return r;
  }
}
