/*
 * Applies one action per MessageKey for a fixed conversation, chosen by a type code. Code 0
 * removes the message from the conversation; codes 1 and 2 insert it into the conversation's
 * existing message index through NodeInserter with modes 0 and 1. Any other code links the
 * conversation into the message's metadata and refreshes the conversation's metadata from that
 * message.
 */
package app.messaging;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PeerState;
import java.util.function.Consumer;

public final class ConversationTask
implements Consumer<MessageKey> {
	public final int $type;
	public final ConversationId conversationId;

	@Override
	public final void accept(MessageKey messageKey) {
		switch ($type) {
			case 0: {
				MessageManager.removeFromConversation(messageKey, conversationId);
				return;
			}
			case 1: {
				// computeIfPresent leaves the map untouched when no index exists yet for this
				// conversation, so nothing is inserted until an index has been built.
				ThreadNode threadNode = ConversationManager.messageIndexes.computeIfPresent(conversationId, new NodeInserter(conversationId, messageKey, 0));
				return;
			}
			case 2: {
				ThreadNode threadNode = ConversationManager.messageIndexes.computeIfPresent(conversationId, new NodeInserter(conversationId, messageKey, 1));
				return;
			}
		}
		PeerState peerState = MessageManager.getMetaData(messageKey);
		// Metadata is saved only when the conversation was newly added to its list; a missing
		// metadata record skips the save, but the metadata refresh below still runs.
		if (peerState != null && peerState.conversations.addIfAbsent(conversationId)) {
			MessageManager.saveMetaData(peerState);
		}
		ConversationManager.updateMetaDataFromMessageKey(conversationId, messageKey);
	}

	public ConversationTask(ConversationId conversationId, int type) {
		this.$type = type;
		switch (type) {
			case 1: {
				this.conversationId = conversationId;
				return;
			}
			case 2: {
				this.conversationId = conversationId;
				return;
			}
		}
		this.conversationId = conversationId;
	}
}
