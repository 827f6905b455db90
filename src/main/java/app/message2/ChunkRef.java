package app.message2;

import app.text.JsonObject;
import app.transfer.MessageKey;
import app.wire.PayloadDispatcher;

/**
 * Tracks the original chunk and the offset within the chunk for data that has been broken up. This is
 * basically a pointer.
 *
 *
 */
public final class ChunkRef {

   public long offset; // offset within the chunk
   public MessageKey chunk; // key of the chunk

   public ChunkRef() {}

   public ChunkRef(MessageKey chunk, long offset) {
      this.chunk = chunk;
      this.offset = offset;
   }

   /**
    * @return Map version of the class used for Json conversions
    */
   public JsonObject toDocument() {
      // Key "a" holds the chunk key and "b" the offset. fromDocument must read the same keys. A
      // null chunk throws NullPointerException here.
      JsonObject asMap = new JsonObject();
      asMap.put("a", chunk.toDataMap());
      asMap.put("b", offset);
      return asMap;
   }

   /**
    * Create a chunk ref from a Map (Json) reference.
    *
    * @param asMap the map (Json) reference
    * @return the class created from the values in the map
    */
   public static ChunkRef fromDocument(JsonObject asMap) {
      ChunkRef chunkRef = new ChunkRef();
      asMap.toMap().forEach(new PayloadDispatcher(chunkRef, asMap));
      return chunkRef;
   }

   @Override
   public String toString() {
      // A new document is built on every call.
      return toDocument().toString();
   }
}
