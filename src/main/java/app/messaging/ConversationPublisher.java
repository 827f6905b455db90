package app.messaging;

import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.message2.AttributeCollector;
import app.message2.BodyPart;
import app.message2.Envelope;
import app.message2.Message;
import app.subscription3.Endpoint;
import app.subscription3.SubscriptionManager;
import app.text.JsonArray;
import app.text.JsonObject;
import app.transfer.ChunkSourceType;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.TransferListener;
import app.transfer.TransferStream;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drives the publication of a conversation's root chunks.
 * <p>
 * Each root chunk of the conversation's content is queued and transferred
 * sequentially via a {@code TransferStream}. The publisher listens for
 * completion
 * or abort events and advances to the next chunk. When all chunks have been
 * transferred, the conversation is updated as published. After more than two
 * aborts while the origin is reachable the publisher stops and removes itself.
 * </p>
 */
public final class ConversationPublisher implements TransferListener {

	/** Logger for this publisher class. */
	public static final Logger LOG = Logger.getLogger(ConversationPublisher.class.getSimpleName());

	/** Conversation being published. */
	public Conversation config;

	/** Root chunk currently being transferred. */
	public Envelope currentChunk;

	/** Transfer stream for the current root chunk. */
	public TransferStream currentTransfer;

	/** Root chunks not yet transferred. */
	public final CopyOnWriteArrayList<Envelope> pendingChunks = new CopyOnWriteArrayList<>();

	/** Root chunks whose transfer completed successfully. */
	public final CopyOnWriteArrayList<Envelope> completedChunks = new CopyOnWriteArrayList<>();

	/** Whether a transfer agent is active. */
	public boolean transferring = false;

	/** Whether the origin peer was reachable when the publisher started. */
	public boolean originReachable = false;

	/**
	 * Transfer aborts counted while the origin is reachable; reset on each
	 * completed chunk transfer. After more than two the publisher stops.
	 */
	public int faultCount = 0;

	/** Publication peer ID of the conversation. */
	public EndpointID publicationId;

	/** Origin peer of the root chunks. */
	public EndpointID originId;

	/** Whether this publisher has been stopped. */
	public boolean terminated = false;

	/** Whether this publisher has been started at least once. */
	public boolean started = false;

	/**
	 * Creates a new publisher for the given conversation, loading all root chunks
	 * from the content message for later transfer.
	 *
	 * @param c           the conversation to publish
	 * @param publication the publication peer ID
	 * @param origin      the origin peer of the root chunks
	 */
	public ConversationPublisher(final Conversation c, EndpointID publication, final EndpointID origin) {
		this.config = c;
		this.publicationId = publication;
		final Message content = c.contentRef;
		if (content != null) {
			// Parts of type "13" are queued in message order, and that is the order in which
			// chunks are transferred.
			List<BodyPart> parts = content.getPartsByType("13");
			parts.forEach(new ChunkHandler(this, 1));
		}
		this.LOG.log(Level.FINER, "Extracted {0} root chunks", Integer.valueOf(pendingChunks.size()));
		this.originId = origin;
		this.LOG.log(Level.FINEST, "Origin of chunks is {0}", origin);
		// Only the first queued chunk's owner is checked, and a mismatch is only logged.
		if (!pendingChunks.isEmpty()) {
			Envelope firstChunk = pendingChunks.get(0);
			if (!firstChunk.owner.equals(origin))
				this.LOG.log(Level.WARNING, "rootChunk.originID {0} not equal to originID {1}",
						new Object[] { firstChunk.owner, origin });
		}
	}

	/**
	 * Starts the publishing process. Resets any active transfer, then either
	 * starts the next chunk transfer or checks completion if no chunks remain.
	 */
	@SuppressWarnings("unchecked")
	public void start() {
		// Any previous agent and current chunk are torn down first, so a restart never leaves two
		// agents running for this publisher.
		if (currentTransfer != null) {
			currentTransfer.destroy();
			currentTransfer = null;
		}
		if (currentChunk != null) {
			detachChunk(currentChunk);
			currentChunk = null;
		}
		started = true;
		transferring = false;
		// Reachability is sampled once per start. It decides whether new agents begin suspended
		// and whether aborts count as faults.
		originReachable = isOriginAlive();
		if (pendingChunks.isEmpty()) {
			// With nothing pending, the conversation is published at once, without registering as
			// a listener.
			checkCompletion();
		} else {
			// addIfAbsent matches by equals, so repeated starts register the publisher only once.
			MessageManager.statusListeners.addIfAbsent(this);
			LOG.log(Level.FINEST, "Added transfer change listener");
			startTransfer();
		}
	}

	/**
	 * Cancels the current transfer, detaches chunks, and removes this
	 * publisher from the manager.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void stop() {
		// terminated is set first, so checkCompletion and startTransfer return at once from here
		// on.
		this.terminated = true;
		this.transferring = true;
		MessageManager.statusListeners.remove(this);
		if (this.currentTransfer != null) {
			this.currentTransfer.destroy();
			this.currentTransfer = null;
		}
		if (this.currentChunk != null) {
			detachChunk(this.currentChunk);
			this.currentChunk = null;
		}
		// Completed chunks are detached too. Then each chunk part goes to TaskAction with this
		// node's federation and the conversation creator.
		this.completedChunks.forEach(new ChunkHandler(this, 0));
		ConversationManager.clearPublisher(this);
		Transporter tx = Transporter.Holder.INSTANCE;
		FederationID myFederation = EndpointManager.getMyFederationId();
		Message content = this.config.contentRef;
		ConversationId creator = this.config.creator;
		if (content != null) {
			List<BodyPart> chunkParts = content.getPartsByType("13");
			TaskAction cleanup = new TaskAction(this, myFederation, creator, tx);
			chunkParts.forEach(cleanup);
		}
	}

	/** Evaluates stop conditions and either completes or starts the next transfer. */
	public final void checkCompletion() {
		LOG.log(Level.FINER, "checkEndCondition");
		if (this.terminated)
			return;
		// With an empty queue the conversation is published through updateConversation and the
		// publisher unregisters.
		if (this.pendingChunks.isEmpty()) {
			LOG.log(Level.FINE, "All chunks transferred, terminating publisher");
			MessageManager.statusListeners.remove(this);
			ConversationManager.updateConversation(this.config, this.publicationId);
			LOG.log(Level.FINEST, "Called handlePutConversation {0}, confirming conversation published {1}",
					new Object[] { this.config.creator, ConversationManager.isConversationKnown(this.config.creator) });
			this.transferring = false;
			ConversationManager.clearPublisher(this);
		} else if (!this.transferring) {
			LOG.log(Level.FINEST, "Publish not done, persisting state");
			startTransfer();
		} else {
			LOG.log(Level.FINEST, "checkEndCondition -- still transferring");
		}
	}

	/**
	 * Checks whether the origin peer's subscriber entry reports it as alive.
	 *
	 * @return false if no subscriber entry exists for the origin
	 */
	public final boolean isOriginAlive() {
		Endpoint peer = SubscriptionManager.Holder.INSTANCE.loadSubscriber(this.originId);
		return (peer != null) ? peer.hasEndpoint() : false;
	}

	/**
	 * Creates a transfer agent for the first pending root chunk, suspended
	 * while the origin is unreachable, and saves the publisher.
	 */
	public final void startTransfer() {
		if (this.terminated)
			return;
		// Callers reach this point only with pendingChunks non-empty, because get(0) throws
		// IndexOutOfBoundsException on an empty list.
		this.currentChunk = pendingChunks.get(0);

		this.currentTransfer = MessageManager.createTransferAgent(config.creator, null, currentChunk,
				ChunkSourceType.miviVia, this.currentChunk.name, true, true);
		this.LOG.log(Level.FINE, "Created transfer agent for root chunk {0}", this.currentChunk);

		// Suspend if origin is currently down
		if (!this.originReachable)
			this.currentTransfer.setSuspended(true);
		else
			this.currentTransfer.requestNextChunk();
		// Marked active so that checkCompletion does not create a second agent.
		this.transferring = true;

		// Persisted after each new agent, so the saved state matches the current queue.
		ConversationManager.savePublisher(this);
	}

	// ----- TransferListener callbacks -----

	@Override
	public void onChunkReceived(ConversationId c, MessageKey publisher, Envelope chunk, FederationID sender) {
		// not relevant for publishing
	}

	@Override
	public void onChunkRemoved(ConversationId c, MessageKey publisher, Envelope chunk, MessageKey agentId) {
		// Events for other conversations are ignored, and for the current chunk this only logs.
		if (!this.config.creator.equals(c))
			return;
		if (Objects.equals(this.currentChunk, chunk)) {
			LOG.log(Level.INFO, "TransferAgent for rootChunk {0} failed to get chunk {1}",
					new Object[] { chunk.state, agentId });
		}
	}

	@Override
	public void onTransferCreated(ConversationId c, MessageKey publisher, Envelope root,
										ChunkSourceType type, byte[] data, String label) {
		// A transfer-created event for the current chunk counts as its completion; events for
		// other chunks are ignored.
		if (!this.config.creator.equals(c))
			return;
		if (Objects.equals(this.currentChunk, root)) {
			this.LOG.log(Level.FINER, "Got transfer complete for root chunk {0}", root.state);
			// The chunk moves from pending to completed and transferring is cleared before
			// checkCompletion, which then either publishes or starts the next chunk.
			this.pendingChunks.remove(this.currentChunk);
			this.completedChunks.add(this.currentChunk);
			this.currentChunk = null;
			if (this.currentTransfer != null)
				this.currentTransfer.destroy();
			this.currentTransfer = null;
			this.transferring = false;
			this.faultCount = 0;
			checkCompletion();
		}
	}

	@Override
	public void onTransferDeleted(ConversationId c, MessageKey publisher, Envelope root) {
		if (!this.config.creator.equals(c))
			return;
		// The aborted chunk stays at the head of pendingChunks. Aborts add to faultCount only when
		// the origin was reachable at the last start.
		if (Objects.equals(this.currentChunk, root)) {
			LOG.log(Level.FINER, "Got transfer abort for root chunk {0}", this.currentChunk.state);
			detachChunk(this.currentChunk);
			this.currentChunk = null;
			if (this.currentTransfer != null)
				this.currentTransfer.destroy();
			this.currentTransfer = null;
			this.transferring = false;
			if (this.originReachable)
				this.faultCount++;
			if (this.faultCount > 2) {
				// Too many faults -- give up
				LOG.log(Level.WARNING, "Aborting publication of conversation {0} from {1} because of to many faults",
						new Object[] { this.originId, c });
				stop();
			} else {
				checkCompletion();
			}
		}
	}

	@Override
	public void onChunkProgress(ConversationId c, MessageKey publisher, Envelope root,
										FederationID sender, long received, long total) {
		// not relevant for publishing
	}

	// ----- helpers -----

	/** Applies the cleanup action to each of the chunk's entries. */
	public final void detachChunk(Envelope chunk) {
		chunk.entries.forEach(CleanupAction.CLEAR_SEND_QUEUE);
	}

	public ConversationPublisher() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || this.getClass() != o.getClass())
			return false;
		ConversationPublisher that = (ConversationPublisher) o;
		return this.config.equals(that.config) && this.publicationId.equals(that.publicationId)
				&& this.originId.equals(that.originId);
	}

	/** Serializes the publisher's state to a JSON object for persistence. */
	public JsonObject toJson() {
		// "d" is left out when originId is null. The pending and completed arrays keep list order.
		JsonObject json = new JsonObject();
		json.put("a", this.config.toBundle());
		json.put("b", this.publicationId.toString());

		JsonArray pendingJson = new JsonArray();
		pendingChunks.forEach(new AttributeCollector(pendingJson, 5));
		json.put("c", pendingJson);
		if (this.originId != null)
			json.put("d", this.originId.toString());
		JsonArray completedJson = new JsonArray();
		completedChunks.forEach(new AttributeCollector(completedJson, 6));
		json.put("e", completedJson);
		return json;
	}

	@Override
	public int hashCode() {
		return Objects.hash(new Object[] { this.config, this.publicationId, this.originId });
	}

	@Override
	public String toString() {
		return toJson().toJsonString(0);
	}
}
