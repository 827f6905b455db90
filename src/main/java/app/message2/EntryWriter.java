/*
 * Writes map entries into a shared JsonArray, one JsonObject per entry, and is meant for use with
 * Map.forEach. Kind 0 serialises BodyPart values with the short keys a to g that
 * BodyPart.loadField reads back. Any other kind appends the state of each ReferenceEntry and
 * ignores the conversation key.
 */
package app.message2;

import app.lifecycle.MessagePolicy;
import app.messaging.ConversationId;
import app.messaging.DeletionLog;
import app.messaging.ReferenceEntry;
import app.text.JsonArray;
import app.text.JsonObject;

import java.util.Objects;
import java.util.function.BiConsumer;

public final class EntryWriter implements BiConsumer {

   public final JsonArray target;
   public final int kind;

   public EntryWriter(JsonArray target, int type) {
      this.kind = type;
      this.target = target;
   }

   @Override
   public void accept(Object key, Object v) {
      switch (kind) {
         case 0: {
            JsonArray target = this.target;
            Headers headers = (Headers) key;
            // The map key is not written; part headers are taken from the part itself.
            BodyPart bodyPart = (BodyPart) v;
            Objects.requireNonNull(bodyPart);
            JsonObject part = new JsonObject();
            part.put("a", bodyPart.type);
            // Raw bytes go into the underlying map directly, bypassing put.
            part.map.put("b", bodyPart.content);
            part.put("c", bodyPart.headers.toString());
            // Optional fields left at their defaults are omitted, and loadField then keeps those
            // same defaults when reading.
            if (!Rating.U.equals(bodyPart.rating)) {
               part.put("d", bodyPart.rating.name());
            }

            if (bodyPart.caption != null && !bodyPart.caption.isEmpty()) {
               part.put("e", bodyPart.caption);
            }
            if (bodyPart.label != null && !bodyPart.label.isEmpty()) {
               part.put("f", bodyPart.label);
            }
            if (bodyPart.mode != null && !bodyPart.mode.equals(MessagePolicy.DEFAULT)) {
               part.put("g", bodyPart.mode.toBundle());
            }
            target.items.add(part);
            break;
         }
         default: {
            JsonArray target = this.target;
            ConversationId conversationId = (ConversationId) key;
            ReferenceEntry entry = (ReferenceEntry) v;
            int i = DeletionLog.maxSize;
            JsonObject json = entry.toState();
            target.items.add(json);
            break;
         }
      }
   }
}
