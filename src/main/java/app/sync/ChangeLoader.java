/*
 * Fills a DatabaseState from a JsonObject one key at a time, acting as the Consumer handed to
 * keySet().forEach. With kind 0, each key is a single-letter section of the whole state. For
 * sections holding nested objects, it spawns new ChangeLoaders with the matching kind over that
 * object's keys; the remaining sections are parsed in one step. Each nested handler turns its key
 * text into an ID, parses the value, and stores the pair in one of dest's maps.
 */
package app.sync;

import app.dispatch.FieldDispatcher;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.FederationRegistry;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.DeletionLog;
import app.messaging.MapVisitor;
import app.messaging.MessageReferenceJournal;
import app.messaging.RecentReferenceCache;
import app.messaging.TopicConsumer;
import app.model2.TrendTracker;
import app.text.JsonArray;
import app.text.JsonObject;
import app.transfer.MessageKey;
import app.transfer.RangeCache;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class ChangeLoader implements Consumer {

	public final JsonObject source;

	public final DatabaseState dest;

	public final int kind;

	@Override
	public final void accept(Object o) {
		// The element must be a String key of source; any other type fails here with a
		// ClassCastException.
		String key = (String) o;
		// Kind values: 0 is top-level sections, 1 subscriptions, 2 invitations, 3 federation
		// state, 4 conversation state, 5 message state, 6 message references, 7 message votes and
		// 8 conversation votes. Any other value, including the 9 used by section p, loads marker
		// stats.
		switch (kind){
			case 0:
				loadSection(key);return;
			case 1:
				loadSubscription(key);return;
			case 2:
				loadInvitation(key);return;
			case 3:
				loadFederationState(key);return;
			case 4:{
				loadConversationState(key);return;
			}
			case 5:{
				loadMessageState(key);return;
			}
			case 6:{
				loadMessageReferences(key);return;
			}
			case 7:{
				loadMessageVote(key);return;
			}
			case 8:{
				loadConversationVote(key);return;
			}
			default:{
				loadMarkerStats(key);return;
			}
		}
	}


	private void loadSection(String key) {
		DatabaseState dest=this.dest;
		JsonObject source=this.source;
		// Keys not listed below are skipped silently, because the switch has no default branch.
		switch (key) {
			case "a": {
				JsonObject json = source.getJsonObject(key);
				// The two-argument constructor fixes kind 3, so every key of section a is read as
				// a federation ID whose value is an array of endpoint states.
				json.keySet().forEach(new ChangeLoader(json, dest));
				break;
			}
			case "b":{
				JsonObject json = source.getJsonObject(key);
				json.keySet().forEach(new ChangeLoader(dest, json, 4));
				break;
			}
			case "c":{
				JsonObject json = source.getJsonObject(key);
				json.keySet().forEach(new ChangeLoader(dest, json, 5));
				break;
			}
			case "d":{
				JsonObject json = source.getJsonObject(key);
				json.keySet().forEach(new ChangeLoader(dest, json, 6));
				break;
			}
			case "e": {
				JsonObject e=source.getJsonObject(key);
				e.keySet().forEach(new ChangeLoader(dest, e, 1));
				break;
			}
			case "f":{
				// Section f is a single array, parsed whole by DeletionLog.fromArray, and it
				// replaces the previous deletion journal.
				var json = source.getJsonArray(key);
				dest.deletedConversationsJournal = DeletionLog
						.fromArray(json);
				break;
			}
			case "g":{
				long dS=source.getLong(key);
				dest.databaseVersion = dS;
				break;
			}
			case "i":{
				JsonArray array = source.getJsonArray(key);
				// Outcast message IDs are appended to the existing collection, one MessageKey per
				// array element, rather than replacing it.
				for (int i = 0;i < array.length();i++) {
					MessageKey id = MessageKey.fromDataMap(array.getJsonObject(i));
					dest.outcastMessageIDs.add(id);
				}
				break;
			}
			case "j":{
				JsonObject e=source.getJsonObject(key);
				e.keySet().forEach(new ChangeLoader(dest,e,2));
				break;
			}
			case "k": {
				JsonObject e = source.getJsonObject(key);
				dest.federationJournal = FederationRegistry.load(e);
				break;
			}
			case "m":{
				JsonObject json = source.getJsonObject(key);
				var cache= new RecentReferenceCache();
				// MapVisitor fills a fresh RecentReferenceCache from every key, and that cache
				// then replaces the old one.
				json.keySet().forEach(new MapVisitor(json, cache));
				dest.outcastForumJournal = cache;
				break;
			}
			case "n": {
				JsonObject aMap = source.getJsonObject(key);
				// Sections b, c, d, e and j add into the maps dest already holds. Sections n, o
				// and p instead install fresh maps first, so entries loaded earlier into those
				// maps are dropped.
				dest.messageVoteJournal = new ConcurrentHashMap<>();
				aMap.keySet().forEach(new ChangeLoader(dest, aMap, 7));
				break;
			}
			case "o": {
				JsonObject aMap = source.getJsonObject(key);
				dest.conversationVoteJournal = new ConcurrentHashMap<>();
				aMap.keySet().forEach(new ChangeLoader(dest, aMap, 8));
				break;
			}
			case "p": {
				JsonObject json = source.getJsonObject(key);
				dest.markerStats = new ConcurrentHashMap<>();
				json.keySet().forEach(new ChangeLoader(dest, json, 9));
				break;
			}
			case "q": {
				JsonObject json = source.getJsonObject(key);
				dest.mediaMarkerJournal = RangeCache.fromDataMap(json);
			}
		}
	}

	private void loadSubscription(String key) {
		DatabaseState dest=this.dest;
		JsonObject source=this.source;

		Long ts = source.getLong(key);
		// The key is a conversation ID in the text form read by ConversationId.fromJsonString, and
		// the value is a long.
		dest.subscriptionMap.put(ConversationId.fromJsonString(key), ts);
	}

	private void loadInvitation(String key){
		DatabaseState dest=this.dest;
		JsonObject source=this.source;

		Long ts = source.getLong(key);
		// The key text is itself a JSON object, which Conversation.fromBundle rebuilds into the
		// map key.
		dest.invitationMap.put(Conversation.fromBundle(new JsonObject(key)), ts);
	}

	private void loadFederationState(String key) {
		JsonObject json=source;
		DatabaseState dest=this.dest;

		JsonArray array = json.getJsonArray(key);
		ArrayList<EndpointState> entries = new ArrayList<>();
		for (int i = 0;i < array.length();i++) {
			JsonObject e = array.getJsonObject(i);
			// Each array element carries the endpoint ID text under a and two longs under b and c,
			// which are passed to EndpointState in that order.
			entries.add(new EndpointState(EndpointID
					.parse(e.getString("a")), e.getLong("b"),
					e.getLong("c")));
		}
		FederationID k = FederationID.parse(key);
		// The list is copied into a CopyOnWriteArrayList and stored under the parsed federation
		// ID.
		dest.federationStateMap.put(k, new CopyOnWriteArrayList<>(entries));
	}


	private void loadConversationState(String key) {
		DatabaseState dest=this.dest;
		JsonObject source=this.source;

		Long ts = source.getLong(key);
		// Conversation-state keys are JSON object text parsed by ConversationId.fromData, unlike
		// subscription keys, which go through fromJsonString.
		dest.conversationStateMap.put(ConversationId
				.fromData(new JsonObject(key)), ts);
	}

	private void loadMessageState(String key){
		DatabaseState dest=this.dest;
		JsonObject source=this.source;
		Long ts = source.getLong(key);
		dest.messageStateMap.put(MessageKey
				.fromDataMap(new JsonObject(key)), ts);
	}

	private void loadMessageReferences(String key) {
		DatabaseState dest=this.dest;
		JsonObject source=this.source;

		var journalMap = dest.messageReferenceJournalMap;
		ConversationId convId = ConversationId
				.fromData(new JsonObject(key));
		var json = source.getJsonObject(key);
		MessageReferenceJournal journal = new MessageReferenceJournal();
		// TopicConsumer in mode 0 fills the journal from the nested object's keys. The put
		// replaces any journal already held for that conversation.
		json.keySet().forEach(new TopicConsumer(json,journal,0));
		var prev = journalMap.put(convId, journal);
	}

	private void loadMessageVote(String key){
		DatabaseState dest=this.dest;
		JsonObject source=this.source;

		// Message-vote keys use MessageKey.fromString, whereas message-state keys are JSON
		// objects. FieldWriter case 1 writes these keys with MessageKey.toString.
		TrendTracker prev = dest.messageVoteJournal
				.put(MessageKey.fromString(key), TrendTracker.fromJson(source.getJsonObject(key)));
	}

	private void loadConversationVote(String key) {
		DatabaseState dest=this.dest;
		JsonObject source=this.source;

		TrendTracker prev = dest.conversationVoteJournal
				.put(ConversationId.fromJsonString(key), TrendTracker.fromJson(source.getJsonObject(key)));
	}


	private void loadMarkerStats(String key) {
		DatabaseState dest=this.dest;
		JsonObject source=this.source;

		var journalMap = dest.markerStats;
		var convId = ConversationId
				.fromJsonString(key);
		var json = source.getJsonObject(key);
		MarkerStats stats = new MarkerStats();
		// FieldDispatcher sets stats fields from each key of the nested object before the stats
		// are stored.
		json.keySet().forEach(new FieldDispatcher(stats,json));
		var prev = journalMap.put(convId, stats);
	}

	/**
	 * Fixed to kind 3; section a uses it for federation entries.
	 */
	public ChangeLoader(JsonObject src, DatabaseState aDatabaseState) {
		kind=3;
		source = src;
		dest = aDatabaseState;
	}

	public ChangeLoader(DatabaseState dst,JsonObject source,int code) {
		kind=code;
		dest = dst;
		this.source = source;
	}
}
