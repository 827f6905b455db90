/*
 * Runs one of three per-item passes, chosen by the constructor used. The sink and domain fields
 * are typed Object because their meaning changes with the mode. Mode 0 is used by
 * ConversationMetadata.fromData: it raises a metadata's joinedAt from message creation times. Mode
 * 1 deletes each message key's references from a MessageReferenceJournal and collects what
 * deleteReference returns into a list. Mode 2 runs a life-cycle pass on one conversation. It
 * deletes the conversation when it is past its retention age. Otherwise it clears a stale
 * lastSeenId and hands every message to ExpiryCheckConsumer.
 */
package app.messaging;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.lifecycle.ExpiryCheckConsumer;
import app.lifecycle.LifeCycleManager;
import app.lifecycle.RetentionPolicy;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PeerState;
import app.wire.OSAdapter;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ExpiryTask
implements Consumer<Object> {
	public final int $type;
	public final Object sink;
	public final Object domain;
	public final long cutoff;

	@Override
	public final void accept(Object object) {
		switch ($type) {
			case 0: {
				FederationID federationID = (FederationID)domain;
				long earliestMessageTime = this.cutoff;
				ConversationMetadata metaData = (ConversationMetadata)this.sink;
				ChunkRecord chunkRecord = MessageManager.getMessage((MessageKey)object, false);
				// Messages that cannot be loaded are skipped.
				if (chunkRecord == null) return;
				long messageTime = chunkRecord.createdTime;
				PeerState peerState = MessageManager.getMetaData(chunkRecord.key);
				// A message counts if this federation has a last-seen entry for it or it was
				// created before the cutoff; only the latest such creation time is kept in
				// joinedAt.
				if (peerState.lastSeen.containsKey(federationID) || messageTime < earliestMessageTime) {
					if (messageTime > metaData.joinedAt) {
						metaData.joinedAt = messageTime;
					}
				}
				return;
			}
			case 1: {
				MessageReferenceJournal referenceJournal = (MessageReferenceJournal)domain;
				List list = (List)sink;
				int maxEntries = MessageReferenceJournal.maxEntries;
				// The journal's returned entries are appended to the caller's list, using the
				// cutoff as the timestamp passed to deleteReference.
				list.addAll(referenceJournal.deleteReference((MessageKey)object, this.cutoff));
				return;
			}
		}
		LifeCycleManager lifeCycleManager = (LifeCycleManager)this.sink;
		FederationID federationID = (FederationID)this.domain;
		ConversationId conversationId = (ConversationId)object;
		Logger logger = LifeCycleManager.LOG;
		Objects.requireNonNull(lifeCycleManager);
		Conversation conversation = ConversationManager.getConversation(conversationId);
		// Only conversations created in this federation's domain are handled, plus posts when the
		// manager is enabled; missing conversations are ignored.
		if (conversation != null && (Objects.equals(conversation.creator.domain, federationID) || lifeCycleManager.enabled && conversation.isPost())) {
			boolean active;
			// Policy falls back in order: the conversation's own rule, then the clientInfo of the
			// domain's earliest member, then RetentionPolicy.DEFAULT.
			RetentionPolicy expiry = conversation.moderationRule;
			if (expiry == null) {
				NodeSettings endPoint = EndpointManager.getEarliestMember(conversation.creator.domain);
				expiry = endPoint != null ? (endPoint.clientInfo != null ? endPoint.clientInfo : RetentionPolicy.DEFAULT) : RetentionPolicy.DEFAULT;
			}
			// expiry can be null here only if RetentionPolicy.DEFAULT is null; in that case a
			// warning is logged and the conversation is treated as active.
			if (expiry != null) {
				// Example: with showAll set, maxAgeMillis 1000 and modifiedTime 5000, a cutoff of
				// 6001 deletes the conversation, while 6000 keeps it.
				if (expiry.showAll && this.cutoff > expiry.maxAgeMillis + conversation.modifiedTime) {
					LifeCycleManager.LOG.log(Level.FINE, "Conversation {0} age has expired", conversationId);
					ConversationManager.deleteOwnedConversation(conversationId, this.cutoff);
					active = false;
				} else {
					active = true;
				}
			} else {
				LifeCycleManager.LOG.log(Level.WARNING, "Conversation {0} does not have a life cycle policy?", conversationId);
				active = true;
			}
			if (active) {
				boolean modified;
				long l = conversation.lastSeenId;
				// Only a positive lastSeenId below the cutoff is cleared. For example, 50 with
				// cutoff 100 is reset to 0 and modifiedTime is bumped, while 0 or 150 is left
				// alone.
				if (l <= 0L || l >= this.cutoff) {
					modified = false;
				} else {
					conversation.lastSeenId = 0L;
					conversation.modifiedTime = OSAdapter.getTimestamp();
					modified = true;
				}
				// The conversation is persisted only when the reset happened.
				if (modified) {
					ConversationManager.updateConversation(conversation);
				}
				List<FederationID> list = conversation.getOtherParticipants();
				List<MessageKey> list2 = conversation.getMessageKeys();
				// One consumer, holding the cutoff and the other participants, is applied to each
				// message key of the conversation.
				ExpiryCheckConsumer expiryCheckConsumer = new ExpiryCheckConsumer(lifeCycleManager, federationID, conversation, this.cutoff, conversationId, list);
				list2.forEach(expiryCheckConsumer);
			}
		}
	}

	public ExpiryTask(LifeCycleManager lifeCycleManager, FederationID federationID, long time) {
		this.$type = 2;
		this.sink = lifeCycleManager;
		this.domain = federationID;
		this.cutoff = time;
	}

	public ExpiryTask(MessageReferenceJournal referenceJournal, List list, long cutoff) {
		this.$type = 1;
		this.domain = referenceJournal;
		this.sink = list;
		this.cutoff = cutoff;
	}

	public ExpiryTask(FederationID federationID, long earliestMessageTime, ConversationMetadata conversationMetadata) {
		this.$type = 0;
		this.domain = federationID;
		this.cutoff = earliestMessageTime;
		this.sink = conversationMetadata;
	}
}
