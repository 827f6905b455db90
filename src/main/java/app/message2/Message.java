/*
 * Holds a message as a set of BodyParts indexed three ways: by type in insertion-ordered lists, by
 * non-empty label, and by headers. addPart and removePart keep the three maps in step. partsByKey
 * is the map that counts: getParts, equals, hashCode, toJsonArray and every single-part accessor
 * read it. The single-part accessors require exactly one part and cache parsed forms on that part,
 * so later calls reuse them.
 */
package app.message2;

import app.keystore.StoredCredential;
import app.model2.CacheSelector;
import app.model2.EventConsumer;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.PayloadDispatcher;
import app.wire.ValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Message {
  public final LinkedHashMap<String, List<BodyPart>> partsByType =
      new LinkedHashMap<String, List<BodyPart>>();
  /**
   * A later part with the same label replaces the earlier one here, though both stay in
   * partsByType.
   */
  public final LinkedHashMap<String, BodyPart> partsByName =
      new LinkedHashMap<String, BodyPart>();
  /**
   * Keyed by headers. Adding a part whose headers equal an existing part's replaces that part
   * here, while partsByType keeps both.
   */
  public final LinkedHashMap<Headers, BodyPart> partsByKey =
      new LinkedHashMap<Headers, BodyPart>();

  public static Message fromJson(JsonArray json) {
    Message m = new Message();
    for (int i = 0; i < json.size(); i++) {
      JsonObject part = json.getObject(i);
      BodyPart body = new BodyPart();
      // Each JSON object fills a new BodyPart field by field through PayloadDispatcher before it
      // is indexed.
      part.entries().forEach(new PayloadDispatcher(body, part));
      m.addPart(body);
    }
    return m;
  }

  public Message addPart(BodyPart part) {
    this.partsByType.computeIfAbsent(part.type,
        CollectionFactory.arrayListFactory).add(part);
    if (!part.label.isEmpty()) {
      this.partsByName.put(part.label, part);
    }
    this.partsByKey.put(part.headers, part);
    return this;
  }

  public Attachment getChunk() {
    BodyPart p = getSinglePart();
    if (!"24".equals(p.type)) {
      throw new ValidationException(
          "This body part does not contain a chunk object");
    }
    if (p.metadata == null) {
      // Decodes the content with the platform default charset and parses it only on the first
      // call; the Attachment is then kept in p.metadata.
      JsonObject o = new JsonObject(new String(p.content));
      Attachment chunk = new Attachment();
      o.entries().forEach(new PayloadDispatcher(chunk, o));
      p.metadata = chunk;
    }
    return p.metadata;
  }

  public byte[] getBodyBytes() {
    return getSinglePart().content;
  }

  public JsonObject getJsonObject() {
    BodyPart b = getSinglePart();
    if (b.parsedBody == null) {
      b.parsedBody = new JsonObject(new String(b.content));
    }
    return b.parsedBody;
  }

  public boolean removePart(BodyPart part) {
    this.partsByType.computeIfPresent(part.type,
        new CacheSelector(part));
    if (!part.label.isEmpty()) {
      this.partsByName.remove(part.label);
    }
    // The result reflects only partsByKey: false means no part with these headers was indexed.
    boolean removed = this.partsByKey.remove(part.headers) != null;
    return removed;
  }

  public Message() {}

  public Message(JsonObject json) {
    addPart(new BodyPart(json));
  }

  public Message(String string) {
    addPart(new BodyPart(string));
  }

  public Message(String string, byte[] bytes) {
    addPart(new BodyPart(string, bytes));
  }

  public Message(Collection<BodyPart> parts) {
    parts.forEach(new EventConsumer(this));
  }

  public Message(BodyPart part) {
    addPart(part);
  }

  public Message(byte[] array) {
    addPart(new BodyPart(array));
  }

  public BodyPart getPartByName(String name) {
    return this.partsByName.get(name);
  }

  /** The parts by name (label), as Kotlin callers read bodyParts. */
  public java.util.Map<String, BodyPart> getBodyParts() {
    return partsByName;
  }

  public Collection<BodyPart> getParts() {
    return this.partsByKey.values();
  }

  /**
   * Parts come out grouped in the order the types are given. Unknown types add nothing, and a
   * repeated type adds its parts twice.
   */
  public List<BodyPart> getPartsByType(String... types) {
    ArrayList<BodyPart> parts = new ArrayList<BodyPart>();
    for (String string : types) {
      if (this.partsByType.containsKey(string)) {
        parts.addAll(this.partsByType.get(string));
      }
    }
    return parts;
  }

  @Override
  public final boolean equals(Object obj) {
    boolean result = false;
    if (obj == null) {
      return result;
    }
    if (Message.class != obj.getClass()) {
      return result;
    }
    Message other = (Message) obj;
    Collection<BodyPart> p = this.partsByKey.values();
    Collection<BodyPart> po = other.partsByKey.values();
    // Mutual containsAll compares the parts as sets, ignoring order, in line with the HashSet used
    // by hashCode.
    if (p.containsAll(po) && po.containsAll(p)) {
      result = true;
    }
    return result;
  }

  public String toText() {
    ArrayList<Headers> sorted = new ArrayList<Headers>();
    // sorted gets the headers of each part whose label is the root-chunk encoding of a type "13"
    // part. Accumulator then receives that list, a first-pass flag and the builder for each entry
    // of partsByKey.
    final List<BodyPart> j = partsByType.get("13");
    if (j != null) {
      j.forEach(part -> { BodyPart thumbnail = getPartByName(part.getRootChunk().encoding); if (thumbnail != null) sorted.add(thumbnail.headers); });
    }
    AtomicBoolean firstPass = new AtomicBoolean(true);
    StringBuilder sb = new StringBuilder();
    this.partsByKey
      .forEach(new Accumulator(sorted, firstPass, sb));
    return sb.toString();
  }

  public final BodyPart getSinglePart() {
    // Zero parts fail here too, so an empty Message throws ValidationException.
    if (this.partsByKey.size() != 1) {
      throw new ValidationException(
          "You can only use this method for a single body part");
    }
    return this.partsByKey.values().iterator().next();
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(new HashSet<BodyPart>(this.partsByKey.values())) + 355;
  }

  public StoredCredential getPartHeader() {
    return getSinglePart().getJumpgateContainer();
  }

  public Rating getHighestKind() {
    Rating t = Rating.U;
    for (BodyPart part : this.partsByKey.values()) {
      // Starts from U and walks the parts in insertion order, adopting a part's rating whenever
      // Rating.isRatingAllowed accepts it against the current one. An empty message yields U.
      if (Rating.isRatingAllowed(t, part.rating)) {
        t = part.rating;
      }
    }
    return t;
  }

  public String getSingleContent() {
    return getSinglePart().getContentAsString();
  }

  public JsonArray toJsonArray() {
    JsonArray array = new JsonArray();
    this.partsByKey.forEach(new EntryWriter(array, 0));
    return array;
  }
}
