/*
 * Serves as the callback for Map.forEach: each call turns one map entry into a string key and a
 * JSON-ready value and stores it in target. The kind is fixed at construction and picks the
 * branch, so one instance handles only one kind of map. Keys become strings through toString,
 * name() or String.valueOf. Container values get nested treatment: a new EntryWriter,
 * AttributeCollector, ListAdder or FieldWriter fills a fresh JsonObject or JsonArray, which is
 * then stored under the key.
 */
package app.model2;

import app.device.model.DeviceType;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.MemberState;
import app.endpoint.PeerStats;
import app.keystore.KeyVault;
import app.lifecycle.ListAdder;
import app.message2.AttributeCollector;
import app.message2.ChunkId;
import app.messaging.ConversationId;
import app.messaging.MembershipRecord;
import app.messaging.MessageReferenceJournal;
import app.subscription3.Currency;
import app.sync.ConversationDecisions;
import app.sync.FieldWriter;
import app.tag.TagValue;
import app.text.JsonArray;
import app.text.JsonObject;
import app.transfer.ByteRange;
import app.transfer.MessageKey;

import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

/*
 * Writes map entries into a JsonObject; the kind selects how key and value are encoded.
 */
public final class EntryWriter implements BiConsumer {
    /**
     * Filled in place; the caller keeps its own reference to this object and reads the result
     * after forEach returns, as UsageRecord.toString does.
     */
    public final JsonObject target;
    /**
     * Read only in accept; values outside 0–28 take the default branch.
     */
    public final int kind;

    @Override
    public final void accept(Object key, Object value) {
        // Each branch casts key and value to the types its map holds, so a writer built with the
        // wrong kind for a map fails with ClassCastException on the first entry.
        switch (kind) {
            case 0: // UsageRecord#toString
                // The enum name is written, which is what FieldReader parses back with
                // DeviceKind.valueOf.
                target.put(((DeviceKind) key).name(), (Long) value);
                return;
            case 1:
                target.put(((ConversationId) key).toString(), ((TrendTracker) value).toJson());
                return;
            case 2:
                target.put(((MessageKey) key).toString(), (Long) value);
                return;
            case 3:
                target.put(((MessageKey) key).toString(), (Long) value);
                return;
            // Set members are appended to a new array by AttributeCollector mode 3, and the array
            // is stored under the message key's text.
            case 4: {
                MessageKey messageKey = (MessageKey) key;
                Set entries = (Set) value;
                JsonArray array = new JsonArray();
                entries.forEach(new AttributeCollector(array, 3));
                target.put(messageKey.toString(), array);
                return;
            }
            case 5:
                target.put(((ConversationId) key).toString(), (Long) value);
                return;
            case 6:
                target.put(((ConversationId) key).toString(), (Long) value);
                return;
            // The role is always written under "a"; the two timestamps are written only when
            // positive, so a zero createdAt or updatedAt leaves "b" or "c" out.
            case 7: {
                String name = ((FederationID) key).toString();
                MembershipRecord record = (MembershipRecord) value;
                JsonObject entry = new JsonObject();
                entry.put("a", record.role.name());
                long since = record.createdAt;
                if (since > 0L) {
                    entry.put("b", since);
                }
                long until = record.updatedAt;
                if (until > 0L) {
                    entry.put("c", until);
                }
                target.put(name, entry);
                return;
            }
            case 8:
                target.put(((Currency) key).name(), (String) value);
                return;
            // A two-level map: the inner map's Integer-keyed entries go through a second writer of
            // kind 10 into a new object, and that object is stored under the device type's name.
            case 9: {
                DeviceType deviceType = (DeviceType) key;
                ConcurrentMap entries = (ConcurrentMap) value;
                JsonObject nested = new JsonObject();
                entries.forEach(new EntryWriter(nested, 10));
                target.put(deviceType.name(), nested);
                return;
            }
            case 10: // entries nested by case 9
                // The Integer key becomes its decimal text, for example 7 becomes "7".
                target.put(String.valueOf((Integer) key), (String) value);
                return;
            case 11:
                target.put(((EndpointID) key).toString(), ((PeerStats) value).toDocument());
                return;
            // Same layout as kind 7 but with a single timestamp: status under "a", and "b" only
            // when the timestamp is above zero.
            case 12: {
                String name = ((FederationID) key).toString();
                MemberState state = (MemberState) value;
                JsonObject entry = new JsonObject();
                entry.put("a", state.status.name());
                long since = state.timestamp;
                if (since > 0L) {
                    entry.put("b", since);
                }
                target.put(name, entry);
                return;
            }
            case 13: {
                FederationID federationID = (FederationID) key;
                CopyOnWriteArrayList list = (CopyOnWriteArrayList) value;
                JsonArray array = new JsonArray();
                list.forEach(new AttributeCollector(array, 13));
                target.put(federationID.toString(), array);
                return;
            }
            case 14:
                // null values are left out
                if (value != null) {
                    // Writes straight into the backing map with JsonObject.wrap rather than
                    // through put; String.valueOf turns a null key into "null".
                    target.map.put(String.valueOf(key), JsonObject.wrap(value));
                }
                return;
            case 15:
                target.put(((ChunkId) key).toString(), ((ByteRange) value).toDataMap());
                return;
            case 16:
                target.put(((FederationID) key).toString(), ((Long) value));
                return;
            case 17:
                target.put(((FederationID) key).toString(), ((Long) value));
                return;
            case 18:
                target.put(((FederationID) key).toString(), ((Long) value));
                return;
            // The Long key is written as decimal text; both encoded keys are stored as they are,
            // under "a" for the private key and "b" for the public key.
            case 19: {
                String id = ((Long) key).toString();
                KeyVault.KeyPairEntry pair = (KeyVault.KeyPairEntry) value;
                JsonObject entry = new JsonObject();
                entry.map.put("a", pair.privateKeyEncoded);
                entry.map.put("b", pair.publicKeyEncoded);
                target.put(id, entry);
                return;
            }
            case 20:
                target.put(((Currency) key).name(), (String) value);
                return;
            case 21:
                target.put(((TagValue) key).toString(), ((Long) value));
                return;
            case 22:
                target.put(((TagValue) key).toString(), ((Long) value));
                return;
            case 23:
                // The counter is read once with get, so the stored number is the value at that
                // moment, not a live reference.
                target.putLong(((EndpointID) key).toString(), ((AtomicLong) value).get());
                return;
            // The conversation's bundle goes under "a"; its decision times are written by
            // FieldWriter mode 4 into a nested object under "b".
            case 24: {
                String name = ((ConversationId) key).toString();
                ConversationDecisions decisions = (ConversationDecisions) value;
                JsonObject entry = new JsonObject();
                entry.put("a", decisions.conversation.toBundle());
                JsonObject nested = new JsonObject();
                decisions.decisionTimes.forEach(new FieldWriter(nested, 4));
                entry.put("b", nested);
                target.put(name, entry);
                return;
            }
            case 25: {
                FederationID federationID = (FederationID) key;
                CopyOnWriteArrayList list = (CopyOnWriteArrayList) value;
                JsonArray array = new JsonArray();
                // Each list element is appended to the array by ListAdder mode 9.
                list.forEach(new ListAdder(array, 9));
                target.put(federationID.toString(), array);
                return;
            }
            case 26:
                target.put(((ConversationId) key).toString(), ((Long) value));
                return;
            case 27:
                target.put(((MessageKey) key).toString(), ((Long) value));
                return;
            case 28:
                target.put(((ConversationId) key).toString(), ((MessageReferenceJournal) value).toState());
                return;
            // Reached for kind 28 and above and for negative kinds; unlike the other
            // ConversationId branches, the key here is the compact JSON text of the conversation's
            // data, not its toString.
            default: {
                ConversationId conversationId = (ConversationId) key;
                Long count = (Long) value;
                target.put(conversationId.toData().toString(0), count);
                return;
            }
        }
    }

    public EntryWriter(JsonObject more, int i) {
        kind = i;

        // Every label falls through to the same assignment, so any int is accepted and target is
        // always set; kind matters only in accept.
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            default:
                target = more;
        }
    }
}
