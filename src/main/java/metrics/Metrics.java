package metrics;

import app.text.JsonObject;

/**
 * The usage metrics that a node (NodeSettings "u"), a conversation ("q"), its metadata and a
 * transfer peer carry. Nothing records into them, and their readers start each one afresh, so
 * they hold no values and serialise as an empty object.
 */
public final class Metrics {

  public JsonObject toJson() {
    return new JsonObject();
  }

  public JsonObject toData() {
    return toJson();
  }
}
