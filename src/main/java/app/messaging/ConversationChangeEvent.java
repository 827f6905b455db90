/*
 * Carries one conversation or vault change. Three factories each set the event type and only the
 * fields that kind of event uses; every other field stays null or zero.
 */
package app.messaging;

import app.model2.ActionType;
import app.model2.ItemType;
import app.model2.Trend;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import java.util.List;

public final class ConversationChangeEvent {
	/**
	 * shutdown is the type of any event built directly rather than through a factory.
	 */
	public         EventType                  eventType = EventType.shutdown;
	public         Conversation               conversation;
	public                 ActionType          changeType;
	public                 ItemType target;
	public List<ChunkRecord> messages;
	public         List<MessageKey>           messageIDs;

	public         Node                       vaultNode;
	public         ConversationId             conversationID;
	public                 Trend               currentVote;
	public         long                       deltaChange;

	/**
	 * Only the message keys are carried; messages, vaultNode, conversationID, currentVote and
	 * deltaChange stay unset.
	 */
	public static ConversationChangeEvent forChange(Conversation c, ActionType changeType, ItemType aspectChange, List<MessageKey> messageIDs) {
		ConversationChangeEvent changeEvent = new ConversationChangeEvent();
		changeEvent.eventType = EventType.changed;
		changeEvent.conversation = c;
		changeEvent.changeType = changeType;
		changeEvent.target = aspectChange;
		changeEvent.messageIDs = messageIDs;
		return changeEvent;
	}

	public static ConversationChangeEvent forDelete(Conversation c, ItemType aspectChange) {
		ConversationChangeEvent changeEvent = new ConversationChangeEvent();
		changeEvent.eventType = EventType.deleted;
		changeEvent.conversation = c;
		changeEvent.target = aspectChange;
		return changeEvent;
	}

	/**
	 * No conversation is set here, only the changed vault node and the action.
	 */
	public static ConversationChangeEvent forVaultChange(Node changed, ActionType changeType) {
		ConversationChangeEvent changeEvent = new ConversationChangeEvent();
		changeEvent.eventType = EventType.vaultChanged;
		changeEvent.vaultNode = changed;
		changeEvent.changeType = changeType;
		return changeEvent;
	}
	public enum EventType {changed, deleted, outcast, vaultChanged, vaultDeleted, shutdown, vaultMoved, voteChanged}

	@Override
	public String toString() {
		// Embeds the conversation's own toString, which is its full JSON bundle, so this text can
		// be long.
		return "ConversationChangeEvent{" +
				"eventType=" + this.eventType +
				", conversation=" + this.conversation +
				", changeType=" + this.changeType +
				", changeTarget=" + this.target +
				", messages=" + this.messages +
				", messageIDs=" + this.messageIDs +
				", vaultNode=" + this.vaultNode +
				", fromVaultNode=" + null +
				", toVaultNode=" + null +
				", conversationID =" + this.conversationID +
				", currentVote =" + this.currentVote +
				", deltaChange =" + this.deltaChange +
				'}';
	}

}
