/*
 * Builds a score-ranked summary of a Conversation and its owner profile, can precompute a compact
 * JSON byte payload, and rebuilds the summary one key at a time from that JSON through loadField.
 * The constructor copies fields, may gather recipient currencies from the subscription manager,
 * and writes single-letter keys that loadField reads back into the same fields. Equality and
 * hashing rest on conversationKey alone, while ordering uses score(). So two equal summaries can
 * compare as different, and two summaries with the same score can be unequal.
 */
package app.messaging;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.message2.AttributeCollector;
import app.message2.Message;
import app.message2.Rating;
import app.subscription3.Currency;
import app.subscription3.Endpoint;
import app.subscription3.SubscriptionManager;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.FieldLoader;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Metadata snapshot of a {@link Conversation}.
 * The {@link #compareTo} implementation orders summaries by descending score,
 * so a natural-ordered collection yields the highest score first.
 */
public final class ConversationSummary implements Comparable, FieldLoader {
	public boolean allowed = true;
	public ConversationId localPeer; public Message metadata;
	public Rating visibility = Rating.U; public Message extraMetadata;
	public long startTime; public long endTime;
	public String kind; public Set<Currency> recipients;
	public ConversationId conversationKey;
	public long sentCount; public long receivedCount;
	public long byteCount; public long maxBytes;
	public long flags; public long weight;
	public String tag = ""; public long version = -1;
	public boolean paymentsAccepted = false; public boolean affiliated = false;
	public String publisherId; public long rank;
	/**
	 * Holds the bytes of the JSON written by the serializing constructor. It is null after the
	 * no-argument constructor or when serialize is false, and loadField never sets it.
	 */
	public final byte[] serialized;

	/**
	 * Any positive flags value adds Long.MAX_VALUE / 2, which lifts flagged summaries above
	 * unflagged ones with ordinary counts. Example: sentCount 3, weight 2, rank 1, receivedCount 5
	 * and flags 0 give 30 + 200 + 10 + 5 = 245.
	 */
	public final long score() {
		return (flags > 0 ? Long.MAX_VALUE / 2 : 0) + sentCount * 10 + weight * 100 + rank * 10 + receivedCount;
	}
	@Override public int compareTo(Object o) {
		ConversationSummary other = (ConversationSummary) o;
		// The arguments are swapped so a larger score sorts first: with scores 245 here and 100 in
		// other, the result is negative, placing this summary ahead.
		return Long.compare(other.score(), score());
	}
/**
	 * Constructs a summary from a Conversation instance.
	 * If serialization is requested, the subscriber currencies are collected and
	 * the JSON payload is precomputed.
	 */
	public ConversationSummary(Conversation c, boolean serialize) {
		this.publisherId = c.title;
		this.localPeer = c.vault;
		this.metadata = c.sourceRef;
		this.extraMetadata = c.contentRef;
		this.startTime = c.createdTime;
		this.endTime = c.modifiedTime;
		this.conversationKey = c.creator;
		ConversationMetadata ownerProfile = c.getOwnerProfile();
		this.sentCount = ownerProfile.lastActivity;
		this.receivedCount = ownerProfile.updatedAt;
		this.kind = ownerProfile.title;
		this.byteCount = ownerProfile.unreadMentions;
		this.maxBytes = ownerProfile.version;
		this.flags = c.lastSeenId;
		this.weight = c.unreadCount;
		this.rank = c.flagCount;
		this.tag = c.origin;
		this.version = c.version;
		this.affiliated = c.permissions.contains(ForumPolicy.canAffiliate);
		// Visibility stays Rating.U unless content metadata is present to supply its highest kind.
		if (extraMetadata != null)
			this.visibility = extraMetadata.getHighestKind();
		if (serialize) {
			this.recipients = null;
			Logger logger = SubscriptionManager.logger;
			SubscriptionManager subscriptionManager = SubscriptionManager.Holder.INSTANCE;
			FederationID federationID = conversationKey.domain;
			try {
				// Recipients are looked up only when the manager's isMcp flag is set. They come
				// from the first subscriber of the conversation's federation that has a balances
				// map. Any exception is swallowed, which leaves recipients null and key "n"
				// unwritten.
				if (subscriptionManager.isMcp) {
					List<EndpointID> subscribers = (List<EndpointID>) subscriptionManager.subscribersByFederation.get(federationID);
					if (subscribers != null) {
						for (EndpointID subscriberIp : subscribers) {
							Endpoint tmp = subscriptionManager.loadSubscriber(subscriberIp);
							if (tmp != null && tmp.balances != null) {
								this.recipients = tmp.balances.keySet();
								break;
							}
						}
					}
				}
			} catch (Exception e) {}
		}
		if (!c.isReplyAllowed())
			this.allowed = false;
		this.paymentsAccepted = c.permissions.contains(ForumPolicy.acceptsPayments);
		// Optional keys are written only when they differ from their defaults. A reader must treat
		// a missing "t", "u", "l", "m", "q", "o", "r", "s" or "v" as empty tag, version -1, flags
		// not above zero, zero weight, zero rank, Rating.U, allowed, no payments and not
		// affiliated.
		if (serialize) {
			JsonObject json = new JsonObject();
			// Keys "a" to "k" are always written, so localPeer and conversationKey must be
			// non-null. startTime goes under "h" and endTime under "g", and loadField reads them
			// back the same way.
			json.put("a", localPeer.toData());
			json.put("b", this.publisherId);
			json.put("d", conversationKey.toData());
			json.put("e", sentCount);
			json.put("f", receivedCount);
			json.put("h", startTime);
			json.put("g", endTime);
			json.put("i", kind);
			json.put("j", byteCount);
			json.put("k", maxBytes);
			if (this.affiliated)
				json.put("v", Boolean.TRUE);
			if (this.tag != null && !this.tag.isEmpty())
				json.put("t", this.tag);
			if (this.version != -1)
				json.put("u", this.version);
			if (metadata != null)
				json.put("c", metadata.toJsonArray());
			if (flags > 0)
				json.put("l", flags);
			if (weight != 0)
				json.put("m", weight);
			if (rank != 0)
				json.put("q", rank);
			if (recipients != null) {
				JsonArray recipientJson = new JsonArray();
				recipients.forEach(new AttributeCollector(recipientJson, 4));
				json.put("n", recipientJson);
			}
			if (!Rating.U.equals(visibility))
				json.put("o", visibility.name());
			if (extraMetadata != null)
				json.put("p", extraMetadata.toJsonArray());
			if (!allowed)
				json.put("r", Boolean.FALSE);

			if (paymentsAccepted)
				json.put("s", Boolean.TRUE);
			// The payload is fixed at construction, so later changes to fields do not reach it.
			this.serialized =json.toJsonString(0).getBytes();

		} else {
				this.serialized =null;
		}
	}


	/** Reads back a key of the serialized summary (ProjectionRecord.fromBytes). */
	@Override
	public void loadField(JsonObject json, String key) {
		// Each call sets only the field for one key, and unknown keys are ignored. Fields whose
		// keys never arrive keep their initial values, such as version -1 and allowed true.
		switch (key) {
			case "a": localPeer = ConversationId.fromData(json.getObject(key)); break;
			case "b": publisherId = json.optString(key); break;
			case "c": metadata = Message.fromJson(json.getArray(key)); break;
			case "d": conversationKey = ConversationId.fromData(json.getObject(key)); break;
			case "e": sentCount = json.getLong(key); break;
			case "f": receivedCount = json.getLong(key); break;
			case "g": endTime = json.getLong(key); break;
			case "h": startTime = json.getLong(key); break;
			case "i": kind = json.optString(key); break;
			case "j": byteCount = json.getLong(key); break;
			case "k": maxBytes = json.getLong(key); break;
			case "l": flags = json.getLong(key); break;
			case "m": weight = json.getLong(key); break;
			case "n": {
				JsonArray array = json.getArray(key);
				// A fresh HashSet replaces any earlier recipients, and each entry is rebuilt from
				// its string with Currency.valueOf.
				recipients = new java.util.HashSet<>();
				for (int i = 0; i < array.size(); i++) {
					recipients.add(Currency.valueOf(array.getString(i)));
				}
				break;
			}
			// Reads back the name that the constructor writes for a rating other than U.
			case "o": visibility = Rating.valueOf(json.getString(key)); break;
			case "p": extraMetadata = Message.fromJson(json.getArray(key)); break;
			case "q": rank = json.getLong(key); break;
			case "r": allowed = json.getBoolean(key); break;
			case "s": paymentsAccepted = json.getBoolean(key); break;
			case "t": tag = json.optString(key); break;
			case "u": version = json.getLong(key); break;
			case "v": affiliated = json.getBoolean(key); break;
			default: break;
		}
	}

	/** Creates an empty summary without a serialized payload. */
	public ConversationSummary() {
		this.serialized = null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || this.getClass() != o.getClass())
			return false;
		ConversationSummary that = (ConversationSummary)(ConversationSummary) o;
		// Only conversationKey decides equality, so it must be non-null on the receiver before
		// equals or hashCode is used.
		return this.conversationKey.equals(that.conversationKey);
	}

	@Override
	public int hashCode() {
		return this.conversationKey.hashCode();
	}
}
