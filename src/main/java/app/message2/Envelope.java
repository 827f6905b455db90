/*
 * Holds one envelope's metadata (name, rating, file type, counters, encoding, chunk references,
 * root chunk id, owner and visibility). It converts this to and from a JsonObject with one-letter
 * keys "a" to "k". toJsonObject writes the keys, and fromJsonObject feeds each entry back through
 * PayloadDispatcher into loadField. Optional keys left out on write keep their field defaults on
 * read. Two envelopes are equal exactly when their state ids are equal.
 */
package app.message2;

import app.endpoint.EndpointID;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.FieldLoader;
import app.wire.PayloadDispatcher;

import java.util.ArrayList;

public final class Envelope implements FieldLoader {
  public EndpointID owner;
  public String name = "";
  /**
   * The default U is never written, and an absent "b" leaves it as U.
   */
  public Rating contentType = Rating.U;
  public long timestamp = 0;
  public long sequence = 0;
  public long version = 0;
  /**
   * Only an encoding other than "tn" is written under "f".
   */
  public String encoding = "tn";
  public ArrayList<ChunkRef> entries = new ArrayList<ChunkRef>();
  public boolean visible = false;
  public ChunkId state;
  public FileType status;

  /** The root chunk's id (state) under the name Kotlin callers read. */
  public ChunkId getRootChunkID() {
    return state;
  }

  /** Reads back a key that toJsonObject writes. */
  @Override
  public void loadField(JsonObject data, String key) {
    switch (key) {
      case "a": this.name = data.getString(key); break;
      case "b": this.contentType = Rating.valueOf(data.getString(key)); break;
      case "c": this.status = FileType.valueOf(data.getString(key)); break;
      case "d": this.sequence = data.getLong(key); break;
      case "e": this.version = data.getLong(key); break;
      case "f": this.encoding = data.getString(key); break;
      case "g": this.timestamp = data.getLong(key); break;
      case "h": {
        JsonArray array = data.getArray(key);
        for (int i = 0; i < array.size(); i++) {
          // Appends to entries, so loading into an envelope that already holds chunk references
          // keeps the old ones first.
          this.entries.add(ChunkRef.fromDocument(array.getObject(i)));
        }
        break;
      }
      case "i": this.state = ChunkId.parse(data.getString(key)); break;
      case "j": this.owner = EndpointID.parse(data.getString(key)); break;
      case "k": this.visible = data.getBoolean(key); break;
      default: break;
    }
  }

  /**
   * status, state and owner must be non-null here, since each is written through name() or
   * toString() without a check. A fresh Envelope() has no status or owner yet.
   */
  public JsonObject toJsonObject() {
    JsonObject data = new JsonObject();
    data.put("a", this.name);
    if (!Rating.U.equals(this.contentType)) {
      data.put("b", this.contentType.name());
    }
    data.put("c", this.status.name());
    data.put("d", this.sequence);
    data.put("e", this.version);
    if (!"tn".equals(this.encoding)) {
      data.put("f", this.encoding);
    }
    data.put("g", this.timestamp);
    JsonArray array = new JsonArray();
    this.entries.forEach(new AttributeCollector(array, 0));
    data.put("h", array);
    data.put("i", this.state.toString());
    data.put("j", this.owner.toString());
    if (visible) {
      data.put("k", Boolean.TRUE);
    }
    return data;
  }

  public Envelope() {
    // Each default-built envelope gets a new ChunkId, which equals and hashCode rely on.
    this.state = new ChunkId();
  }

  public Envelope(ChunkId state) {
    this.state = state;
  }

  public static Envelope fromJsonObject(JsonObject data) {
    // Starts from the field defaults. Keys missing from data keep them, and loadField ignores
    // unknown keys.
    Envelope t = new Envelope();
    data.entries().forEach(new PayloadDispatcher(t, data));
    return t;
  }

  @Override
  public final boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || Envelope.class != object.getClass()) {
      return false;
    }
    Envelope instance = (Envelope) object;
    return this.state.equals(instance.state);
  }

  @Override
  public final int hashCode() {
    return this.state.hashCode();
  }

  @Override
  public final String toString() {
    return toJsonObject().toPrettyString(0);
  }
}
