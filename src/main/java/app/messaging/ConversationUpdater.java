/*
 * Pushes a new version timestamp from one federation out to conversations and their messages, or
 * deletes an endpoint, depending on a type code. Codes 0 and 1 take a ConversationId and set its
 * version only when the id's domain matches. Code 1 then walks every message of the conversation
 * with a code 2 updater. Code 2 stamps the timestamp into each matching message's rank and saves
 * the changed record, queues a change event and sends it to peers. Any other code takes a
 * NodeSettings and deletes its endpoint.
 */
package app.messaging;

import app.dispatch.Message;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChangeEvent;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.wire.OSAdapter;
import java.io.File;
import java.util.Objects;
import java.util.function.Consumer;

public final class ConversationUpdater
implements Consumer<Object> {
	public final int $type;
	public final FederationID domain;
	public final long timestamp;

	@Override
	public final void accept(Object object) {
		switch ($type) {
			case 0: {
				FederationID federationID = domain;
				long timeStamp = timestamp;
				ConversationId conversationId = (ConversationId)object;
				// Conversations from another domain are skipped entirely in this mode.
				if (!Objects.equals(conversationId.domain, federationID)) return;
				ConversationManager.setConversationVersion(conversationId, timeStamp);
				return;
			}
			case 1: {
				FederationID federationID = domain;
				long timeStamp = timestamp;
				ConversationId conversationId = (ConversationId)object;
				if (Objects.equals(conversationId.domain, federationID)) {
					ConversationManager.setConversationVersion(conversationId, timeStamp);
				}
				// Messages are walked even when the conversation belongs to another domain; code 2
				// filters each message by its own key type.
				ConversationManager.getMessages(conversationId).forEach(new ConversationUpdater(federationID, timeStamp, 2));
				return;
			}
			case 2: {
				FederationID federationID = domain;
				long timeStamp = timestamp;
				MessageKey messageKey = (MessageKey)object;
				if (!Objects.equals(messageKey.type, federationID)) return;
				boolean modified = false;
				ChunkRecord chunkRecord = MessageManager.getMessage(messageKey, false);
				if (chunkRecord == null) return;
				// Example: rank 5 with timestamp 7 sets rank to 7, refreshes lastUsedTime and
				// saves the record; if rank is already 7, the method returns before saving,
				// queueing or sending.
				if (chunkRecord.rank != timeStamp) {
					chunkRecord.rank = timeStamp;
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
				// The update goes to peers when the record matches the local endpoint, and always
				// in mcpMode.
				if (!(chunkRecord.matchesPeer(MessageManager.localEndpoint) || mcpMode)) return;
				MessageManager.sendMessageToPeers(messageKey, Message.newPutMessage(chunkRecord));
				return;
			}
		}
		// The default mode deletes the endpoint named by the settings' identity, under this domain
		// and with the given timestamp.
		FederationID federationID = domain;
		long timeStamp = timestamp;
		NodeSettings nodeSettings = (NodeSettings)object;
		File endpointDir = EndpointManager.endpointDir;
		EndpointManager.deleteEndpoint(nodeSettings.identity.endpointId, federationID, timeStamp);
	}

	public ConversationUpdater(FederationID federationID, long timeStamp, int type) {
		this.$type = type;
		switch (type) {
			case 1: {
				this.domain = federationID;
				this.timestamp = timeStamp;
				return;
			}
			case 2: {
				this.domain = federationID;
				this.timestamp = timeStamp;
				return;
			}
		}
		this.domain = federationID;
		this.timestamp = timeStamp;
	}
}
