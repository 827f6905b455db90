/*
 * A BiConsumer that writes one map entry into a target JsonObject, meant to be handed to a map's
 * forEach; kind chooses how the key and value are encoded. Kinds 0 to 4 write Conversation longs,
 * message votes, conversation votes, marker stats and per-reason longs. Kind 5 and above write
 * FieldType entries, either as one byte array or as a JsonArray built from a list of byte arrays.
 */
package app.sync;

import app.lifecycle.ListAdder;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.model2.TrendTracker;
import app.projection.FieldType;
import app.text.JsonArray;
import app.text.JsonObject;
import app.transfer.MessageKey;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class FieldWriter implements BiConsumer {

	public final int kind;
	public final JsonObject target;

	public FieldWriter(JsonObject target,int code) {
		kind=code;
		this.target=target;
	}

	@Override
	public final void accept(Object key, Object journal) {
		switch (kind) {
			case 0: {
				JsonObject json = target;
				Conversation conversationId = (Conversation) key;
				Long ts = (Long) journal;

				// The key is the text of the conversation's bundle, the same text
				// ChangeLoader.loadInvitation reads back with new JsonObject(key).
				json.put(conversationId.toBundle().toString(0), ts);
				return;
			}
			case 1: {
				JsonObject json = target;
				MessageKey lsnId = (MessageKey) key;
				TrendTracker votes = (TrendTracker) journal;

				// ChangeLoader.loadMessageVote reverses this entry with MessageKey.fromString and
				// TrendTracker.fromJson.
				json.put(lsnId.toString(), votes.toJson());
				return;
			}
			case 2: {
				JsonObject json = target;
				ConversationId lsnId = (ConversationId) key;
				TrendTracker votes = (TrendTracker) journal;

				json.put(lsnId.toString(), votes.toJson());
				return;
			}
			case 3: {
				JsonObject json = target;
				ConversationId convId = (ConversationId) key;
				MarkerStats stats = (MarkerStats) journal;

				String name = convId.toString();
				JsonObject bundle = new JsonObject();
				long firstId = stats.firstId;
				// Bounds of 0 or below are left out. For example, firstId 0 with lastId 42 writes
				// only b = 42, and two unset bounds write an empty object.
				if (firstId > 0L) {
					bundle.put("a", firstId);
				}
				long lastId = stats.lastId;
				if (lastId > 0L) {
					bundle.put("b", lastId);
				}
				json.put(name, bundle);
				return;
			}
			case 4: {
				JsonObject json = target;
				DecisionReason reason = (DecisionReason) key;
				Long ts = (Long) journal;

				json.put(reason.name(), ts);
				return;
			}
			case 5: {
				JsonObject json = target;
				FieldType fieldId = (FieldType) key;
				List<byte[]> values = (List<byte[]>) journal;

				JsonArray array = new JsonArray();
				// Cases 5, 7, 8 and the default differ only in the ListAdder mode code applied to
				// each byte array.
				values.forEach(new ListAdder(array, 11));
				json.put(fieldId.name(), array);
				return;
			}
			case 6: {
				JsonObject json = target;
				FieldType fieldId = (FieldType) key;
				byte[] value = (byte[]) journal;

				// Stores the raw byte array directly in the backing map, bypassing put.
				json.map.put(fieldId.name(), value);
				return;
			}
			case 7: {
				JsonObject json = target;
				FieldType fieldId = (FieldType) key;
				List<byte[]> values = (List<byte[]>) journal;

				JsonArray array = new JsonArray();
				values.forEach(new ListAdder(array, 14));
				json.put(fieldId.name(), array);
				return;
			}
			case 8: {
				JsonObject json = target;
				FieldType fieldId = (FieldType) key;
				final CopyOnWriteArrayList<byte[]> values = (CopyOnWriteArrayList<byte[]>) journal;
				JsonArray array = new JsonArray();
				values.forEach(new ListAdder(array, 16));
				json.put(fieldId.name(), array);
				return;
			}
			default: {
				JsonObject json = target;
				FieldType fieldId = (FieldType) key;
				final CopyOnWriteArrayList<byte[]> values = (CopyOnWriteArrayList<byte[]>) journal;
				JsonArray array = new JsonArray();
				values.forEach(new ListAdder(array, 17));
				json.put(fieldId.name(), array);
				return;
			}
		}
	}
}
