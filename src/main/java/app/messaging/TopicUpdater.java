/*
 * Pushes a new title from one federation out to conversations and their messages, chosen by a type
 * code. Codes 0 and 1 take a ConversationId and set its title only when the id's domain matches
 * the federation. Code 1 then walks every message of the conversation with a code 2 updater. Code
 * 2, the default, writes the title into each matching message's label and saves the changed
 * record, queues a change event and sends it to peers.
 */
package app.messaging;

import app.dispatch.Message;
import app.endpoint.FederationID;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChangeEvent;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.wire.OSAdapter;
import java.util.Objects;
import java.util.function.Consumer;

public final class TopicUpdater
implements Consumer<Object> {
	public final int $type;
	public final FederationID domain;
	public final String value;

	@Override
	public final void accept(Object object) {
		switch ($type) {
			case 0: {
				FederationID federationID = domain;
				String string = value;
				ConversationId conversationId = (ConversationId)object;
				// Conversations from another domain are skipped entirely in this mode.
				if (!Objects.equals(conversationId.domain, federationID)) return;
				ConversationManager.setConversationTitle(conversationId, string);
				return;
			}
			case 1: {
				FederationID federationID = domain;
				String string = value;
				ConversationId conversationId = (ConversationId)object;
				if (Objects.equals(conversationId.domain, federationID)) {
					ConversationManager.setConversationTitle(conversationId, string);
				}
				// Messages are walked even when the conversation's domain differs; the default
				// branch filters each message by its key type.
				ConversationManager.getMessages(conversationId).forEach(new TopicUpdater(federationID, string, 2));
				return;
			}
		}
		FederationID federationID = domain;
		String string = value;
		MessageKey messageKey = (MessageKey)object;
		if (!Objects.equals(messageKey.type, federationID)) return;
		boolean modified = false;
		ChunkRecord chunkRecord = MessageManager.getMessage(messageKey, false);
		if (chunkRecord == null) return;
		// Example: label "old" with title "new" sets the label, refreshes lastUsedTime and saves;
		// an equal label, including both null, returns before any save or send.
		if (!Objects.equals(chunkRecord.label, string)) {
			chunkRecord.label = string;
			chunkRecord.lastUsedTime = OSAdapter.getTimestamp();
			modified = true;
		}
		if (!modified) return;
		MessageManager.saveMessage(chunkRecord);
		boolean mcpMode = MessageManager.mcpMode;
		// The local change event is queued only outside mcpMode.
		if (!mcpMode) {
			MessageManager.queueEvent(ChangeEvent.forChange(chunkRecord, ActionType.update, ItemType.message));
		}
		// Peers receive the record when it matches the local endpoint, and always in mcpMode.
		if (!(chunkRecord.matchesPeer(MessageManager.localEndpoint) || mcpMode)) return;
		MessageManager.sendMessageToPeers(messageKey, Message.newPutMessage(chunkRecord));
	}

	public TopicUpdater(FederationID federationID, String string, int type) {
		this.$type = type;
		switch (type) {
			case 1: {
				this.domain = federationID;
				this.value = string;
				return;
			}
		}
		this.domain = federationID;
		this.value = string;
	}
}
