/*
 * Reacts, per conversation or endpoint, to changes of one federation, chosen by a type code. Code
 * 0 refreshes metadata for conversations the federation subscribes to. Code 1 handles the
 * federation being purged. The local federation leaves conversations that belong to that domain.
 * It removes the federation as a subscriber where it can moderate, and otherwise only refreshes
 * metadata if the federation was subscribed. Any other code deletes the given endpoint under the
 * federation at the current time.
 */
package app.messaging;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.sync.DatabaseVersionSynchronizer;
import app.wire.OSAdapter;
import java.util.Collections;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FederationTask
implements Consumer<Object> {
	public final int $type;
	public final FederationID domain;

	@Override
	public final void accept(Object object) {
		switch ($type) {
			case 0: {
				FederationID federationID = this.domain;
				ConversationId conversationId = (ConversationId)object;
				Conversation conversation = ConversationManager.getConversation(conversationId);
				if (conversation == null || !ConversationManager.isSubscribed(conversation, federationID)) return;
				ConversationManager.updateMetaData(conversationId);
				return;
			}
			case 1: {
				FederationID federationID = this.domain;
				ConversationId conversationId = (ConversationId)object;
				Conversation conversation = ConversationManager.getConversation(conversationId);
				if (conversation == null) return;
				// The domain check comes first, so a conversation of the purged domain is left
				// even if this node could also moderate it.
				if (Objects.equals(conversationId.domain, federationID)) {
					ConversationManager.logger.log(Level.FINER, "Federation {0} leaving conversation {1}", new Object[]{federationID, conversationId});
					ConversationManager.leaveConversation(conversationId, OSAdapter.getTimestamp(), true);
					return;
				}
				// Removal as a subscriber requires moderation rights; without them the
				// conversation is only refreshed below.
				if (ConversationManager.canModerate(conversation) && ConversationManager.isSubscribed(conversation, federationID)) {
					ConversationManager.logger.log(Level.FINER, "Removing federation {0} as a subscriber to conversation {1}", new Object[]{federationID, conversationId});
					ConversationManager.deleteSubscribers(conversationId, Collections.singletonList(federationID), OSAdapter.getTimestamp(), true);
					return;
				}
				// A federation that was not subscribed causes no change.
				if (!ConversationManager.isSubscribed(conversation, federationID)) return;
				ConversationManager.logger.log(Level.FINER, "Update metaData for conversation {0} due to purging federation {1}", new Object[]{conversationId, federationID});
				ConversationManager.updateMetaData(conversationId);
				return;
			}
		}
		// The default mode takes an EndpointID and deletes it with the current timestamp.
		FederationID federationID = this.domain;
		EndpointID endpointId = (EndpointID)object;
		Logger logger = DatabaseVersionSynchronizer.LOG;
		EndpointManager.deleteEndpoint(endpointId, federationID, OSAdapter.getTimestamp());
	}

	public FederationTask(FederationID federationID, int type) {
		this.$type = type;
		switch (type) {
			case 1: {
				this.domain = federationID;
				return;
			}
		}
		this.domain = federationID;
	}
}
