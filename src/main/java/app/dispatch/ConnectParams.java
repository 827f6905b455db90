package app.dispatch;

import app.text.JsonObject;

/**
 * What a connect command tells the other side about the database versions: this side's current
 * version (newVersion) and the other side's version as this side last saw it (oldVersion).
 */
public final class ConnectParams {
  public final long newVersion;
  public final long oldVersion;
  public final int kind;

  public ConnectParams(long newVersion, long oldVersion, int kind) {
    this.newVersion = newVersion;
    this.oldVersion = oldVersion;
    this.kind = kind;
  }

  public JsonObject toJson() {
    JsonObject json = new JsonObject();
    json.put("a", newVersion);
    json.put("b", oldVersion);
    json.put("c", kind);
    return json;
  }

  public static ConnectParams fromJson(JsonObject json) {
    return new ConnectParams(json.getLong("a"), json.getLong("b"), json.getInt("c"));
  }
}
