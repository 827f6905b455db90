/*
 * Exposes a chunked transfer, described by an Envelope whose entries are ChunkRefs, as an
 * InputStream. It aborts when notifications report its root message or conversation deleted, or
 * its federation changed. Construction calls start, which registers the stream with the
 * conversation, endpoint and message managers and launches a chunk processor thread. Sequentially,
 * requestNextChunk fetches the head of pendingChunks, throttled for remote owners; in random
 * access mode, read fetches the chunk covering readPosition and blocks on chunkReady. Chunk
 * arrivals land in the outgoing queue, and destroy tears everything down once, ending the queue
 * with a null entry and waking any blocked reader.
 */
package app.transfer;

import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationListener;
import app.messaging.ConversationManager;
import app.message2.Attachment;
import app.message2.ChunkRef;
import app.message2.Envelope;
import app.message2.Message;
import app.model2.ActionType;
import app.model2.EventConsumer;
import app.model2.ItemType;
import app.wire.OSAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Allows to read contents from a given transfer
 */
public final class TransferStream extends InputStream implements ChangeListener, ConversationListener, EndpointListener {

    public static final Logger LOGGER = Logger.getLogger(TransferStream.class.getSimpleName());

    /** Minimal delay between two chunk requests to a remote owner */
    public static final long THROTTLE_MS = TimeUnit.MILLISECONDS.toMillis(8 * 8);

    public static final long PROGRESS_INTERVAL_MS = TimeUnit.MILLISECONDS.toMillis(250);

    public static final EndpointID LOCAL_ENDPOINT = EndpointManager.getSelfId();

    public ConversationId conversation;

    /**
     * Main RootChunk owning all chunkContainers belonging to this transfer
     */
    public Envelope transferInfo;

    /**
     * Stores all transfer chunkContainers that have not yet been downloaded
     */
    public final CopyOnWriteArrayList<ChunkRef> pendingChunks = new CopyOnWriteArrayList<>();

    /** Chunks used to assemble the transfer contents */
    public final CopyOnWriteArrayList<ChunkRef> chunkReaders = new CopyOnWriteArrayList<>();

    public String filePath;

    /**
     * Time of the last sequential chunk request; because it starts at 0, the first elapsed value
     * is the full current timestamp.
     */
    public long lastChunkTime = 0;

    /** Size of the last chunk requested; TransferRunnable reports it with each progress update. */
    public long lastRequestedBytes;

    public long started, startedAt, transferredBytes;

    /**
     * Set only by destroy, under lock, and never cleared. It stops onChanged from queueing after
     * the end marker and stops read from loading a chunk after waking.
     */
    public boolean closed = false;

    /**
     * The delayed TransferRunnable scheduled by requestNextChunk; suspending or destroying cancels
     * it with interruption.
     */
    public ScheduledFuture throttleTask;

    public ChunkSourceType accessMode;

    /**
     * The pending chunk last requested sequentially; onChanged also accepts arrivals for its key.
     */
    public ChunkRef currentChunk;

    /**
     * True while a fetch is outstanding. requestNextChunk only logs and returns while it is set,
     * and read clears it after its wait.
     */
    public boolean awaitingChunk = false;

    /**
     * Monitor held by onChanged, destroy, requestNextChunk and setSuspended, so checks and updates
     * of closed, suspended and throttleTask happen together.
     */
    public final Object lock = new Object();

    public MessageKey rootMessage;

    /** The stream's state as the listener's Kotlin-style callers read it. */
    public Envelope getTransferInfo() {
        return transferInfo;
    }

    public MessageKey getRootMessage() {
        return rootMessage;
    }

    public boolean getForceRemote() {
        return forceRemote;
    }

    public ChunkSourceType getChunkSourceType() {
        return accessMode;
    }

    public boolean getAwaitingChunk() {
        return awaitingChunk;
    }

    public TransferStream() {
    }

    /**
     * Seeds pendingChunks with every entry of the root chunk and then calls start, so a
     * constructed stream is already registered and processing; the no-argument constructor does
     * neither.
     */
    public TransferStream(ConversationId conversation, MessageKey rootKey, Envelope rootChunk,
                          ChunkSourceType accessMode, String filePath, boolean overwrite, boolean forceRemote) {

        this.conversation = conversation;
        this.rootMessage = rootKey;
        this.transferInfo = rootChunk;
        this.accessMode = accessMode;
        this.filePath = filePath;
        // Field initializers run before this body, so the values set here override the defaults
        // true and false declared further down.
        this.overwrite = overwrite;
        this.forceRemote = forceRemote;

        pendingChunks.addAll(rootChunk.entries);

        start();
    }

    /** Current reading position in the stream */
    public long readPosition = 0;

    /** Synchronization between bytes retrieval and chunk load requests */
    public final Semaphore chunkReady = new Semaphore(0);

    public boolean overwrite = true;

    public boolean forceRemote = false;

    /** Whether the transfer is paused */
    public boolean suspended = false;

    /**
     * Queue of chunk arrivals, fed by onChanged, read, requestNextChunk and signalEnd.
     */
    public final LinkedBlockingQueue<ChunkEntry> outgoing = new LinkedBlockingQueue<>();

    public boolean active = true;

    /** Keeps loaded chunk contents to reduce number of loads */
    public MessageKey loadedChunkId;

    public MessageKey currentChunkId;

    /**
     * Attachment of the chunk named by loadedChunkId; read copies bytes out of its data array.
     */
    public Attachment currentChunkData;

    @Override
    public void onChanged(ChunkRecord chunk, ActionType action, ItemType itemType) {

        final MessageKey chunkKey = chunk.key;

        // Only chunks that read is waiting for (currentChunkId) or that requestNextChunk asked for
        // (currentChunk) are of interest.
        if(chunkKey.equals(currentChunkId) || (currentChunk != null && chunkKey.equals(currentChunk.chunk))) {

            if(ActionType.add.equals(action)) {
                // Checking closed under the same lock that destroy uses to set it and post the end
                // marker keeps any entry from landing behind that marker.
                synchronized (lock) {
                    if(!closed) {
                        outgoing.offer(new ChunkEntry(chunk));
                    }
                }
            }
        }
    }

    @Override
    public void onEndpointChanged(NodeSettings eval, ItemType dt) {

        // Any federation change whose federation id lies in this conversation's domain aborts the
        // transfer.
        if(ItemType.federation.equals(dt) && conversation.isInDomain(eval.identity.federationId)) {
            LOGGER.log(Level.FINE, "Abort {0} transfer, owner federation was deleted", transferInfo.state);
            abort();
        }
    }

    @Override
    public void onDeleted(ChunkRecord chunk, MessageKey chunkKey, ItemType itemType) {

        if (ItemType.message.equals(itemType)) {

            // The root may be matched by its record or, when the record is null, by the bare key;
            // either match aborts.
            if (chunk != null) {
                if (chunk.key.equals(rootMessage)) {
                    LOGGER.log(Level.FINE, "Abort {0} transfer, root message was deleted", transferInfo.state);
                    abort();
                }
            } else if (chunkKey != null && chunkKey.equals(rootMessage)) {
                LOGGER.log(Level.FINE, "Abort {0} transfer, root message was deleted", transferInfo.state);
                abort();
            }
        }
    }

    @Override
    public void onConversationDeleted(Conversation obj, ItemType dt, List<ChunkRecord> chunks, List<MessageKey> messages) {

        if(ItemType.conversation.equals(dt)) {

            if(obj.creator.equals(conversation)) {
                LOGGER.log(Level.FINE,"Abort {0} transfer, transfer conversation was deleted", transferInfo.state);
                abort();
                return;
            }
        }
    }

    /**
     * Abort transfer, sending signal to close and remove existing resources
     */
    public void abort() {
        LOGGER.log(Level.FINE, "Abort {0} transfer", transferInfo.state);

        // remove the file of an incomplete transfer
        if(ChunkSourceType.file.equals(accessMode)
                && !hasNoChunks()) {

            // Only reached for an incomplete file transfer with chunks still pending. A failed or
            // throwing delete is logged, and the abort still queues its event and destroys.
            try {
                File file = new File(filePath);
                if(file.delete()) {
                    LOGGER.log(Level.FINE, "Removed file {0}", filePath);
                }
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "Failed to remove file :" + filePath, ex);
            }
        }

        // notify that the transfer was aborted
        ChangeEvent event = new ChangeEvent();
        // Listeners learn of the abort through a transferAbortFile event carrying the
        // conversation, root key and envelope, queued before teardown.
        event.type = ChangeEvent.Type.transferAbortFile;
        event.conversation = conversation;
        event.rootKey = rootMessage;
        event.transfer = transferInfo;
        MessageManager.queueEvent(event);

        // mark for destruction
        destroy();
    }

    /** Destroy/close the active stream. The stream is unfit for further use */
    public void destroy() {
        // The closed check makes teardown run once, however many times abort, close or
        // requestNextChunk reach it.
        synchronized (lock) {
            if(!closed) {

                closed = true;
                active = false;

                // signal the end of the queue to the chunk processor
                signalEnd(null);

                LOGGER.log(Level.FINE, "Destroy {0} transfer", transferInfo.state);

                // stop delayed chunk transfer task immediately, will prevent chunk transfer later on
                if (throttleTask != null) {
                    // Cancelling with true also interrupts a throttled request that is already
                    // running.
                    throttleTask.cancel(true);
                    throttleTask = null;
                }

                ConversationManager.listeners.remove(this);
                EndpointManager.listeners.remove(this);

                if (rootMessage != null) {
                    MessageManager.removeListener(this, rootMessage);
                }

                // remove all chunk listeners
                transferInfo.entries.forEach(en -> MessageManager.removeListener(this, en.chunk));

                MessageManager.removeTransferAgent(this);

                // Wakes a reader blocked in read, which then finds closed set, loads nothing and
                // returns -1.
                chunkReady.release();
            }
        }
    }

    public final void start() {
        startedAt = OSAdapter.getTimestamp();
        transferredBytes = 0;

        // addIfAbsent keeps a repeated start from registering the stream twice with the managers.
        ConversationManager.listeners.addIfAbsent(this);
        EndpointManager.listeners.addIfAbsent(this);

        if(rootMessage != null) {
            MessageManager.addListener(this, rootMessage);
        }
        transferInfo.entries.forEach(ref -> MessageManager.addListener(this, ref.chunk));

        LOGGER.log(Level.FINE, "Initialized {0} transfer", transferInfo.state);

        MessageManager.saveTransferAgent(this);

        new Thread(new TransferRunnable(this, 3), "Chunk processor: " + transferInfo.state).start();
    }

    /**
     * RANDOM ACCESS MODE
     * */

    @Override
    public int read() {
        byte[] bytes = new byte[1];
        // The byte is masked to 0–255 so a stored -1 cannot be mistaken for end of stream.
        return read(bytes, 0, 1) == 1 ? bytes[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        Objects.requireNonNull(buffer);

        // Bounds follow InputStream: a negative offset or length, or a range past the buffer end,
        // throws. A zero length returns 0 without fetching.
        if (offset < 0 || length  < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException();

        } else if (length == 0) {
            return 0;
        }

        long readable = -1L;

        // resolve which chunk contains requested contents
        long offsetBytes = readPosition;

        // With entries at offsets 0, 1000 and 2000 and readPosition 1500, the reverse scan skips
        // 2000 and picks 1000, giving a chunk offset of 500. No entry at or before the position
        // leaves this null and the read returns -1.
        ChunkRef chunkRef = null;

        // traverse in reverse order to find the last chunk starting at or before the read position
        for(int chunkId = transferInfo.entries.size(); chunkId-- > 0; ) {
            ChunkRef candidate = transferInfo.entries.get(chunkId);
            if(candidate.offset <= offsetBytes) {
                chunkRef = candidate;
                break;
            }
        }

        // chunkRef should now contain the chunk contents requested

        if(chunkRef != null) {

            currentChunkId = chunkRef.chunk;

            // A fetch happens only when the chunk differs from the one already loaded, so
            // consecutive reads inside one chunk cost no fetch.
            if(!currentChunkId.equals(loadedChunkId)) {

                awaitingChunk = true;

                ChunkRecord refChunk = MessageManager.fetchMessageChunk(transferInfo.owner, conversation, currentChunkId, this, forceRemote);

                // in case the chunk was already downloaded, insert it into the outgoing queue
                // so that the current read can proceed
                if(refChunk != null) {
                    outgoing.offer(new ChunkEntry(refChunk));
                }

                // wait until chunkRef is available, then continue to read data
                try {
                    // Blocks until chunkReady gets a permit; destroy releases one, so closing the
                    // stream also ends this wait.
                    chunkReady.acquire();

                    awaitingChunk = false;

                    if(!closed) {
                        // load current chunkRef data
                        Message message = MessageManager.recoverMessage(chunkRef.chunk).descriptor;
                        if(message != null) {
                            currentChunkData = message.getChunk();
                            loadedChunkId = currentChunkId;
                        }
                    }

                } catch (InterruptedException e) {
                    awaitingChunk = false;
                    // The interrupt flag is restored, and with nothing loaded the check below
                    // returns -1.
                    Thread.currentThread().interrupt();
                }

                if(!currentChunkId.equals(loadedChunkId)) {
                    return -1;
                }
            }

            // Continuing the example, a 1000-byte chunk at offset 1000 leaves 500 readable bytes,
            // so a request for 800 returns 500; each call stops at its chunk's end.
            long chunkOffset = offsetBytes - chunkRef.offset;
            long availableChunkLength = currentChunkData.data.length - chunkOffset;

            // A position at or past the chunk's end, such as beyond the last chunk, reads as end
            // of stream.
            if(availableChunkLength <= 0) {
                return -1;
            }

            readable = Math.min(length, availableChunkLength);

            System.arraycopy(currentChunkData.data, (int) chunkOffset, buffer, offset, (int) readable);
        }

        if(readable > -1L) {

            // readPosition advances only on a successful copy; every -1 path leaves it unchanged.
            readPosition += readable;
            return (int) readable;
        }

        return -1;
    }

    @Override
    public long skip(long n) {
        if (n <= 0L) {
            return 0L;
        }
        // transferInfo.timestamp serves as the total length here, as in getContents: with 5000 and
        // position 4800, skipping 1000 moves 200.
        long hops = Math.min(n, transferInfo.timestamp - readPosition);
        readPosition += hops;
        return hops;
    }

    public void requestNextChunk() {
        synchronized (lock) {
            if(suspended) {
                LOGGER.log(Level.FINE, "Transfer is suspended");
                return;
            }

            if(!awaitingChunk) {
                throttleTask = null;
                // Random access mode, or an empty pending list, ends the stream through destroy
                // instead of fetching.
                if (!pendingChunks.isEmpty() && !ChunkSourceType.randomAccess.equals(accessMode)) {

                    final long time = OSAdapter.getTimestamp(), elapsed = time - lastChunkTime;

                    // Only remote owners are throttled. If 20 ms passed since the last request,
                    // the delay is 64 - 20 + 1 = 45 ms, landing just past the 64 ms window.
                    if(!EndpointManager.getSelfId().equals(transferInfo.owner) && elapsed <= THROTTLE_MS) {

                        // delay transfer of next chunk in order to avoid overloading queues
                        long delay = THROTTLE_MS - elapsed + 1;
                        // instantly cancelable task
                        throttleTask = Transporter.Holder.INSTANCE.extraGroup.schedule(new TransferRunnable(this, 0), delay, TimeUnit.MILLISECONDS);
                        LOGGER.log(Level.FINE, "Throttling chunk transfer by {0} ms", delay);

                    } else {

                        awaitingChunk = true;
                        lastChunkTime = time;

                        // The head of pendingChunks is read, not removed.
                        currentChunk = pendingChunks.get(0);
                        MessageKey chunk = currentChunk.chunk;
                        LOGGER.log(Level.FINER, "Requesting chunk {0} of rootChunk {1}", new Object[]{chunk, transferInfo.state});
                        ChunkRecord refChunk = MessageManager.fetchMessageChunk(transferInfo.owner, conversation, chunk, this, forceRemote);

                        // in case the chunk was already downloaded, insert it into the outgoing queue
                        // so that the transfer can proceed
                        if(refChunk != null) {
                            outgoing.offer(new ChunkEntry(refChunk));
                        }
                    }
                } else  {
                    LOGGER.log(Level.FINEST, "No more chunkContainers to transfer");
                    destroy();
                }
            } else {
                LOGGER.log(Level.FINE, "Already transferring");
            }
        }
    }

    public void setSuspended(boolean state) {
        synchronized (lock) {
            // Nothing changes once the stream is closed, or when the state is already as
            // requested.
            if (!closed && state != suspended) {
                suspended = state;
                if (suspended && throttleTask != null) {
                    throttleTask.cancel(true);
                    throttleTask = null;
                }
                // resume the transfer unless a chunk is already being awaited
                if (!suspended && !awaitingChunk) {
                    // synchronized is reentrant, so this nested call takes lock again without
                    // blocking.
                    requestNextChunk();
                }
            }
        }
    }

    @Override
    public void onConversationChanged(Conversation conversation, ActionType at, ItemType dt, List<MessageKey> messages) {

    }

    @Override
    public void onVaultChanged(ConversationId from, ItemType dt, List<ChunkRecord> noChanges, List<MessageKey> removed) {

        // A conversation-level vault change for this transfer's conversation aborts it.
        if(ItemType.conversation.equals(dt)) {

            if(from.equals(conversation)) {
                LOGGER.log(Level.FINE,"Abort {0} transfer, transfer conversation was deleted", transferInfo.state);
                abort();
                return;
            }
        }
    }

    @Override
    public void close() {
        // Unlike abort, closing neither deletes a partial file nor queues an abort event.
        LOGGER.log(Level.FINE,"Closing random access stream");
        destroy();
    }

    @Override
    public void onEndpointChangeDetail(NodeSettings endpoint, ActionType action, ItemType itemType) {

    }

    public byte[] getContents() {
        // Contents are only assembled once nothing is pending. The buffer is sized by
        // transferInfo.timestamp, and each reader in chunkReaders goes to an EventConsumer built
        // on it; otherwise null is returned.
        if(hasNoChunks()) {
            byte[] contents = new byte[(int)transferInfo.timestamp];
            chunkReaders.forEach(new EventConsumer(contents));
            return contents;
        }
        return null;
    }

    public boolean hasNoChunks() {
        return pendingChunks.isEmpty();
    }

    public void signalEnd(ChunkRecord chunk)  {
        // The argument is ignored; a ChunkEntry with a null record is the end-of-queue marker.
        outgoing.offer(new ChunkEntry(null));
    }

    /**
     * Wraps a record so a null one can travel as the end marker through LinkedBlockingQueue, which
     * rejects null elements.
     */
    public static class ChunkEntry {
        public final ChunkRecord chunk;

        public ChunkEntry(ChunkRecord ref) {
            this.chunk = ref;
        }
    }
}
