/*
 * Bundles one deferred action into a Runnable so it can be handed to an executor or event loop.
 * Each constructor stores a fixed id and three arguments, and run switches on that id to cast the
 * arguments back and perform the action. The smaller ids forward camera, emoji-metadata and
 * media-player events to the objects that own them. Id 9 handles the first packet on a relay
 * server session, id 10 handles the first salutation packet, and id 11 pushes database state to a
 * peer. Depending on what the packet carries, sessions for ids 9 and 10 may be advanced, answered
 * with a one-character reply such as "-" or "*", or destroyed.
 */
package app.dispatch2;

import androidx.camera.camera2.internal.Camera2CameraInfoImpl;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.emoji2.text.EmojiCompat;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.common.collect.ImmutableList;
import app.dispatch.Envelope;
import app.dispatch.FibEvent;
import app.dispatch.Message;
import app.dispatch.RelayPacket;
import app.dispatch.ServerSession;
import app.dispatch.Timeouts;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.FederationRegistry;
import app.endpoint.MembershipState;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import app.keystore.SecurityManager;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import app.messaging.ConversationId;
import app.salutation.Navigator;
import app.salutation.SalutationServerHandler;
import com.google.android.exoplayer2.Format;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;
import app.sync.DecisionReason;
import app.telemetry.TelemetryEvent;
import app.text.JsonObject;
import app.text.ReaderException;
import app.util.UtilsKt;
import app.video.events.VideoRendererEventListener;
import app.wire.OSAdapter;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundInvoker;
import io.netty.handler.timeout.IdleStateHandler;

import java.text.MessageFormat;
import java.util.AbstractCollection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Runnable that performs one of several deferred actions, selected by {@link #id}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run and is set only by the constructors, which use 0, 2, 4, 5, 6, 7,
     * 8, 9, 10 and 11. Any value without its own case, 11 included, runs the default branch.
     */
    public final int id;
    /**
     * Holds the first constructor argument. Its runtime type depends on id, and run casts it back,
     * so each constructor's pairing of id and argument types must be kept.
     */
    public final Object obj1;
    /**
     * Second constructor argument, cast back in run to the type its id expects.
     */
    public final Object obj2;
    /**
     * Third constructor argument; for ids 9 and 10 this is the Netty channel context whose
     * pipeline run rewrites.
     */
    public final Object obj3;

    /**
     * Run as id 0: the callback is registered with the camera's session together with its
     * executor.
     */
    public DispatchTask(Camera2CameraInfoImpl flowKey, Executor executor, CameraCaptureCallback callback) {
        this.id = 0;
        this.obj1 = flowKey;
        this.obj2 = executor;
        this.obj3 = callback;
    }

    /**
     * Run as id 2: the loader is started with the callback, and then the given pool is shut down.
     * Within run the pool is not passed to the loader.
     */
    public DispatchTask(EmojiCompat.MetadataRepoLoader loader, EmojiCompat.MetadataRepoLoaderCallback loaderCallback, ThreadPoolExecutor threadPoolExecutor) {
        this.id = 2;
        this.obj1 = loader;
        this.obj2 = loaderCallback;
        this.obj3 = threadPoolExecutor;
    }

    /**
     * Run as id 4: the builder is frozen into an immutable queue at run time rather than at
     * construction, so entries added to it before the task runs are included.
     */
    public DispatchTask(AnalyticsCollector playerHandle, ImmutableList.Builder<MediaSource.MediaPeriodId> builder, MediaSource.MediaPeriodId lastId) {
        this.id = 4;
        this.obj1 = playerHandle;
        this.obj2 = builder;
        this.obj3 = lastId;
    }

    /**
     * Run as id 5: forwards the new audio input format and decoder reuse details through the
     * dispatcher's inputFormatChanged.
     */
    public DispatchTask(AudioRendererEventListener.EventDispatcher dispatcher, Format format, DecoderReuseEvaluation details) {
        this.id = 5;
        this.obj1 = dispatcher;
        this.obj2 = format;
        this.obj3 = details;
    }

    /**
     * Run as id 6: reports the exception to the listener, together with the window index and media
     * period id read from the dispatcher when run executes.
     */
    public DispatchTask(DrmSessionEventListener.EventDispatcher dispatcher, DrmSessionEventListener listener, Exception exception) {
        this.id = 6;
        this.obj1 = dispatcher;
        this.obj2 = listener;
        this.obj3 = exception;
    }

    /**
     * Run as id 7: reports the load data to the listener as a downstream format change, using the
     * dispatcher's window index and media period id at run time.
     */
    public DispatchTask(MediaSourceEventListener.EventDispatcher dispatcher, MediaSourceEventListener listener, MediaLoadData loadData) {
        this.id = 7;
        this.obj1 = dispatcher;
        this.obj2 = listener;
        this.obj3 = loadData;
    }

    /**
     * Run as id 8: the dispatcher's listener receives the format twice, first through
     * onFormatChanged and then, with the reuse details, through onInputFormatChanged.
     */
    public DispatchTask(VideoRendererEventListener.EventDispatcher eventDispatcher, Format format, DecoderReuseEvaluation details) {
        this.id = 8;
        this.obj1 = eventDispatcher;
        this.obj2 = format;
        this.obj3 = details;
    }

    /**
     * Run as id 9: json is the text of the first relay packet received on the session, and the
     * context is the channel it arrived on.
     */
    public DispatchTask(ServerSession serverSession, String json, ChannelHandlerContext channelHandlerContext) {
        this.id = 9;
        this.obj1 = serverSession;
        this.obj2 = json;
        this.obj3 = channelHandlerContext;
    }

    /**
     * Run as id 10: json is the salutation packet text, and the context is its channel.
     */
    public DispatchTask(SalutationServerHandler salutationServerHandler, String json, ChannelHandlerContext channelHandlerContext) {
        this.id = 10;
        this.obj1 = salutationServerHandler;
        this.obj2 = json;
        this.obj3 = channelHandlerContext;
    }

    /**
     * Run as id 11, through the default branch: sends the local database state for the given
     * federation to the endpoint if the transporter reports it up, and otherwise only logs.
     */
    public DispatchTask(DatabaseVersionSynchronizer databaseVersionSynchronizer, EndpointID endpointID, FederationID federationID) {
        this.id = 11;
        this.obj1 = databaseVersionSynchronizer;
        this.obj2 = endpointID;
        this.obj3 = federationID;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                Camera2CameraInfoImpl flowKey = (Camera2CameraInfoImpl) this.obj1;
                Executor executor = (Executor) this.obj2;
                CameraCaptureCallback callback = (CameraCaptureCallback) this.obj3;
                // CameraX keeps the callback together with its executor for the camera's session.
                flowKey.addSessionCaptureCallback(executor, callback);
                return;
            case 2:
                EmojiCompat.MetadataRepoLoader loader = (EmojiCompat.MetadataRepoLoader) this.obj1;
                EmojiCompat.MetadataRepoLoaderCallback loaderCallback = (EmojiCompat.MetadataRepoLoaderCallback) this.obj2;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.obj3;
                // The loader runs the load on its own; a failure to start it reaches the callback.
                // This executor has no further work either way and is shut down.
                Objects.requireNonNull(loader);
                try {
                    loader.load(loaderCallback);
                } catch (Throwable throwable) {
                    loaderCallback.onFailed(throwable);
                }
                threadPoolExecutor.shutdown();
                return;
            case 4:
                AnalyticsCollector playerHandle = (AnalyticsCollector) this.obj1;
                ImmutableList.Builder<MediaSource.MediaPeriodId> builder = (ImmutableList.Builder<MediaSource.MediaPeriodId>) this.obj2;
                MediaSource.MediaPeriodId lastId = (MediaSource.MediaPeriodId) this.obj3;
                // The queue is handed over frozen; lastId (the period being read) may be null.
                playerHandle.updateMediaPeriodQueueInfo(builder.build(), lastId);
                return;
            case 5:
                ((AudioRendererEventListener.EventDispatcher) this.obj1).inputFormatChanged((Format) this.obj2, (DecoderReuseEvaluation) this.obj3);
                return;
            case 6:
                DrmSessionEventListener.EventDispatcher errorDispatcher = (DrmSessionEventListener.EventDispatcher) this.obj1;
                ((DrmSessionEventListener) this.obj2).onDrmSessionManagerError(errorDispatcher.windowIndex, errorDispatcher.mediaPeriodId, (Exception) this.obj3);
                return;
            case 7:
                MediaSourceEventListener.EventDispatcher sourceDispatcher = (MediaSourceEventListener.EventDispatcher) this.obj1;
                ((MediaSourceEventListener) this.obj2).onDownstreamFormatChanged(sourceDispatcher.windowIndex, sourceDispatcher.mediaPeriodId, (MediaLoadData) this.obj3);
                return;
            case 8:
                ((VideoRendererEventListener.EventDispatcher) this.obj1).listener.onFormatChanged((Format) this.obj2);
                ((VideoRendererEventListener.EventDispatcher) this.obj1).listener.onInputFormatChanged((Format) this.obj2, (DecoderReuseEvaluation) this.obj3);
                return;
            case 9:
                ServerSession serverSession = (ServerSession) this.obj1;
                String packetJson = (String) this.obj2;
                ChannelHandlerContext channelHandlerContext = (ChannelHandlerContext) this.obj3;
                // Checked first so that a null session fails here, before any parsing or logging
                // is done through it.
                Objects.requireNonNull(serverSession);
                RelayPacket packet;
                // A malformed packet ends the session, and nothing is written back to the peer.
                try {
                    packet = RelayPacket.fromJson(new JsonObject(packetJson));
                } catch (ReaderException e) {
                    serverSession.log(Level.WARNING, "JSON Error");
                    serverSession.destroy();
                    return;
                }
                EndpointID source = packet.source;
                FederationRegistry federationRegistry = EndpointManager.federationJournal;
                // A null source skips the lookup, so such a packet never takes the outcast branch.
                NodeSettings endpoint = source == null ? null : EndpointManager.getEndpoint(source);
                // Only a known source whose federation the journal marks as outcast takes the else
                // branch; all other packets go on to the zombie check.
                if (endpoint == null || !federationRegistry.isOutcasted(endpoint.identity.federationId)) {
                    // Zombie case: the source is not a known endpoint, or the packet is addressed
                    // to an id other than DEFAULT_ID. The connect path needs both tests to pass.
                    if (!EndpointManager.hasEndpoint(source) || !ServerSession.DEFAULT_ID.equals(packet.destination)) {
                        Level level = Level.WARNING;
                        // Arguments for the log line: {0} is true when the source is unknown, and
                        // {1} is true when the destination does not match.
                        Object[] objArr = {!EndpointManager.hasEndpoint(source), !ServerSession.DEFAULT_ID.equals(packet.destination)};
                        if (ServerSession.logger.isLoggable(level)) {
                            serverSession.log(level, MessageFormat.format("Sentinel detected ZOMBIE =====> {0}/{1}", objArr));
                        }
                        OSAdapter osAdapter = OSAdapter.getInstance();
                        EndpointID selfId = EndpointManager.getSelfId();
                        // Telemetry event type 13 carries the rejected source as its payload. The
                        // reason is zombie here and outcast in the branch below.
                        TelemetryEvent telemetryEvent = new TelemetryEvent(13);
                        telemetryEvent.payload = source;
                        telemetryEvent.kind = DecisionReason.zombie;
                        osAdapter.notifySystemEvent(selfId, telemetryEvent);
                        // With tracing off the session is dropped at once. With tracing on it is
                        // kept, and the peer is sent "*\n" instead if a channel context is set.
                        if (!ServerSession.traceEnabled) {
                            serverSession.log(level, "Ignoring zombie, rejecting connection");
                            serverSession.destroy();
                            return;
                        }
                        ChannelOutboundInvoker outbound = serverSession.context;
                        if (outbound == null) {
                            return;
                        }
                        outbound.writeAndFlush("*\n", outbound.voidPromise());
                        return;
                    } else {
                        // A null envelope means the payload could not be extracted, and the
                        // session ends.
                        Envelope envelope = packet.decrypt();
                        if (envelope == null) {
                            serverSession.log(Level.WARNING, "Guardian was unable to extract a payload from the packet, probably a crypto error");
                            serverSession.destroy();
                            return;
                        }
                        Message message = envelope.command;
                        // The first pipeline handler is swapped for a keep-alive timer: reader
                        // idle after 60 s, writer idle after 30 s, and no all-idle limit. This
                        // happens before the command check, so it also applies to non-connect
                        // messages.
                        channelHandlerContext.channel().pipeline().removeFirst();
                        channelHandlerContext.channel().pipeline().addFirst("keepAliveTimer", new IdleStateHandler(60, 30, 0, TimeUnit.SECONDS));
                        // Any command other than connect leaves the session open with no reply.
                        if (message.command != Message.Command.connect) {
                            return;
                        }
                        serverSession.counterPartyId = packet.source;
                        // When tracing is on, a hybrid token must be acquired for the peer before
                        // the session is marked registered; if none is granted, the session is
                        // destroyed.
                        if (ServerSession.traceEnabled) {
                            if (!Transporter.Holder.INSTANCE.acquireHybridToken(serverSession.counterPartyId)) {
                                serverSession.log(Level.INFO, "Peer to peer limit exceeded");
                                serverSession.destroy();
                                return;
                            }
                            serverSession.registered = true;
                        }
                        // The session needs a fib entry for the peer. A missing entry is waited
                        // for only when the peer is a known, non-transient endpoint; otherwise the
                        // session ends at once.
                        serverSession.channelReceiver = serverSession.server.getFibEntry(serverSession.counterPartyId);
                        if (serverSession.channelReceiver == null) {
                            NodeSettings counterParty = EndpointManager.getEndpoint(serverSession.counterPartyId);
                            if (counterParty == null || counterParty.isTransient()) {
                                Level level = Level.WARNING;
                                if (counterParty == null) {
                                    serverSession.log(level, "No fib Entry for this counterParty, counterParty is null");
                                } else {
                                    serverSession.logFormatted(level, "No fib Entry for this counterParty {0}", serverSession.counterPartyId);
                                }
                                serverSession.destroy();
                                return;
                            }
                            // The deadline is now plus 500 ms, because
                            // TimeUnit.MILLISECONDS.toMillis leaves 500 unchanged.
                            long deadline = OSAdapter.getTimestamp() + TimeUnit.MILLISECONDS.toMillis(500);
                            // Poll until the fib entry appears or the deadline passes
                            while (OSAdapter.getTimestamp() < deadline
                                    && (serverSession.channelReceiver = serverSession.server.getFibEntry(serverSession.counterPartyId)) == null) {
                            }
                            // Null after the loop means the deadline passed without an entry
                            // appearing.
                            if (serverSession.channelReceiver == null) {
                                serverSession.log(Level.WARNING, "No fib Entry for this counterParty after waiting");
                                serverSession.destroy();
                                return;
                            }
                        }
                        // The signet found for the packet's sender goes into the reply packet
                        // built below; without one the session ends.
                        Signet signet = SecurityManager.Holder.INSTANCE.findSender(packet);
                        if (signet == null) {
                            serverSession.log(Level.WARNING, "No signet for counterParty");
                            serverSession.destroy();
                            return;
                        }
                        serverSession.log(Level.FINER, "received connect command");
                        // State 2 is set before the reply is written and before the fib event is
                        // routed.
                        serverSession.state = 2;
                        // The reply is a connect message from DEFAULT_ID to the peer, serialised
                        // to text and written raw.
                        serverSession.writeRaw(new RelayPacket(ServerSession.DEFAULT_ID, serverSession.counterPartyId, signet, Message.newConnect(null, false).toString()).toString());
                        serverSession.log(Level.FINER, "sending connectCommand, now connected");
                        // Tells the server that the peer is connected through this session,
                        // passing on the connect parameters from the peer's message.
                        serverSession.server.routeFibEntry(new FibEvent(serverSession.counterPartyId, FibEvent.EventType.serverConnected, serverSession, message.connectParams));
                        return;
                    }
                } else {
                    // Outcast branch: a type-13 telemetry event with reason outcast is raised, and
                    // the peer is sent "-\n" if a context exists. The session is not destroyed
                    // here.
                    OSAdapter osAdapter = OSAdapter.getInstance();
                    EndpointID selfId = EndpointManager.getSelfId();
                    TelemetryEvent telemetryEvent = new TelemetryEvent(13);
                    telemetryEvent.payload = source;
                    telemetryEvent.kind = DecisionReason.outcast;
                    osAdapter.notifySystemEvent(selfId, telemetryEvent);
                    ChannelOutboundInvoker outbound = serverSession.context;
                    if (outbound == null) {
                        return;
                    }
                    outbound.writeAndFlush("-\n", outbound.voidPromise());
                    return;
                }
            case 10:
                SalutationServerHandler salutationServerHandler = (SalutationServerHandler) this.obj1;
                String salutationJson = (String) this.obj2;
                ChannelHandlerContext handlerContext = (ChannelHandlerContext) this.obj3;
                Objects.requireNonNull(salutationServerHandler);
                try {
                    // Parsing and decryption share one try block. Only a ReaderException is
                    // caught, and it destroys the session.
                    RelayPacket salutation = RelayPacket.fromJson(new JsonObject(salutationJson));
                    Envelope envelope = salutation.decrypt();
                    // A null envelope is only logged here; control then falls through to the
                    // destroy call after the branches.
                    if (envelope == null) {
                        salutationServerHandler.logSession(Level.WARNING, "Guardian was unable to extract payload container");
                    } else if (SalutationServerHandler.nullPeer.equals(salutation.destination)) {
                        Message request = envelope.command;
                        Message.Command command = request.command;
                        Level level = Level.FINEST;
                        salutationServerHandler.logFormatted(level, "Extracted payload with command {0}", command);
                        // Only requestRelationship is handled; any other command is logged as
                        // unexpected and the session is destroyed.
                        if (Message.Command.requestRelationship.equals(command)) {
                            // The first pipeline handler is replaced by a writer-idle timer of
                            // acceptWaitMillis milliseconds, so the exchange has that long before
                            // a write-idle event fires.
                            handlerContext.channel().pipeline().removeFirst();
                            handlerContext.channel().pipeline().addFirst("timeToWaitForAccept", new IdleStateHandler(0, Timeouts.acceptWaitMillis, 0, TimeUnit.MILLISECONDS));
                            NodeSettings nodeSettings = request.endpoint;
                            FederationID federationId = nodeSettings.identity.federationId;
                            boolean isEnabled = request.isEnabled();
                            ConversationId conversationId = request.thread;
                            // Requests whose isEnabled returns false are processed below. When it
                            // returns true, a type-10 telemetry event with reason
                            // discoveryNotEnabled is raised and the session is destroyed.
                            if (!isEnabled) {
                                Level detailLevel = Level.FINER;
                                Object[] requestArgs = {federationId, nodeSettings.identity.endpointId};
                                if (SalutationServerHandler.log.isLoggable(detailLevel)) {
                                    salutationServerHandler.logSession(detailLevel, MessageFormat.format("Request is from {0}:{1}", requestArgs));
                                }
                                // An outcast federation is rejected with "-\n". Both this path and
                                // the handled paths return without destroying the session.
                                if (!EndpointManager.federationJournal.isOutcasted(federationId)) {
                                    salutationServerHandler.logFormatted(level, "{0} is not an outcast", federationId);
                                    // If the federation has no earliest member, or that member is
                                    // not in the normal state, the request is treated as a new
                                    // relationship. Otherwise it is an existing one and is
                                    // answered directly.
                                    NodeSettings earliestMember = EndpointManager.getEarliestMember(federationId);
                                    // peerId is set before branching, so it is already in place
                                    // when handleRelationshipRequest receives this handler.
                                    salutationServerHandler.peerId = salutation.source;
                                    if (earliestMember == null || !MembershipState.normal.equals(earliestMember.state)) {
                                        salutationServerHandler.logFormatted(detailLevel, "Detected new relationship with {0}", federationId);
                                        Navigator.INSTANCE.handleRelationshipRequest(salutationServerHandler, nodeSettings, false, conversationId);
                                    } else {
                                        NodeSettings self = EndpointManager.getSelf();
                                        // A request that carries this node's own endpoint id gets
                                        // no reply and causes no endpoint update.
                                        if (!nodeSettings.identity.endpointId.equals(self.identity.endpointId)) {
                                            // On replicator or MCP nodes, the requester is passed
                                            // to recycleCounterParty before its record is applied.
                                            if (self.isReplicator() || self.isMcp()) {
                                                Transporter.Holder.INSTANCE.recycleCounterParty(nodeSettings);
                                            }
                                            NodeSettings existing = EndpointManager.getEndpoint(nodeSettings.identity.endpointId);
                                            // A stored record is overwritten only when it is in
                                            // the normal state. Records in any other state are
                                            // kept, and the skip is logged.
                                            if (existing == null || existing.isNormal()) {
                                                EndpointManager.applyEndpoint(nodeSettings);
                                            } else {
                                                Level infoLevel = Level.INFO;
                                                Object[] existingArgs = {existing, existing.state.name()};
                                                if (SalutationServerHandler.log.isLoggable(infoLevel)) {
                                                    salutationServerHandler.logSession(infoLevel, MessageFormat.format("Not putting endpoint, oldEndpoint = {0}, state = {1}", existingArgs));
                                                }
                                            }
                                            salutationServerHandler.logFormatted(detailLevel, "Vortex detected existing relationship with {0}", federationId);
                                            // The reply carries this node's settings and is
                                            // addressed from its endpoint id to the requester's
                                            // identity.
                                            Message reply = new Message();
                                            reply.command = Message.Command.requestRelationshipReply;
                                            reply.endpoint = self;
                                            salutationServerHandler.write(new RelayPacket(self.identity.endpointId, nodeSettings.identity, reply).toString());
                                            // After the reply, the requester is added to the
                                            // community under the request's thread.
                                            Navigator.INSTANCE.addToCommunity(nodeSettings, conversationId);
                                        }
                                    }
                                    // Both relationship paths return here and leave the session
                                    // open.
                                    return;
                                }
                                salutationServerHandler.logFormatted(Level.FINE, "Sentinel rejecting requestRelationship from {0} - OUTCAST", federationId);
                                salutationServerHandler.write("-\n");
                                return;
                            }
                            OSAdapter osAdapter = OSAdapter.getInstance();
                            EndpointID selfId = EndpointManager.getSelfId();
                            TelemetryEvent telemetryEvent = new TelemetryEvent(10);
                            telemetryEvent.error = federationId;
                            telemetryEvent.kind = DecisionReason.discoveryNotEnabled;
                            osAdapter.notifySystemEvent(selfId, telemetryEvent);
                        } else {
                            salutationServerHandler.logFormatted(Level.WARNING, "Sentinel detected unexpected command: {0}", command);
                        }
                    } else {
                        salutationServerHandler.write("*\n");
                        salutationServerHandler.logFormatted(Level.WARNING, "Sentinel detected possible zombie salutation from {0}", salutation.source);
                        return;
                    }
                    // Reached after an undecryptable packet, an unexpected command, or a request
                    // whose isEnabled returned true.
                    salutationServerHandler.destroy();
                    return;
                } catch (ReaderException e) {
                    salutationServerHandler.logFault(Level.FINEST, "JSON Error", e);
                    salutationServerHandler.destroy();
                    return;
                }
            default:
                DatabaseVersionSynchronizer databaseVersionSynchronizer = (DatabaseVersionSynchronizer) this.obj1;
                EndpointID endpointID = (EndpointID) this.obj2;
                FederationID federationID = (FederationID) this.obj3;
                Transporter transporter = Transporter.Holder.INSTANCE;
                // Nothing is gathered unless the transporter reports the endpoint up, so a down
                // peer costs only a log line.
                if (transporter.isEndpointUp(endpointID)) {
                    DatabaseVersionSynchronizer.LOG.log(Level.FINER, "Starting autonomic state synchronization with {0}", endpointID);
                    // State is gathered when the task runs rather than when it was created, so it
                    // reflects the database at send time.
                    DatabaseState databaseState = databaseVersionSynchronizer.gatherDatabaseState(federationID);
                    Message syncMessage = new Message();
                    syncMessage.command = Message.Command.synchronizeState;
                    // Sender and peer are left null; only the command and the database state are
                    // filled in.
                    syncMessage.sender = null;
                    syncMessage.peer = null;
                    syncMessage.databaseState = databaseState;
                    transporter.sendMessage(endpointID, syncMessage);
                    return;
                }
                // A down endpoint is only logged, and this task does not retry the send.
                DatabaseVersionSynchronizer.LOG.log(Level.WARNING, "Unable to send database state to {0}, disconnected", endpointID);
                return;
        }
    }
}
