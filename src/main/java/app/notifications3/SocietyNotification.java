/*
 * Parsed form of one notification: a type plus optional conversation, message, federation and
 * endpoint ids, a title and a decision reason. parse builds it from JSON and toJson writes it
 * back. parse reads each key only when present and leaves absent ones null. It falls back to the
 * unknown constants when type or reason names no enum constant. The constructors copy the id sets
 * into insertion-ordered LinkedHashSets.
 */
package app.notifications3;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.sync.DecisionReason;
import app.text.JsonArray;
import app.text.JsonObject;
import app.transfer.MessageKey;
import logging.Logger2;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A notification affecting the Society app.
 *
 */
public final class SocietyNotification {

	public final SocietyNotificationType type;

	public String title;

	public DecisionReason reason;

	public ConversationId parentConversationId;

	public ConversationId conversationId;

	public Set<ConversationId> conversationIds;

	public MessageKey parentMessageId;

	public MessageKey messageId;

	public Set<MessageKey> messageIds;

	public FederationID federationId;

	public Set<FederationID> federationIds;

	public EndpointID endpointId;

	public SocietyNotification(
			SocietyNotificationType type,
			ConversationId parentConversationId,
			ConversationId conversationId,
			Set<ConversationId> conversationIds,
			MessageKey parentMessageId,
			MessageKey messageId,
			Set<MessageKey> messageIds,
			FederationID federationId,
			Set<FederationID> federationIds,
			EndpointID endpointId,
			String title,
			DecisionReason reason
	) {
		this.type = type;
		this.title = title;
		this.reason = reason;
		this.parentConversationId = parentConversationId;
		this.conversationId = conversationId;
		// Sets are copied, so later changes to the caller's set do not reach this object. A null
		// set stays null rather than becoming empty.
		this.conversationIds = conversationIds == null ? null : new LinkedHashSet<>(conversationIds);
		this.parentMessageId = parentMessageId;
		this.messageId = messageId;
		this.messageIds = messageIds == null ? null : new LinkedHashSet<>(messageIds);
		this.federationId = federationId;
		this.federationIds = federationIds == null ? null : new LinkedHashSet<>(federationIds);
		this.endpointId = endpointId;
	}

	// each set bit of defaultsMask replaces the matching argument by null
	public SocietyNotification(
			SocietyNotificationType type,
			ConversationId parentConversationId,
			ConversationId conversationId,
			Set<ConversationId> conversationIds,
			MessageKey parentMessageId,
			MessageKey messageId,
			Set<MessageKey> messageIds,
			FederationID federationId,
			Set<FederationID> federationIds,
			EndpointID endpointId,
			String title,
			DecisionReason reason,
			int defaultsMask
	) {
		// Bit 0x1 is not checked, so type is always kept. federationIds and reason are always null
		// here, whatever the mask. For example, a mask of 0x6 drops both conversation ids and
		// keeps the rest.
		this(type,
				(defaultsMask & 0x2) != 0 ? null : parentConversationId,
				(defaultsMask & 0x4) != 0 ? null : conversationId,
				(defaultsMask & 0x8) != 0 ? null : conversationIds,
				(defaultsMask & 0x10) != 0 ? null : parentMessageId,
				(defaultsMask & 0x20) != 0 ? null : messageId,
				(defaultsMask & 0x40) != 0 ? null : messageIds,
				(defaultsMask & 0x80) != 0 ? null : federationId,
				null,
				(defaultsMask & 0x200) != 0 ? null : endpointId,
				(defaultsMask & 0x400) != 0 ? null : title,
				null);
	}

	/**
	 * Each optional key is handled independently. Ids are converted by their own parsers, whose
	 * failures are not caught here, unlike those for type and reason.
	 */
	static public SocietyNotification parse(JsonObject jsonObject) {
		SocietyNotificationType notificationType;
		String notificationType0 = jsonObject.optString("type");
		// Any exception from the lookup yields unknown. It is logged only when the logger level is
		// above 0.
		try {
			notificationType = SocietyNotificationType.valueOf(notificationType0);
		} catch (Exception e) {
			if (Logger2.getLevel() > 0) {
				Logger2.log(e, "Tried to get SocietyNotificationType for : " + notificationType0);
			}
			notificationType = SocietyNotificationType.unknown;
		}

		// title has no presence check, so it is taken from optString whether or not the key
		// exists.
		String title = jsonObject.optString("title");

		DecisionReason decisionReason = null;
		// Keys are tested against the backing map, so a key that is present with any value is read
		// with getString. Only an absent key leaves the field null.
		if (jsonObject.map.containsKey("reason")) {
			String reason0 = jsonObject.getString("reason");
			try {
				decisionReason = DecisionReason.valueOf(reason0);
			} catch (Exception e) {
				if (Logger2.getLevel() > 0) {
					Logger2.log(e, "Tried to get Reason for : " + reason0);
				}
				decisionReason = DecisionReason.unknown;
			}
		}

		ConversationId parentConversationId = null;
		if (jsonObject.map.containsKey("parentConversationID")) {
			parentConversationId = ConversationId.fromJsonString(jsonObject.getString("parentConversationID"));
		}

		ConversationId conversationId = null;
		if (jsonObject.map.containsKey("conversationID")) {
			conversationId = ConversationId.fromJsonString(jsonObject.getString("conversationID"));
		}

		Set<ConversationId> conversationIds = null;
		if (jsonObject.map.containsKey("conversationIDs")) {
			// Elements are added in array order to a LinkedHashSet, so a duplicate id keeps its
			// first position. An empty array gives an empty set, not null.
			JsonArray jsonArray = jsonObject.getJsonArray("conversationIDs");
			conversationIds = new LinkedHashSet<>();
			for (int i = 0, n = jsonArray.size(); i < n; i++) {
				conversationIds.add(ConversationId.fromJsonString(jsonArray.getString(i)));
			}
		}

		MessageKey parentMessageId = null;
		if (jsonObject.map.containsKey("parentMessageID")) {
			parentMessageId = MessageKey.fromString(jsonObject.getString("parentMessageID"));
		}

		MessageKey messageId = null;
		if (jsonObject.map.containsKey("messageID")) {
			messageId = MessageKey.fromString(jsonObject.getString("messageID"));
		}

		Set<MessageKey> messageIds = null;
		if (jsonObject.map.containsKey("messageIDs")) {
			JsonArray jsonArray = jsonObject.getJsonArray("messageIDs");
			messageIds = new LinkedHashSet<>();
			for (int i = 0, n = jsonArray.size(); i < n; i++) {
				messageIds.add(MessageKey.fromString(jsonArray.getString(i)));
			}
		}

		FederationID federationId = null;
		if (jsonObject.map.containsKey("federationID")) {
			federationId = FederationID.parse(jsonObject.optString("federationID"));
		}

		Set<FederationID> federationIds = null;
		if (jsonObject.map.containsKey("federationIDs")) {
			JsonArray jsonArray = jsonObject.getJsonArray("federationIDs");
			federationIds = new LinkedHashSet<>();
			for (int i = 0, n = jsonArray.size(); i < n; i++) {
				federationIds.add(FederationID.parse(jsonArray.getString(i)));
			}
		}

		EndpointID endpointId = null;
		if (jsonObject.map.containsKey("endpointID")) {
			endpointId = EndpointID.parse(jsonObject.optString("endpointID"));
		}

		return new SocietyNotification(
				notificationType, parentConversationId,
				conversationId, conversationIds,
				parentMessageId, messageId, messageIds,
				federationId, federationIds, endpointId,
				title, decisionReason
		);
	}

	// The names under which SocietyNotificationManager reads and fills the fields: a new post's
	// community and posts, a reply's participants and parent, a fraud alert's origin.

	public ConversationId getCommunityID() {
		return parentConversationId;
	}

	public ConversationId getConversationID() {
		return conversationId;
	}

	/**
	 * Returns the live set, not a copy, so changes made by the caller show up in toJson.
	 */
	public Set<ConversationId> getChildren() {
		return conversationIds;
	}

	/**
	 * Unlike the constructor, this setter stores the given set itself, so the caller keeps sharing
	 * it.
	 */
	public void setChildren(Set<ConversationId> children) {
		conversationIds = children;
	}

	public MessageKey getParentID() {
		return parentMessageId;
	}

	public Set<MessageKey> getParticipants() {
		return messageIds;
	}

	public void setParticipants(Set<MessageKey> participants) {
		messageIds = participants;
	}

	public FederationID getFederationID() {
		return federationId;
	}

	public EndpointID getOriginID() {
		return endpointId;
	}

	public JsonObject toJson() {
		JsonObject jsonObject = new JsonObject();

		// type is never null after parse, which substitutes unknown. A null type given to a
		// constructor makes name() throw here.
		jsonObject.put("type", type.name());

		jsonObject.put("title", title);

		// Single values are written even when null. Each set is always written as an array, which
		// is empty when the field is null.
		jsonObject.put("reason", reason == null ? null : reason.name());

		jsonObject.put("parentConversationID", parentConversationId == null ? null :
				parentConversationId.toString());

		jsonObject.put("conversationID", conversationId == null ? null : conversationId.toString());

		JsonArray conversationIdArr = new JsonArray();
		if (conversationIds != null) {
			for (ConversationId conversationId0 : conversationIds) {
				// Ids are written with toString in the set's iteration order, which is the order
				// of insertion.
				conversationIdArr.values.add(conversationId0.toString());
			}
		}
		jsonObject.put("conversationIDs", conversationIdArr);

		jsonObject.put("parentMessageID", parentMessageId == null ? null : parentMessageId.toString());

		jsonObject.put("messageID", messageId == null ? null : messageId.toString());

		JsonArray messageIDArr = new JsonArray();
		if (messageIds != null) {
			for (MessageKey messageId0 : messageIds) {
				messageIDArr.values.add(messageId0.toString());
			}
		}
		jsonObject.put("messageIDs", messageIDArr);

		jsonObject.put("federationID", federationId == null ? null : federationId.toString());

		JsonArray federationIDArr = new JsonArray();
		if (federationIds != null) {
			for (FederationID federationId0 : federationIds) {
				federationIDArr.values.add(federationId0.toString());
			}
		}
		jsonObject.put("federationIDs", federationIDArr);

		jsonObject.put("endpointID", endpointId == null ? null : endpointId.toString());

		return jsonObject;
	}

}
