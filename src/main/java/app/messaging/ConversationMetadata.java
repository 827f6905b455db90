/*
 * Holds per-conversation state: read position, unread, mention, draft and pending counts,
 * visibility, the archived flag and join and leave times. toData writes each field under a
 * one-letter key, and loadField reads those keys back when fromData dispatches every stored key
 * through PayloadDispatcher. After loading, fromData fills in joinedAt and leftAt when neither was
 * stored. It looks up the conversation through ConversationManager and, for unpublished
 * conversations, scans its messages with ExpiryTask. isViewing reads ConversationManager's shared
 * set of viewed conversations.
 */
package app.messaging;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import metrics.Metrics;
import app.text.JsonObject;
import app.transfer.MessageKey;
import app.wire.FieldLoader;
import app.wire.PayloadDispatcher;
import java.util.List;

public final class ConversationMetadata implements FieldLoader {
	public boolean archived;
	public long createdAt;
	public long updatedAt;
	public MessageKey lastMessage;
	public String title;
	public long lastActivity;
	public long lastRead;
	public long lastModified;
	public long messageCount;
	public long version;
	public long unreadCount;
	public long unreadMentions;
	public long pendingCount;
	public long draftCount;
	public Metrics tags;
	public boolean visible;
	public long joinedAt;
	public long leftAt;
	public ConversationId conversationId;
	/** Derived by ConversationManager.updateConversationMetaCounts on every refresh, not stored. */
	public long activityStamp;
	public long flaggedCount;
	public long unknownCount;

	/**
	 * Counts and join and leave times start at zero, and conversations start visible; createdAt,
	 * lastRead and the other timestamps keep the long default of zero.
	 */
	public ConversationMetadata() {
		this.unreadCount = 0L;
		this.unreadMentions = 0L;
		this.pendingCount = 0L;
		this.draftCount = 0L;
		this.tags = new Metrics();
		this.visible = true;
		this.joinedAt = 0L;
		this.leftAt = 0L;
	}

	public ConversationMetadata(ConversationId conversationId) {
		this();
		this.conversationId = conversationId;
	}

	/**
	 * The given id is set before keys are loaded, so a stored "m" key replaces it with the id read
	 * from the data.
	 */
	public static ConversationMetadata fromData(JsonObject data, ConversationId conversationId) {
		ConversationMetadata conversationMetadata = new ConversationMetadata();
		conversationMetadata.conversationId = conversationId;
		data.keys().forEach(new PayloadDispatcher(conversationMetadata, data));
		// Both times are zero when neither "w" nor "x" was stored, because toData writes them only
		// when positive, or when both were stored as zero.
		if (conversationMetadata.joinedAt == 0L && conversationMetadata.leftAt == 0L) {
			// An unknown conversation leaves both times at zero, so the backfill is tried again on
			// the next load.
			Conversation conversation = ConversationManager.getConversation(conversationMetadata.conversationId);
			if (conversation != null) {
				// For a published conversation, the join time is simply the conversation's
				// creation time.
				if (conversation.isPublished()) {
					conversationMetadata.joinedAt = conversation.createdTime;
				} else {
					// ExpiryTask in mode 0 raises joinedAt to the latest creation time among
					// messages this federation has seen or that predate the participant weight.
					// For example, with messages at 100, 200 and 300, a weight of 250 and none
					// seen, joinedAt becomes 200.
					FederationID federationID = EndpointManager.getMyFederationId();
					long l = conversation.getParticipantWeight(federationID);
					List<MessageKey> list = conversation.getMessageKeys();
					ExpiryTask expiryTask = new ExpiryTask(federationID, l, conversationMetadata);
					list.forEach(expiryTask);
				}
				// leftAt is set equal to joinedAt; if no message qualified, both remain zero and
				// are not written by toData.
				conversationMetadata.leftAt = conversationMetadata.joinedAt;
			}
		}
		return conversationMetadata;
	}

	/** Reads back a key that toData writes. */
	@Override
	public void loadField(JsonObject json, String key) {
		switch (key) {
			case "a": this.title = json.optString(key); break;
			case "c": this.createdAt = json.getLong(key); break;
			case "d": this.archived = json.getBoolean(key); break;
			case "f": this.unreadCount = json.getLong(key); break;
			case "g": this.updatedAt = json.getLong(key); break;
			case "h": this.lastMessage = MessageKey.fromDataMap(json.getObject(key)); break;
			case "i": this.lastActivity = json.getLong(key); break;
			case "j": this.lastRead = json.getLong(key); break;
			case "k": this.lastModified = json.getLong(key); break;
			// The stored value under "l" is not parsed; the key only replaces tags with a fresh
			// Metrics.
			case "l": this.tags = new Metrics(); break;
			case "m": this.conversationId = ConversationId.fromData(json.getObject(key)); break;
			case "n": this.messageCount = json.getLong(key); break;
			case "o": this.unreadMentions = json.getLong(key); break;
			case "p": this.draftCount = json.getLong(key); break;
			case "q": this.visible = json.getBoolean(key); break;
			case "r": this.version = json.getLong(key); break;
			case "s": this.pendingCount = json.getLong(key); break;
			case "w": this.joinedAt = json.getLong(key); break;
			case "x": this.leftAt = json.getLong(key); break;
			// activityStamp, flaggedCount and unknownCount have no key in either direction, so
			// they are not restored from stored data.
			default: break;
		}
	}

	public JsonObject toData() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.put("a", this.title);
		jsonObject.put("c", this.createdAt);
		jsonObject.put("d", this.archived ? Boolean.valueOf(true) : Boolean.valueOf(false));
		jsonObject.put("f", this.unreadCount);
		jsonObject.put("g", this.updatedAt);
		// Key "h" is omitted when there is no last message, so a reload leaves lastMessage null.
		if (this.lastMessage != null) {
			jsonObject.put("h", this.lastMessage.toDataMap());
		}
		jsonObject.put("i", this.lastActivity);
		jsonObject.put("j", this.lastRead);
		jsonObject.put("k", this.lastModified);
		jsonObject.put("l", this.tags.toData());
		// conversationId must be non-null here; its own toData also needs both its uuid and domain
		// set.
		jsonObject.put("m", this.conversationId.toData());
		jsonObject.put("n", this.messageCount);
		jsonObject.put("o", this.unreadMentions);
		jsonObject.put("p", this.draftCount);
		jsonObject.put("q", this.visible ? Boolean.valueOf(true) : Boolean.valueOf(false));
		jsonObject.put("r", this.version);
		jsonObject.put("s", this.pendingCount);
		// Writing these only when positive is what lets fromData's zero check treat them as
		// missing.
		if (this.joinedAt > 0L) {
			jsonObject.put("w", this.joinedAt);
		}
		if (this.leftAt > 0L) {
			jsonObject.put("x", this.leftAt);
		}
		return jsonObject;
	}

	@Override
	public String toString() {
		return this.toData().toString(0);
	}

	/**
	 * Whether the user muted the conversation: the archived flag, which the chat list's mute option
	 * sets and its row's muted mark reads; the chat screen, its settings and the community screens
	 * read it under this name.
	 */
	public boolean getMuted() {
		return this.archived;
	}

	/** Whether a screen shows the conversation now (ConversationManager.setViewing). */
	public boolean isViewing() {
		// Membership in viewedConversations follows ConversationId equality, so any id with the
		// same UUID counts as viewed.
		return this.conversationId != null && ConversationManager.viewedConversations.contains(this.conversationId);
	}
}
