/*
 * Tracks conversation invites that wait for a decision, and resolves anonymous subscribers of
 * conversations this endpoint does not own. Pending invites live in a map keyed by conversation
 * id, which is restored from the "pendingConversations" cache entry in the constructor and
 * rewritten as a whole after each change. handleInvite adds entries. The listener callbacks remove
 * entries when a conversation is added or deleted, and they send introduction requests after
 * conversation or subscriber changes. The single instance is created through
 * ConversationAgentHolder, and it registers itself with ConversationManager only after its pending
 * state has been restored.
 */
package app.sync;

import app.cache.CacheEntry;
import app.cache.CacheStore;
import app.dispatch.FieldDispatcher;
import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.messaging.Conversation;
import app.messaging.ConversationChangeEvent;
import app.messaging.ConversationId;
import app.messaging.ConversationListener;
import app.messaging.ConversationManager;
import app.messaging.ForumPolicy;
import app.model2.ActionType;
import app.model2.EntryWriter;
import app.model2.ItemType;
import app.model2.Trend;
import app.salutation.Navigator;
import app.telemetry.TelemetryEvent;
import app.text.JsonObject;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.wire.OSAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An agent that keeps track of pending conversation invites
 * and resolves anonymous subscribers of conversations.
 *
 */
public final class ConversationAgent implements ConversationListener {
	
	public static final Logger LOG = Logger.getLogger(ConversationAgent.class.getSimpleName());
	
	// The set of pending conversations to create
	private final ConcurrentMap<ConversationId, ConversationDecisions> pendingConversations = new ConcurrentHashMap<>();
	/** The same pending map, under the name the stored-state reader fills. */
	public final ConcurrentMap<ConversationId, ConversationDecisions> pendingDecisions = pendingConversations;
	
	// For synchronizing saves
	private static final Object LOCK = new Object();
	
	/**
	 * The agent is built on first access to ConversationAgentHolder.instance, and class
	 * initialization guarantees the constructor runs once even under concurrent first access.
	 */
	public static class ConversationAgentHolder {
		public static final ConversationAgent instance = new ConversationAgent();
	}
	
	/**
	 * Restores the pending conversations and registers as a listener.
	 */
	private ConversationAgent() {
		
		LOG.log(Level.INFO, "Starting Conversation Agent");
		
		// The restore holds the same static LOCK that savePending takes, so a save cannot
		// interleave with reading the cache entry.
		synchronized(LOCK) {
			CacheEntry entry = CacheStore.get("pendingConversations");
			// With an empty entry nothing is restored, and the "no pending conversations" message
			// is logged.
			if (!entry.isEmpty()) {
				
				JsonObject json = entry.readJson();
				// Each JSON entry is passed to a FieldDispatcher built from this agent and the
				// JSON object, before the size check below reads the map.
				json.entries().forEach(new FieldDispatcher(this, json));
			}
		}
		
		if (!pendingConversations.isEmpty()) {
			LOG.log(Level.FINE, "Restored {0} pending conversations", pendingConversations.size());
		} else {
			LOG.log(Level.FINE, "There are no pending conversations");
		}
		
		// Registration comes last, so conversation events reach this agent only after the restored
		// pending map is in place.
		ConversationManager.listeners.addIfAbsent(this);
	}
	
	/**
	 * Removes a conversation from the pending queue.
	 * 
	 * @param creator
	 * @return true if the conversation was pending
	 */
	public boolean removePending(ConversationId creator) {
		// The cache is rewritten only when an entry was actually removed; an unknown id returns
		// false and does no I/O.
		boolean did = pendingConversations.remove(creator)!=null;
		if (did) {
			savePending();
		}
		
		return did;
	}
	
	/**
	 * Handles an invite from another endpoint, making a decision on it.
	 * 
	 * @param conversation
	 */
	public void handleInvite(Conversation conversation, long txTime) {
		
		// An invite from an outcast creator skips the decision logic and is answered with a reject
		// (else branch).
		if (!ConversationManager.isOutcast(conversation.creator)) {
			NodeSettings self = EndpointManager.getEndpoint(EndpointManager.selfId);
			
			int decision = 1; // no invite policy is kept on the node: the user decides (MiviViaListener applies auto_accept_conversations)
			switch (decision) {
				case 0:
					
					// Known-ness is read before acceptConversation, so the telemetry event below
					// fires only for conversations that were unknown before this acceptance.
					boolean exists = ConversationManager.isConversationKnown(conversation.creator);
					
					ConversationManager.acceptConversation(conversation, txTime);
					
					if (!exists) {
						OSAdapter osa = OSAdapter.getInstance();
						EndpointID selfId = EndpointManager.getSelfId();
						TelemetryEvent event = new TelemetryEvent(5);
						event.endValue = conversation.creator;
						event.kind = DecisionReason.existingConversation;
						osa.notifySystemEvent(selfId, event);
					}
					
					// Clears any earlier stored invite for this creator, which rewrites or deletes
					// the cache entry.
					removePending(conversation.creator);
					// An accepted conversation raises no invite event
					return;
				// The invite is stored as pending with a single userDecisionPolicy reason, and the
				// break leads to the invite event that lets the user decide.
				case 1:	
					LOG.log(Level.FINE, "User must decide about joining conversation {0}", conversation.creator);
					// Record the decision to the cache
					Map<DecisionReason, Long> reasons = new HashMap();
					reasons.put(DecisionReason.userDecisionPolicy, 1L);
					addPending(conversation, reasons);
					break;
				case 2:
					Map<DecisionReason, Long> outcast = new HashMap();
					DecisionReason reason = DecisionReason.lackOfKnowledge;
					outcast.put(reason, 1L);
					
					// addPending returns true only when no decisions were stored for this creator
					// yet; a repeated invite takes the else branch and reports
					// existingConversation instead.
					boolean joined = addPending(conversation, outcast);
					if (joined) {
						OSAdapter osa = OSAdapter.getInstance();
						EndpointID selfId = EndpointManager.getSelfId();
						TelemetryEvent event = new TelemetryEvent(7);
						event.endValue = conversation.creator;
						event.kind = reason;
						osa.notifySystemEvent(selfId, event);
					} else {
						OSAdapter osa = OSAdapter.getInstance();
						EndpointID selfId = EndpointManager.getSelfId();
						TelemetryEvent event = new TelemetryEvent(5);
						event.endValue = conversation.creator;
						event.kind = DecisionReason.existingConversation;
						osa.notifySystemEvent(selfId, event);
					}
					
					break;
				default:
					// Any other decision value returns without storing anything or raising an
					// invite event.
					return;
			}			
			
			// Only the branches that end with break (cases 1 and 2) reach this invite event.
			ConversationManager.enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.invite, ItemType.conversation, null));
		} else {
						
			// Send a reject to the moderators of the conversation
			Transporter transporter = Transporter.Holder.INSTANCE;
			List<FederationID> owners = conversation.getModerators();
			ConversationId ref = conversation.creator;
			FederationID myfid = EndpointManager.getMyFederationId();
			Message reject = new Message();
			reject.command = Message.Command.rejectConversation;
			reject.conversationId = ref;
			reject.sender = myfid;
			reject.timestamp = txTime;
			// The reject names this endpoint's federation as sender and reuses the invite's txTime
			// as its timestamp; it is broadcast to every moderator federation, and nothing is
			// stored as pending.
			transporter.broadcastToFederations(owners, reject);
			
		}
		
	}

	/**
	 * Re-assign anonymous subscribers in conversation.
	 * 
	 * @param conversation
	 */
	private void resolveAnonymousSubscribers(Conversation conversation) {
		// Test if the conversation allows introductions
		if (!conversation.permissions.contains(ForumPolicy.noIntroduction) &&(!conversation.isPost())) {
			
			// Reached only when the conversation permits introductions and is not a post.
			LOG.log(Level.FINE, "Attempting to resolve anonymous subscribers for conversation {0}", conversation.creator);
			
			FederationID myFederation = EndpointManager.getMyFederationId();
			ArrayList<FederationID> anonymouses = new ArrayList<>();
			// The participants are walked with a FieldDispatcher given this endpoint's federation,
			// and whatever it adds to anonymouses decides whether introductions are requested.
			conversation.getParticipants().forEach(new FieldDispatcher(myFederation, anonymouses));
			
			// Request introductions
			if (!anonymouses.isEmpty()) {
				LOG.log(Level.FINE, "Detected {0} anonymous subscribers in conversation {1}", new Object[] {anonymouses.size(), conversation.creator});
				
				OSAdapter osa = OSAdapter.getInstance();
				EndpointID selfId = EndpointManager.getSelfId();
				DecisionReason reason = DecisionReason.existingConversation;
				TelemetryEvent event = new TelemetryEvent(8);
				event.endValue = conversation.creator;
				event.items = anonymouses;
				event.kind = reason;
				// The telemetry event carries the same list that is then handed to the navigator
				// for introduction requests.
				osa.notifySystemEvent(selfId, event);
				
				Navigator navigator = Navigator.getInstance();
				navigator.requestIntroduction(conversation, anonymouses);
			} else {
				LOG.log(Level.FINER, "There are no anonymous subscribers in conversation {0}", conversation.creator);
			}
			
		} else {
			LOG.log(Level.FINER, "Conversation {0} does not allow introductions", conversation.creator);
		}
	}
	
	@Override
	public void onConversationChanged(Conversation conversation, ActionType action, ItemType type, List<MessageKey> messages) {
		// Only handle conversations that I do not own
		FederationID myfid = EndpointManager.getMyFederationId();
		if (!conversation.isOwner(myfid)) {
			// Both switches key on enum ordinals, so reordering the constants of ActionType or
			// ItemType silently changes which branch runs.
			switch(action.ordinal()) {
				case 0:
					
					switch(type.ordinal()) {
						case 3:
						LOG.log(Level.FINER, "Added new conversation");
						
						// This will clear it from the cache, if it is pending
						boolean removed = removePending(conversation.creator);
						// A true result means a pending invite has become an actual conversation,
						// and the invite is no longer persisted.
						if (removed) {
							LOG.log(Level.FINER, "Removed conversation {0} from pending", conversation.creator);
							LOG.log(Level.FINE, "Learning for accepting conversation {0}", conversation.creator);
						}
						break;
						case 0:
						LOG.log(Level.FINER, "Handling a change in subscribers for conversation {0}", conversation.creator);
						break;
						default:
						return;
					}					
					break;
				
				case 1:
					// For this action only subscriber changes continue on to resolution; every
					// other item type returns.
					if (!ItemType.subscriber.equals(type)) {
						return;
					}
					LOG.log(Level.FINER, "Handling a change in subscribers for conversation {0}", conversation.creator);
					break;

				default:
					return;
			}
			
			// Only branches that end with break get here; each return above skips introduction
			// requests.
			resolveAnonymousSubscribers(conversation);
		}
		
	}
	
	/**
	 * Save the pending conversation
	 * 
	 * @param conversation
	 * @param reasons
	 * @return true if the conversation was not pending yet
	 */
	private boolean addPending(Conversation conversation, Map<DecisionReason,Long> reasons) {
		ConversationDecisions decisions = new ConversationDecisions(conversation, reasons);
		// put replaces an existing entry's decisions even when the result is false, but only a new
		// key triggers a save, so a replaced entry reaches the cache at the next save.
		if (pendingConversations.put(conversation.creator, decisions)==null) {
			savePending();
			return true;
		}
		
		return false;
	}
	
	private void savePending() {
		// The whole map is serialized each time under the static LOCK, so concurrent adds and
		// removes produce whole snapshots and not interleaved writes.
		synchronized(LOCK) {
			CacheEntry entry = CacheStore.get("pendingConversations");
			// An empty map deletes the cache entry instead of writing an empty object, so the
			// constructor finds nothing to restore on the next start.
			if (!pendingConversations.isEmpty()) {
				long ts = OSAdapter.getTimestamp();
				JsonObject json = new JsonObject();
				pendingConversations.forEach(new EntryWriter(json, 24));
				entry.writeJson(json);
				entry.save();
				LOG.log(Level.FINE, "Saved pending {0} conversations in {1} ms", new Object[] {pendingConversations.size(), (OSAdapter.getTimestamp()-ts)});
			} else {
				if (entry.delete()) {
					LOG.log(Level.FINE, "Removed pending conversations file");
				}
			}
		}
	}

	@Override
	public void onVaultUpdated(ConversationId ref, Trend record, long originChange) {
		// Ignored
	}

	@Override
	public void onVaultChanged(ConversationId ref, ItemType type, List<ChunkRecord> details, List<MessageKey> ids) {
		if (ItemType.conversation.equals(type)) {
			FederationID fid = EndpointManager.getMyFederationId();
			// Removal is keyed on whether the conversation id belongs to this federation's domain,
			// while onConversationDeleted below checks ownership of the Conversation itself.
			if (!ref.isInDomain(fid)) {
				LOG.log(Level.FINER, "Detected the removal of a conversation I do not own {0}", ref);
				removePending(ref);
				LOG.log(Level.FINE, "Learning for deleting conversation {0}", ref);
			}
		}		
	}

	@Override
	public void onConversationDeleted(Conversation conversation, ItemType type, List<ChunkRecord> keys, List<MessageKey> messages) {
		if (ItemType.conversation.equals(type)) {
			FederationID fid = EndpointManager.getMyFederationId();
			if (!conversation.isOwner(fid)) {

				ConversationId ref = conversation.creator;
				LOG.log(Level.FINER, "Detected the removal of a conversation I do not own {0}", ref);
				removePending(ref);
				LOG.log(Level.FINE, "Learning for deleting conversation {0}", ref);
			}
		}
	}

}
