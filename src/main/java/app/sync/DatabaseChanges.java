/*
 * A mutable holder of change sets produced by comparing database states: federations, endpoints,
 * conversations and messages to request, delete, outcast or restore, plus votes, settings and
 * media markers to apply. ChangeProcessor adds to federationsToRequest and to endpointsToRequest;
 * all fields are public, final collections that callers fill and read directly. Apart from the
 * concurrent mediaMarkers, the maps and sets are plain HashMap and HashSet, so sharing an instance
 * across threads needs outside synchronization.
 */
package app.sync;

import app.compare.Comparators;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.message2.ChunkId;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.model2.SortedList;
import app.model2.TrendTracker;
import app.transfer.ByteRange;
import app.transfer.MessageKey;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class DatabaseChanges {
	/**
	 * Maps pair an ID with a long value; sets hold bare IDs, so adding the same ID twice keeps one
	 * entry.
	 */
	public final HashMap<FederationID, Long> revokeFederations = new HashMap<>();
	public final HashMap<FederationID, Long> outcastFederations = new HashMap<>();
	public final HashSet<FederationID> federationsToRequest = new HashSet<>();
	public final HashSet<EndpointID> endpointsToDelete = new HashSet<>();
	public final HashSet<EndpointID> endpointsToRequest = new HashSet<>();
	public final HashMap<ConversationId, Long> conversationsToDelete = new HashMap<>();
	public final HashSet<ConversationId> conversationsToRequest = new HashSet<>();
	/**
	 * Nested maps group entries per conversation: each conversation maps to federation IDs or
	 * message keys with longs, or to MessageStateContainer values in messagesToAdd.
	 */
	public final HashMap<ConversationId, HashMap<FederationID, Long>> subscribersToDelete = new HashMap<>();
	public final HashMap<Conversation, Long> conversationsInvited = new HashMap<>();

	public final HashMap<ConversationId, HashMap<MessageKey, Long>> messagesToDelete = new HashMap<>();
	public final HashMap<ConversationId, HashMap<MessageKey, MessageStateContainer>> messagesToAdd = new HashMap<>();
	public final HashMap<ConversationId, TrendTracker> conversationVotes = new HashMap<>();
	public final HashMap<ConversationId, MarkerStats> conversationSettings = new HashMap<>();

	public final HashSet<MessageKey> messagesToOutcast = new HashSet<>();
	public final HashSet<MessageKey> messagesToRequest = new HashSet<>();
	/**
	 * Kept ordered by Comparators.BY_TIME rather than by insertion order.
	 */
	public final SortedList<TimedOwnership> missingMessages = new SortedList<>(0, Comparators.BY_TIME);

	public final HashMap<MessageKey, TrendTracker> messageVotes = new HashMap<>();
	/**
	 * The only concurrent map among these fields.
	 */
	public final ConcurrentMap<ChunkId, ByteRange> mediaMarkers = new ConcurrentHashMap<>();
	public final HashMap<ConversationId, Long> conversationsToOutcast = new HashMap<>();
	public final HashMap<ConversationId, Long> conversationsToRestore = new HashMap<>();
	/** Conversations whose remote state is older than ours: the remote timestamp per federation. */
	public final HashMap<ConversationId, HashMap<FederationID, Long>> federationTimestamps = new HashMap<>();
	/** Conversations taken from the pending states rather than from the remote ones. */
	public final HashMap<ConversationId, Object> conversationUpdates = new HashMap<>();

	/**
	 * The printed labels differ from the field names; for example, revokeFederations prints as
	 * federationsToRevoke. conversationSettings, federationTimestamps and conversationUpdates do
	 * not appear in the text.
	 */
	@Override
	public String toString() {
		return "DatabaseChanges{" + "federationsToRevoke=" + revokeFederations + ", federationsToOutcast="
				+ outcastFederations + ", federationsToRequestARelationshipWith=" + federationsToRequest
				+ ", endpointsToDelete=" + endpointsToDelete + ", endpointsToRequest=" + endpointsToRequest
				+ ", conversationsToDelete=" + conversationsToDelete + ", conversationsToRequest="
				+ conversationsToRequest + ", subscribersToDeleteFromAConversation=" + subscribersToDelete
				+ ", conversationsInvitedToJoin=" + conversationsInvited + ", conversationVotesToApply="
				+ conversationVotes + ", messagesToDeleteFromAConversation=" + messagesToDelete
				+ ", messagesToAddToAConversation=" + messagesToAdd + ", messagesToOutcast=" + messagesToOutcast
				+ ", messagesToRequest=" + messagesToRequest + ", messagesThatAreMissing=" + missingMessages
				+ ", messageVotesToApplied=" + messageVotes + ", conversationsToOutcast=" + conversationsToOutcast
				+ ", conversationsToRestore=" + conversationsToRestore + ", mediaMarkersToSet=" + mediaMarkers + '}';
	}
}
