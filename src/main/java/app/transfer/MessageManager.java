package app.transfer;

import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.message2.Attachment;
import app.message2.BodyPart;
import app.message2.ContentBuilder;
import app.message2.ContentItem;
import app.message2.Listener;
import app.message2.ChunkId;
import app.message2.ChunkRef;
import app.message2.Envelope;
import app.message2.Message;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.model2.ActionType;
import app.model2.ItemType;
import app.model2.Trend;
import app.dispatch.TransactionId;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.OSAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The message store: one data map (ChunkRecord.toDataMap) a message under messagesDir/type/uuid,
 * its metadata (PeerState: viewers, votes, conversations) beside it as uuid-MetaData, the outcast
 * message list, the transfer agents, and the change events that its listeners get on the event
 * thread.
 */
public final class MessageManager {
    public static final Logger logger = Logger.getLogger(MessageManager.class.getSimpleName());

    public static final File messagesDir = new File(OSAdapter.getDataDirectory(), "messages");
    public static final File sendStatusDir = new File(OSAdapter.getDataDirectory(), "sendStatus");
    public static final File transferDir = new File(OSAdapter.getDataDirectory(), "transfers");

    /** The MCP keeps the store for others: it sends every change on and queues no UI events. */
    public static final boolean mcpMode = EntityType.mcp.equals(OSAdapter.getSettings());
    public static final EndpointID localEndpoint = EndpointManager.getSelfId();
    /** Set while the store is wiped; no event is handed on then. */
    public static volatile boolean paused;

    public static final ConcurrentMap<MessageKey, ChunkRecord> messageCache = new ConcurrentHashMap<>();
    public static final ConcurrentMap<MessageKey, PeerState> metaDataCache = new ConcurrentHashMap<>();
    public static final Set<MessageKey> outcastMessages = ConcurrentHashMap.newKeySet();

    /** Listeners of one message each. */
    public static final ConcurrentMap<MessageKey, CopyOnWriteArrayList<ChangeListener>> messageListeners = new ConcurrentHashMap<>();
    /** Listeners of every message. */
    public static final CopyOnWriteArrayList<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    /** Listeners of every transfer. */
    public static final CopyOnWriteArrayList<TransferListener> listeners = new CopyOnWriteArrayList<>();
    /** Listeners of the sending side's transfer status. */
    public static final CopyOnWriteArrayList<TransferListener> statusListeners = new CopyOnWriteArrayList<>();
    /** Running transfer agents, by their root message (by their root chunk's id when they have none, as NormeBex's). */
    public static final ConcurrentMap<Object, TransferStream> transferAgents = new ConcurrentHashMap<>();
    /** Sending transfers, by their state id. */
    public static final ConcurrentMap<Object, SendTransfer> transferStatuses = new ConcurrentHashMap<>();

    public static final BlockingQueue<ChangeEvent> eventQueue = new LinkedBlockingQueue<>();
    /** The media markers (playback positions), kept in the file mediaMarkers beside the messages. */
    public static final RangeCache mediaMarkers = new RangeCache();

    static {
        messagesDir.mkdirs();
        sendStatusDir.mkdirs();
        transferDir.mkdirs();
        loadOutcastMessages();
        File markers = new File(messagesDir, "mediaMarkers");
        if (markers.isFile()) mediaMarkers.entries.putAll(RangeCache.fromDataMap(new JsonObject(readText(markers))).entries);
        Thread dispatcher = new Thread(MessageManager::dispatchEvents, "Message event thread");
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    private MessageManager() {
    }

    // ---- the store ----

    public static File getMessageFile(MessageKey key, boolean create) {
        File dir = new File(messagesDir, key.type.toString());
        if (create) dir.mkdirs();
        return new File(dir, key.uuid.toString());
    }

    public static File getMetaDataFile(MessageKey key) {
        return new File(getMessageFile(key, false).getPath() + "-MetaData");
    }

    /** The record, from the cache or its file; null when neither holds it. */
    public static ChunkRecord findMessage(MessageKey key) {
        ChunkRecord cached = messageCache.get(key);
        if (cached != null) return cached;
        File file = getMessageFile(key, false);
        if (!file.isFile()) return null;
        try {
            ChunkRecord record = ChunkRecord.fromDataMap(new JsonObject(readText(file)));
            messageCache.put(key, record);
            return record;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Unreadable message " + key, e);
            return null;
        }
    }

    public static ChunkRecord find(MessageKey key, boolean touch) {
        return getMessage(key, touch);
    }

    /** The stored record; touch counts the access and stamps its time. */
    public static ChunkRecord getMessage(MessageKey key, boolean touch) {
        ChunkRecord record = findMessage(key);
        if (record != null && touch) {
            record.accessCount++;
            record.lastUsedTime = OSAdapter.getTimestamp();
        }
        return record;
    }

    /** The stored record, or null; unlike getMessage it never throws on a bad key. */
    public static ChunkRecord recoverMessage(MessageKey key) {
        if (key == null) return null;
        try {
            return findMessage(key);
        } catch (RuntimeException e) {
            logger.log(Level.FINE, "Could not recover message " + key, e);
            return null;
        }
    }

    /** The records of the keys that the store holds, in the keys' order. */
    public static List<ChunkRecord> getMessages(Collection<MessageKey> keys, boolean touch) {
        List<ChunkRecord> records = new ArrayList<>();
        for (MessageKey key : keys) {
            ChunkRecord record = getMessage(key, touch);
            if (record != null) records.add(record);
        }
        return records;
    }

    public static void saveMessage(ChunkRecord record) {
        record.modifiedTime = OSAdapter.getTimestamp();
        messageCache.put(record.key, record);
        writeText(getMessageFile(record.key, true), record.toDataMap().toString(0));
    }

    /**
     * Stores a record that a peer sent: a newer one replaces the held one and its listeners hear
     * of it; transport sends it on to the other members.
     */
    public static boolean putMessage(ChunkRecord record, boolean transport) {
        if (outcastMessages.contains(record.key)) return false;
        ChunkRecord held = findMessage(record.key);
        if (held != null && held.lastUsedTime >= record.lastUsedTime) return false;
        messageCache.put(record.key, record);
        writeText(getMessageFile(record.key, true), record.toDataMap().toString(0));
        queueEvent(ChangeEvent.forChange(record, held == null ? ActionType.add : ActionType.update, ItemType.message));
        if (transport) sendMessageToPeers(record.key, app.dispatch.Message.newPutMessage(record));
        return true;
    }

    /**
     * Builds a new record in the conversation, written by this endpoint, saves it, tells the
     * listeners and adds it to the conversation (under parent, if given).
     */
    public static ChunkRecord createMessage(ConversationId conversationId, Message message, PacketType kind,
                                            boolean transport, MessageKey parent) {
        Conversation conversation = ConversationManager.getConversation(conversationId);
        if (conversation == null) return null;
        ChunkRecord record = new ChunkRecord(conversation, EndpointManager.getSelf(), message, kind, transport);
        saveMessage(record);
        queueEvent(ChangeEvent.forChange(record, ActionType.add, ItemType.message));
        ConversationManager.addChildMessage(conversationId, parent, record, OSAdapter.getTimestamp());
        return record;
    }

    public static boolean updateMessageContent(MessageKey key, Message content, long timestamp, boolean transport) {
        ChunkRecord record = findMessage(key);
        if (record == null || record.lastUsedTime > timestamp) return false;
        record.descriptor = content;
        record.lastUsedTime = timestamp;
        saveMessage(record);
        queueEvent(ChangeEvent.forChange(record, ActionType.update, ItemType.message));
        if (transport) sendMessageToPeers(key, app.dispatch.Message.newPutMessage(record));
        return true;
    }

    /** The message's attributes, when the change is not older than the record; transport sends it on to the members. */
    public static boolean updateAttributes(MessageKey key, ConcurrentMap<app.subscription3.Currency, String> attributes, long timestamp, boolean transport) {
        ChunkRecord record = findMessage(key);
        if (record == null || attributes == null || record.lastUsedTime > timestamp || record.attributes.equals(attributes)) return false;
        record.attributes.clear();
        record.attributes.putAll(attributes);
        record.lastUsedTime = timestamp;
        saveMessage(record);
        queueEvent(ChangeEvent.forChange(record, ActionType.update, ItemType.message));
        if (transport) {
            app.dispatch.Message update = new app.dispatch.Message();
            update.command = app.dispatch.Message.Command.updateMessageAttributes;
            update.messageId = key;
            update.attributes = attributes;
            update.timestamp = timestamp;
            sendMessageToPeers(key, update);
        }
        return true;
    }


    /** Bytes of a file held by one chunk record (a root chunk's entries step by this). */
    public static final int CHUNK_SIZE = 65536;

    /**
     * Stores the builder's content as chunk records (CHUNK_SIZE bytes each, written by this
     * endpoint) and builds their root chunk: its id is the builder's, its size the bytes stored. The
     * content gets the root chunk as a part, and the thumbnail (if any) as a part that the root
     * chunk names. The listener hears of each chunk (onChunk: number, bytes so far, chunk size), of
     * the end (onSkip: total) or of a failure (onBegin), after which the chunks stored so far are
     * removed and null is returned. owner is the message the chunks belong to, if any.
     */
    public static Envelope createRootChunk(ChunkRecord owner, ContentBuilder builder, Listener listener,
                                           Conversation conversation, Message content) {
        return writeRootChunk(owner, builder, listener, conversation, content, new ArrayList<>());
    }

    /** createRootChunk, which also hands back the chunk records it stored (in chunks). */
    public static Envelope writeRootChunk(ChunkRecord owner, ContentBuilder builder, Listener listener,
                                   Conversation conversation, Message content, List<ChunkRecord> chunks) {
        ChunkId rootId = builder.properties;
        Envelope root = new Envelope(rootId);
        root.name = builder.name;
        root.status = builder.fileType;
        root.owner = localEndpoint;
        long total = 0L;
        try (InputStream in = builder.data != null ? new ByteArrayInputStream(builder.data) : builder.stream) {
            if (in == null) throw new IOException("no content for " + builder.name);
            byte[] block = new byte[CHUNK_SIZE];
            int read;
            while ((read = in.readNBytes(block, 0, CHUNK_SIZE)) > 0) {
                Attachment part = new Attachment();
                part.key = owner != null ? owner.key : null;
                part.fileType = builder.fileType;
                part.data = Arrays.copyOf(block, read);
                ChunkRecord chunk = new ChunkRecord(conversation, EndpointManager.getSelf(), new Message(new BodyPart(part)),
                        PacketType.chunk, false);
                saveMessage(chunk);
                chunks.add(chunk);
                root.entries.add(new ChunkRef(chunk.key, total));
                total += read;
                if (listener != null) listener.onChunk(rootId, chunks.size(), total, read);
            }
        } catch (IOException | RuntimeException e) {
            logger.log(Level.WARNING, "Root chunk " + rootId + " could not be created", e);
            for (ChunkRecord chunk : chunks) removeMessage(chunk.key);
            if (listener != null) listener.onBegin(rootId);
            return null;
        }
        root.timestamp = total;
        if (builder.thumbnail != null) {
            root.encoding = "tn-" + rootId;
            BodyPart thumbnail = new BodyPart(builder.thumbnailType, builder.thumbnail);
            thumbnail.label = root.encoding;
            content.addPart(thumbnail);
        }
        content.addPart(new BodyPart(root));
        if (listener != null) listener.onSkip(rootId, total);
        return root;
    }

    /**
     * An attachment of the conversation: its root chunk goes into the conversation's content, which
     * is saved; null when the conversation is unknown or the chunks could not be stored.
     */
    public static ContentItem createAttachment(ConversationId conversationId, ContentBuilder builder, Listener listener) {
        Conversation conversation = ConversationManager.getConversation(conversationId);
        if (conversation == null) return null;
        if (conversation.contentRef == null) conversation.contentRef = new Message();
        List<ChunkRecord> chunks = new ArrayList<>();
        Envelope root = writeRootChunk(null, builder, listener, conversation, conversation.contentRef, chunks);
        if (root == null) return null;
        ConversationManager.saveConversation(conversation);
        return new ContentItem(root, chunks);
    }

    /**
     * Puts a named body part into the message's content here (the part under that name, if any,
     * is replaced), saves the record and tells the listeners. The change stays on this endpoint:
     * it is how the app keeps its own state, such as a notification's, on a local message.
     */
    public static boolean setContentPart(MessageKey key, String name, BodyPart part) {
        ChunkRecord record = findMessage(key);
        if (record == null || part == null) return false;
        if (record.descriptor == null) record.descriptor = new Message();
        BodyPart previous = record.descriptor.getPartByName(name);
        if (previous != null) record.descriptor.removePart(previous);
        part.label = name;
        record.descriptor.addPart(part);
        record.modifiedTime = OSAdapter.getTimestamp();
        saveMessage(record);
        queueEvent(ChangeEvent.forChange(record, ActionType.update, ItemType.message));
        return true;
    }

    /**
     * A member federation's transfer status of a message sent from here: the send status (by the
     * envelope's state) keeps the bytes it acknowledged (the status's timestamp), unless older and
     * not forced, and the listeners hear the progress.
     */
    public static boolean updateTransferStatus(FederationID federation, ConversationId conversationId, MessageKey messageId,
                                               Envelope status, long timestamp, long version, boolean forced) {
        if (status == null || status.state == null) return false;
        SendTransfer transfer = transferStatuses.computeIfAbsent(status.state, state -> new SendTransfer(conversationId, messageId, status));
        Long acknowledged = transfer.ackOffsets.get(federation);
        if (!forced && acknowledged != null && acknowledged >= timestamp) return false;
        transfer.ackOffsets.put(federation, timestamp);
        logger.log(Level.FINER, "Transfer status {0} of {1}: {2} at {3}", new Object[]{status.state, federation, version, timestamp});
        listeners.forEach(listener -> listener.onChunkProgress(conversationId, messageId, status, federation, version, timestamp));
        return true;
    }

    /** Forgets the record and its files and tells its listeners. */
    public static void deleteMessage(MessageKey key) {
        ChunkRecord record = findMessage(key);
        removeMessage(key);
        queueEvent(record != null ? ChangeEvent.forDelete(record, key, ItemType.message) : ChangeEvent.forDeleteKey(key, ItemType.message));
    }

    /** Forgets the record and its files without telling anyone. */
    public static void removeMessage(MessageKey key) {
        messageCache.remove(key);
        metaDataCache.remove(key);
        getMessageFile(key, false).delete();
        getMetaDataFile(key).delete();
    }

    /** Drops the cached copy only; the file stays and is read again on the next get. */
    public static void discardMessage(MessageKey key) {
        messageCache.remove(key);
        metaDataCache.remove(key);
    }

    /** Marks a record removed: its body goes, the record stays so that the removal replicates. */
    public static void markRemoved(MessageKey key, boolean notify) {
        ChunkRecord record = findMessage(key);
        if (record == null) return;
        record.descriptor = null;
        record.lastUsedTime = OSAdapter.getTimestamp();
        saveMessage(record);
        if (notify) queueEvent(ChangeEvent.forDelete(record, key, ItemType.message));
    }

    // ---- metadata ----

    public static PeerState getMetaData(MessageKey key) {
        return metaDataCache.computeIfAbsent(key, MessageManager::loadMetaData);
    }

    public static PeerState getPeerState(MessageKey key) {
        return getMetaData(key);
    }

    private static PeerState loadMetaData(MessageKey key) {
        PeerState state = new PeerState();
        state.owner = key;
        File file = getMetaDataFile(key);
        if (file.isFile()) {
            JsonObject data = new JsonObject(readText(file));
            data.keys().forEach(new StateLoader(state, data, 0));
            state.owner = key;
        }
        return state;
    }

    public static void saveMetaData(PeerState state) {
        metaDataCache.put(state.owner, state);
        File file = getMetaDataFile(state.owner);
        file.getParentFile().mkdirs();
        writeText(file, state.toData().toString(0));
    }

    public static void assignConversation(MessageKey key, ConversationId conversationId) {
        PeerState state = getMetaData(key);
        if (state.conversations.addIfAbsent(conversationId)) saveMetaData(state);
    }

    public static void removeFromConversation(MessageKey key, ConversationId conversationId) {
        PeerState state = getMetaData(key);
        if (state.conversations.remove(conversationId)) saveMetaData(state);
    }

    /** The first conversation the message belongs to, or null. */
    public static ConversationId findConversationId(MessageKey key) {
        List<ConversationId> conversations = getMetaData(key).conversations;
        return conversations.isEmpty() ? null : conversations.get(0);
    }

    public static boolean addViewer(MessageKey key, FederationID viewer, long timestamp, boolean transport) {
        PeerState state = getMetaData(key);
        Long seen = state.lastSeen.get(viewer);
        if (seen != null && seen >= timestamp) return false;
        state.lastSeen.put(viewer, timestamp);
        saveMetaData(state);
        notifyMetaDataChange(key);
        if (transport) sendMessageToPeers(key, viewerCommand(app.dispatch.Message.Command.addMessageViewer, key, viewer, timestamp));
        return true;
    }

    public static boolean removeViewer(MessageKey key, FederationID viewer, long timestamp, boolean transport) {
        PeerState state = getMetaData(key);
        if (!state.removeIfOlder(viewer, timestamp)) return false;
        saveMetaData(state);
        notifyMetaDataChange(key);
        if (transport) sendMessageToPeers(key, viewerCommand(app.dispatch.Message.Command.removeMessageViewer, key, viewer, timestamp));
        return true;
    }

    private static app.dispatch.Message viewerCommand(app.dispatch.Message.Command command, MessageKey key,
                                                      FederationID viewer, long timestamp) {
        app.dispatch.Message message = new app.dispatch.Message();
        message.command = command;
        message.messageId = key;
        message.federation = viewer;
        message.timestamp = timestamp;
        return message;
    }

    private static void notifyMetaDataChange(MessageKey key) {
        ChunkRecord record = findMessage(key);
        if (record != null) queueEvent(ChangeEvent.forChange(record, ActionType.update, ItemType.message));
    }

    /** This federation's vote on the message; a newer vote replaces the held one. */
    public static boolean applyVote(ConversationId conversationId, MessageKey key, Trend vote, long timestamp, boolean transport) {
        PeerState state = getMetaData(key);
        Long diff = state.address.update(vote, timestamp);
        if (diff == null) return false;
        saveMetaData(state);
        notifyMetaDataChange(key);
        // as ConversationManager.castVote for a post: the vote to my other endpoints, its difference to the core
        if (transport) {
            Transporter.Holder.INSTANCE.sendToFederation(EndpointManager.getMyFederationId(), app.dispatch.Message.newCastMyVote(conversationId, key, vote, timestamp));
            app.dispatch.Message voteChange = new app.dispatch.Message();
            voteChange.command = app.dispatch.Message.Command.putVoteChange;
            voteChange.thread = conversationId;
            voteChange.messageId = key;
            voteChange.timestamp = diff;
            Transporter.Holder.INSTANCE.sendToReplicator(voteChange);
        }
        return true;
    }

    public static boolean voteForMessage(ConversationId conversationId, MessageKey key, Trend vote, long timestamp, boolean transport) {
        return applyVote(conversationId, key, vote, timestamp, transport);
    }

    // ---- outcast messages ----

    public static boolean addOutcastMessage(MessageKey key, boolean save) {
        boolean added = outcastMessages.add(key);
        if (added && save) saveOutcastMessages();
        return added;
    }

    /** Outcasts a message: it is forgotten, listeners hear of it, and it is never stored again. */
    public static void outcastMessage(MessageKey key, boolean transport) {
        if (!addOutcastMessage(key, true)) return;
        deleteMessage(key);
        if (transport) {
            app.dispatch.Message message = new app.dispatch.Message();
            message.command = app.dispatch.Message.Command.outcastMessage;
            message.messageId = key;
            message.timestamp = OSAdapter.getTimestamp();
            Transporter.Holder.INSTANCE.sendToReplicator(message);
        }
    }

    public static List<MessageKey> getOutcastMessageIds() {
        return new ArrayList<>(outcastMessages);
    }

    public static void saveOutcastMessages() {
        JsonArray array = new JsonArray();
        outcastMessages.forEach(key -> array.add(key.toDataMap()));
        writeText(new File(messagesDir, "outcast"), array.toString(0));
    }

    private static void loadOutcastMessages() {
        File file = new File(messagesDir, "outcast");
        if (!file.isFile()) return;
        JsonArray array = new JsonArray(readText(file));
        for (int i = 0; i < array.size(); i++) outcastMessages.add(MessageKey.fromDataMap(array.getObject(i)));
    }

    /** Deletes the chunk records of every root chunk the content refers to (a purged post's files). */
    public static void purgeHyperContent(Message content) {
        if (content == null) return;
        for (BodyPart part : content.getPartsByType("13")) {
            if (!part.hasRootChunk()) continue;
            for (ChunkRef ref : part.getRootChunk().entries) deleteMessage(ref.chunk);
        }
    }

    /** Another endpoint of mine read the message: my federation has seen it, and the conversation is read up to then. */
    public static void markRead(ConversationId conversationId, MessageKey key, long timestamp) {
        addViewer(key, EndpointManager.getMyFederationId(), timestamp, false);
        ConversationManager.markRead(conversationId, timestamp);
    }

    // ---- media markers ----

    /** Sets a media chunk's marker; when transport, my other endpoints get it too. */
    public static void setMediaMarker(ChunkId chunk, long start, long end, boolean transport) {
        if (!mediaMarkers.put(chunk, new ByteRange(start, end))) return;
        writeText(new File(messagesDir, "mediaMarkers"), mediaMarkers.toDataMap().toString(0));
        if (transport) {
            app.dispatch.Message message = new app.dispatch.Message();
            message.command = app.dispatch.Message.Command.setMediaMarker;
            message.mediaTarget = chunk;
            message.mediaRange = new ByteRange(start, end);
            Transporter.Holder.INSTANCE.sendToFederation(EndpointManager.getMyFederationId(), message);
        }
    }

    /** A marker another endpoint set. */
    public static void applyMediaRange(ChunkId chunk, long start, long end, boolean transport) {
        setMediaMarker(chunk, start, end, transport);
    }

    // ---- peers ----

    /** Sends the command to the members of every conversation that holds the message. */
    public static void sendMessageToPeers(MessageKey key, app.dispatch.Message command) {
        Transporter transporter = Transporter.Holder.INSTANCE;
        for (ConversationId conversationId : getMetaData(key).conversations) {
            Conversation conversation = ConversationManager.getConversation(conversationId);
            if (conversation == null) continue;
            for (FederationID member : conversation.getParticipants()) {
                transporter.sendToFederation(member, command);
            }
        }
    }

    /** Answers a peer's getMessage with the record, if held. */
    public static void sendMessage(EndpointID origin, TransactionId replyContext, MessageKey key) {
        ChunkRecord record = findMessage(key);
        if (record == null) {
            logger.log(Level.FINE, "Asked for unknown message {0} by {1}", new Object[]{key, origin});
            return;
        }
        app.dispatch.Message reply = app.dispatch.Message.newPutMessage(record);
        reply.replyContext = replyContext;
        Transporter.Holder.INSTANCE.sendReply(origin, reply);
    }

    /**
     * A transfer's chunk: the held record, unless forceRemote and its owner is another node; otherwise (or when
     * missing) it is asked of the owner, and its arrival (putMessage) reaches the transfer as a change event.
     */
    public static ChunkRecord fetchMessageChunk(EndpointID owner, ConversationId conversationId, MessageKey key,
                                                TransferStream stream, boolean forceRemote) {
        if (!forceRemote || localEndpoint.equals(owner)) {
            ChunkRecord held = findMessage(key);
            if (held != null) return held;
        }
        addListener(stream, key);
        app.dispatch.Message request = new app.dispatch.Message();
        request.command = app.dispatch.Message.Command.getMessage;
        request.messageId = key;
        request.timestamp = OSAdapter.getTimestamp();
        request.origin = localEndpoint;
        // the MCP reaches a phone through its replicator, which hands the request on (replicatePayload)
        Transporter.Holder.INSTANCE.sendMessage(owner, mcpMode ? app.dispatch.Message.replicatePayload(java.util.Collections.singletonList(owner), request) : request);
        return null;
    }

    // ---- transfers ----

    public static TransferStream createTransferAgent(ConversationId conversationId, MessageKey rootKey, Envelope rootChunk,
                                                     ChunkSourceType accessMode, String path, boolean overwrite, boolean forceRemote) {
        TransferStream stream = new TransferStream(conversationId, rootKey, rootChunk, accessMode, path, overwrite, forceRemote);
        transferAgents.put(agentKey(stream), stream);
        saveTransferAgent(stream);
        return stream;
    }

    public static void saveTransferAgent(TransferStream stream) {
        if (stream.rootMessage == null) return;
        writeText(new File(transferDir, stream.rootMessage.uuid.toString()), stream.toString());
    }

    private static Object agentKey(TransferStream stream) {
        return stream.rootMessage != null ? stream.rootMessage : stream.transferInfo.state;
    }

    public static void removeTransferAgent(TransferStream stream) {
        transferAgents.remove(agentKey(stream));
        if (stream.rootMessage == null) return;
        new File(transferDir, stream.rootMessage.uuid.toString()).delete();
    }

    // ---- listeners and events ----

    public static void addListener(ChangeListener listener, MessageKey key) {
        messageListeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    public static void removeListener(ChangeListener listener, MessageKey key) {
        messageListeners.computeIfPresent(key, new app.model2.CacheSelector(listener));
    }

    public static void queueEvent(ChangeEvent event) {
        eventQueue.offer(event);
    }

    private static void dispatchEvents() {
        while (true) {
            try {
                ChangeEvent event = eventQueue.take();
                if (paused) continue;
                if (event.type == ChangeEvent.Type.change || event.type == ChangeEvent.Type.delete) {
                    List<ChangeListener> own = messageListeners.get(event.key);
                    if (own != null) own.forEach(event::notify);
                    changeListeners.forEach(event::notify);
                } else {
                    listeners.forEach(event::notify);
                    statusListeners.forEach(event::notify);
                }
            } catch (InterruptedException e) {
                logger.log(Level.INFO, "Message event thread stopped");
                return;
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "A message listener failed", e);
            }
        }
    }

    // ---- files ----

    private static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void writeText(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
