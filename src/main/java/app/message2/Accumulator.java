/*
 * Serves as a two-argument callback for map iteration, with one of four behaviours fixed by the
 * constructor that set kind. The three fields hold different types for each kind, and accept casts
 * them to match, so they must come from the same constructor. Kind 0 walks body parts keyed by
 * Headers and appends a comma-separated text summary. Kind 1 drops journal references and queues
 * message deletions. Kind 2 collects message keys that no journal in a DatabaseState still
 * matches. Any other kind removes state for conversations in one federation domain.
 */
package app.message2;

import app.device.model.DeviceRecord;
import app.device.model.Update;
import app.dispatch.FieldDispatcher;
import app.endpoint.FederationID;
import app.fetch.ValueFactory;
import app.messaging.ConversationId;
import app.messaging.MessageReferenceJournal;
import app.notifications2.NotificationFilter;
import app.subscription3.PendingEvent;
import app.sync.DatabaseChanges;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;
import app.text.JsonObject;
import app.transfer.MessageKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

public final class Accumulator implements BiConsumer {
   public final Object first;
   public final Object seen;
   public final Object output;
   /**
    * Chooses the branch in accept: 0 builds a summary, 1 queues deletions, 2 collects keys, and
    * any other value removes state; a wrong cast in a branch throws ClassCastException.
    */
   public final int kind;

   public Accumulator(MessageReferenceJournal messageReferenceJournal, DatabaseChanges changes, ConversationId conversationId) {
      this.kind = 1;
      this.seen = messageReferenceJournal;
      this.first = changes;
      this.output = conversationId;
   }

   public Accumulator(DatabaseVersionSynchronizer databaseVersionSynchronizer, DatabaseState state, HashSet ids) {
      this.kind = 2;
      this.seen = databaseVersionSynchronizer;
      this.first = state;
      this.output = ids;
   }

   public Accumulator(DatabaseVersionSynchronizer databaseVersionSynchronizer, FederationID fedId, DatabaseState state) {
      this.kind = 3;
      this.seen = databaseVersionSynchronizer;
      this.first = fedId;
      this.output = state;
   }

   /**
    * The AtomicBoolean carries "first entry" state across calls, so the caller should start it
    * true. Otherwise the summary opens with a separator.
    */
   public Accumulator(final ArrayList scanned, final AtomicBoolean firstRef, final StringBuilder summary) {
      this.kind = 0;
      this.seen = scanned;
      this.first = firstRef;
      this.output = summary;
   }

   @Override
   public void accept(Object k, Object v) {
      String body = "";
      switch (kind) {
         case 0: {
            ArrayList scanned = (ArrayList) seen;
            AtomicBoolean firstRef = (AtomicBoolean) first;
            StringBuilder summary = (StringBuilder) output;
            Headers key = (Headers) k;
            BodyPart value = (BodyPart) v;
            // Parts whose Headers key is already in scanned are skipped entirely: no separator and
            // no text is added for them.
            if (!scanned.contains(key)) {
               // The separator goes before every entry but the first; for unscanned parts A, B and
               // C the summary becomes "A, B, C".
               if (!firstRef.get()) {
                  summary.append(", ");
               }
               firstRef.set(false);
               switch (value.type) {
                  case "0":
                  case "1":
                     body = value.getContentAsString();
                     // Text parts with null or empty content still get a visible placeholder, so
                     // the list never shows a blank item.
                     if (body == null || body.isEmpty()) {
                        body = "Empty text";
                     }
                     break;
                  case "2":
                  case "8":
                  case "16":
                     // Most media branches prefer a non-empty caption and fall back to a fixed
                     // label; a caption of null would throw here.
                     body = value.caption.isEmpty() ? "An Image" : value.caption;
                     break;
                  case "20":
                     body = value.caption.isEmpty() ? "MiviVia ML" : value.caption;
                     break;
                  case "13":
                     // getRootChunk parses the content on first use and caches it in the part, so
                     // later summaries reuse the parsed Envelope.
                     body = value.caption.isEmpty() ? value.getRootChunk().name : value.caption;
                     break;
                  case "6":
                     body = value.caption.isEmpty() ? "Properties" : value.caption;
                     break;
                  case "7":
                     body = value.caption.isEmpty() ? "A JSON Object" : value.caption;
                     break;
                  case "3":
                     DeviceRecord deviceCharacteristic = null;
                     // The JSON is parsed again on every call and is not cached. Content of null
                     // gives an empty body rather than an error.
                     if (value.content != null) {
                        JsonObject jdd = new JsonObject(new String(value.content));
                        DeviceRecord dc = new DeviceRecord();
                        jdd.toMap().forEach(new FieldDispatcher(dc, jdd));
                        deviceCharacteristic = dc;
                     }
                     body = deviceCharacteristic != null ? deviceCharacteristic.type + " " + deviceCharacteristic.timestamp : "";
                     break;
                  case "4":
                     Update usageCharacteristic = null;
                     if (value.content != null) {
                        JsonObject ju = new JsonObject(new String(value.content));
                        Update uc = new Update();
                        ju.toMap().forEach(new FieldDispatcher(uc, ju));
                        usageCharacteristic = uc;
                     }
                     body = usageCharacteristic != null ? usageCharacteristic.characteristic.unit.name() + "=" + usageCharacteristic.stamp : "";
                     break;
                  case "5":
                     body = "Affiliate Code = ";
                     // Unlike the two cases above, the parsed PendingEvent is stored on the part,
                     // so only the first summary pays for parsing.
                     if (value.affiliate == null && value.content != null) {
                        JsonObject js = new JsonObject(new String(value.content));
                        PendingEvent pp = new PendingEvent();
                        js.toMap().forEach(new FieldDispatcher(pp, js));
                        value.affiliate = pp;
                     }
                     body += value.affiliate != null ? value.affiliate.orderId : "";
                     break;
                  case "9":
                     body = value.caption.isEmpty() ? "Audio" : value.caption;
                     break;
                  case "10":
                     body = value.caption.isEmpty() ? "Video" : value.caption;
                     break;
                  case "11":
                     body = value.caption.isEmpty() ? "Stream Control" : value.caption;
                     break;
                  case "12":
                     body = value.caption.isEmpty() ? "Stream Data" : value.caption;
                     break;
                  case "19":
                     body = value.caption.isEmpty() ? "CSS" : value.caption;
                     break;
                  default:
                     // Types that are not listed fall back to the caption, or else to the raw type
                     // string itself.
                     body = value.caption.isEmpty() ? value.type : value.caption;
               }
               summary.append(body);
            }
            break;
         }
         case 1: {
            MessageReferenceJournal journal = (MessageReferenceJournal) seen;
            DatabaseChanges databaseChanges = (DatabaseChanges) first;
            ConversationId conversationId = (ConversationId) output;
            MessageKey messageKey = (MessageKey) k;
            Long expires = (Long) v;
            // The journal reports which threads still referred to this message. A message is
            // queued for deletion only when that list is not empty.
            ArrayList threadIds = (ArrayList) journal.deleteReference(messageKey, expires);
            if (!threadIds.isEmpty()) {
               // The factory supplies the per-conversation map on first use; a second put for the
               // same key replaces its expiry.
               databaseChanges.messagesToDelete.computeIfAbsent(conversationId, ValueFactory.hashMapCache).put(messageKey, expires);
            }
            break;
         }
         case 2: {
            DatabaseVersionSynchronizer databaseVersionSynchronizer = (DatabaseVersionSynchronizer) seen;
            DatabaseState state = (DatabaseState) first;
            HashSet ids = (HashSet) output;
            MessageKey key = (MessageKey) k;
            Long exp = (Long) v;
            Objects.requireNonNull(databaseVersionSynchronizer);
            // A key is kept only when no journal in the state matches it under a
            // NotificationFilter built from that key. The set removes duplicate keys.
            if (!state.messageReferenceJournalMap.values().stream().anyMatch(new NotificationFilter(key, 1))) {
               ids.add(key);
            }
            break;
         }
         default: {
            DatabaseVersionSynchronizer databaseVersionSynchronizer = (DatabaseVersionSynchronizer) seen;
            FederationID fedId = (FederationID) first;
            DatabaseState state = (DatabaseState) output;
            ConversationId key = (ConversationId) k;
            Long exp = (Long) v;
            Objects.requireNonNull(databaseVersionSynchronizer);
            // Objects.equals tolerates a null domain, so conversations without one are simply left
            // alone.
            if (Objects.equals(key.domain, fedId)) {
               databaseVersionSynchronizer.removeState(state, key);
            }
            break;
         }
      }
   }
}
