/*
 * Routes this node's messages over peer sessions and relays, answers or applies them according to
 * its role: MCP, replicator, or endpoint with a core. Outbound paths end in sendPacket, which
 * finds the counterparty's ChannelReceiver in fibEntries, splits large JSON into payloadFragment
 * messages and posts FibEvents to the FibGroupDispatcher held for that endpoint. Inbound
 * containers pass through classifyPacket, which decrypts them and sorts them by command ordinal
 * into queues whose process methods run the command; a replicator instead queues packets for other
 * destinations for tag switching. Requests wait in the transactions map by TransactionId until a
 * reply or a timeout.
 */
package app.dispatch;

import com.sun.management.UnixOperatingSystemMXBean;

import app.collections.FlowSets;
import app.endpoint.EndpointID;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.endpoint.MessageConsumer;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.endpoint.StaleFlowPurger;
import app.endpoint.SyncActions;
import app.endpoint.SyncReferenceActions;
import app.keystore.SecurityManager;
import app.messaging.BiActionConsumer;
import app.messaging.ChangeHandler;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.RecentReferenceCache;
import app.messaging.ConversationManager;
import app.messaging.DestinationFlowSets;
import app.messaging.EndpointDeleter;
import app.messaging.MessageActions;
import app.messaging.ReferenceComparer;
import app.messaging.ProductArea;
import app.messaging.SourceFlowSets;
import app.messaging.StateComparer;
import app.model2.ActionType;
import app.model2.ItemType;
import app.model2.MessageRequestMarker;
import app.model2.TrendTracker;
import app.policy.PolicyManager;
import app.projection.FieldType;
import app.projection.LookupCriteria;
import app.projection.LookupService;
import app.projection.Projection;
import app.subscription3.AffiliateClaimResult;
import app.subscription3.CollectListConsumer;
import app.subscription3.Endpoint;
import app.subscription3.SubscriptionInformation;
import app.subscription3.SubscriptionManager;
import app.support.FlowSetFactory;
import app.sync.DecisionReason;
import app.telemetry.TelemetryEvent;
import app.wire.OSAdapter;
import app.sync.StateApplier;
import app.sync.ConversationSyncListener;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;
import app.sync.FederationAction;
import app.sync.MembershipConsumer;
import app.sync.FederationLookupListener;
import app.sync.ConversationAgent;
import app.sync.CacheMerger;
import app.sync.MarkerStats;
import app.sync.TimedOwnership;
import app.sync.DatabaseChanges;
import app.sync.ReferenceConsumer;
import app.sync.SyncTask;
import app.text.JsonObject;
import app.transfer.ByteRange;
import app.transfer.ChangeListener;
import app.transfer.DispatcherAssigner;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.RangeCache;
import app.util.Flags;
import app.util2.AppUtils;
import app.wire.ListCollector2;
import app.wire.BiConsumerAdapter;
import app.video.events.EventTaskRunnable;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.epoll.EpollSocketChannel;
import io.netty.channel.kqueue.KQueue;
import io.netty.channel.kqueue.KQueueEventLoopGroup;
import io.netty.channel.kqueue.KQueueServerSocketChannel;
import io.netty.channel.kqueue.KQueueSocketChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadInfo;
import java.net.InetAddress;
import java.security.InvalidKeyException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * As an EndpointListener it reacts to endpoint and signet changes in onEndpointChanged and
 * onEndpointChangeDetail. shutdown removes it from EndpointManager.listeners again and stops every
 * queue, group and dispatcher it owns.
 */
public final class Transporter implements EndpointListener 
{
    public static final Logger logger = Logger.getLogger(Transporter.class.getSimpleName());
    /**
     * Same Logger object as logger, under a second name.
     */
    public static final Logger LOGGER = logger;
    /**
     * Current MCP node, or null while none is known. setMcp writes it under mcpLock; sendToMcp and
     * isMcpConnected read it under the same lock, and the tunnel path reads it into a local.
     */
    public transient NodeSettings mcp;
    public final EntityType role;
    /**
     * Netty string codecs shared by every client pipeline that createClientBootstrap builds. Netty
     * marks these codecs sharable, so one instance per process serves all connections.
     */
    public static final StringEncoder stringEncoder = new StringEncoder(CharsetUtil.UTF_8);
    public static final StringDecoder stringDecoder = new StringDecoder(CharsetUtil.UTF_8);
    /**
     * bossGroup and workerGroup serve the listening servers, and shutdownServerGroups shuts them
     * down and nulls them. clientGroup carries outgoing connections. extraGroup runs scheduled
     * work: discovery jobs, endpoint tasks, and the executor handed to each Transaction.
     */
    public EventLoopGroup bossGroup;
    public EventLoopGroup workerGroup;
    public EventLoopGroup clientGroup;
    public EventLoopGroup extraGroup;
    /**
     * Replicator flow table from FlowId to FlowPath. It is filled when a packet of a new flow is
     * tag switched and emptied by purgeFlow and dropTunnel. shutdown on a replicator clears it and
     * sets it to null.
     */
    public ConcurrentHashMap<FlowId, FlowPath> flowTable;
    /**
     * Reverse index from an endpoint to the flows it takes part in, as source or as destination.
     * purgeStaleFlows and poisonFlows use it to find an endpoint's flows without scanning
     * flowTable.
     */
    public ConcurrentHashMap<EndpointID, Set<FlowId>> flowsByEndpoint;
    /**
     * Replicator this core endpoint talks through, or null while none is known. Callers copy it
     * into a local before checking it, so a concurrent setReplicator(null) cannot null it between
     * their check and their use.
     */
    public transient NodeSettings replicator;
    public boolean initialized;
    public final EndpointID localEndpointId;
    public final boolean isReplicator;
    public final boolean isMcp;
    public final boolean hasCore;
    public CopyOnWriteArrayList<ChangeListener> connectionList;
    public boolean running;
    public boolean serversRunning;
    /**
     * Handles of the repeating discovery jobs. A null handle means no job is scheduled;
     * startMcpDiscovery and startReplicatorDiscovery test exactly that before scheduling another
     * one.
     */
    public ScheduledFuture mcpDiscoveryTask;
    public ScheduledFuture replicatorDiscoveryTask;
    /**
     * Event-loop size fixed at construction: half the processors for MCP, replicator and directory
     * nodes, and 1 for every other role.
     */
    public final int threadCount;
    public boolean enabled = false;
    public boolean paused = false;
    /**
     * Forwarding table holding the session (ChannelReceiver) of each directly connected
     * counterparty. sendPacket, sendToMcp, sendToReplicator and the tunnel path treat presence
     * here as reachable.
     */
    public final Map<EndpointID, ChannelReceiver> fibEntries = new ConcurrentHashMap<>();
    /**
     * Array of group dispatchers, sized in the constructor with at least 2 slots. shutdown posts a
     * shutdown FibEvent to each slot, and writeDiagnosticReport lists each one's backlog.
     */
    public final FibGroupDispatcher[] fibGroupDispatchers;
    /**
     * Records which dispatcher serves each endpoint. routeFibEntry looks events up here, and
     * assignFibDispatcher fills it lazily through computeIfAbsent.
     */
    public final ConcurrentMap<EndpointID, FibGroupDispatcher> fibDispatchers = new ConcurrentHashMap<>();
    /**
     * Static lock guarding the mcp field and mcpDiscoveryTask together, so that a discovery start
     * and a setMcp do not interleave.
     */
    public static final Object mcpLock = new Object();
    /**
     * Entry queue for received containers and for payloads rebuilt from fragments. shutdown fills
     * it with one shutdown marker per processor.
     */
    public final BlockingQueue<PacketContainer> classifierQueue = new LinkedBlockingQueue<>();
    /**
     * The queues below are per-kind work queues filled by classifyPacket: replies, payload
     * fragments, general commands, database synchronization and, on a replicator, packets to tag
     * switch. A shutdown marker reaching classifyPacket clears each of them and leaves the marker
     * as its only item.
     */
    public final BlockingQueue<PacketContainer> replyPacketQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<PacketContainer> payloadFragmentQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<PacketContainer> generalPurposeQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<PacketContainer> synchronizationQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<PacketContainer> tunnelPacketQueue = new LinkedBlockingQueue<>();
    public final CopyOnWriteArrayList<EventListener> endpointListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<AssistanceListener> listeners = new CopyOnWriteArrayList<>();
    public static final Object counterLock = new Object();
    public File storageFile;
    /**
     * Commands for the fib machinery. enqueueFibCommand tracks the queue's peak size and stops the
     * process once more than 5000 commands are pending.
     */
    public final BlockingQueue<EventContainer> fibCommandQueue = new LinkedBlockingQueue<>();
    /**
     * Open request/reply exchanges keyed by TransactionId. Entries are stored before the request
     * is sent, so a quick reply can still find its transaction.
     */
    public final ConcurrentMap<TransactionId, Transaction> transactions = new ConcurrentHashMap<>();
    /**
     * Counters printed by writeDiagnosticReport: containers classified and packets tag switched
     * onward.
     */
    public final AtomicLong packetsProcessed = new AtomicLong();
    public final AtomicLong packetsForwarded = new AtomicLong();
    /**
     * Netty channel classes chosen once in the constructor with the same OS-type and availability
     * tests as initEventLoopGroups. Netty rejects a channel class that does not match its event
     * loop type.
     */
    public final Class serverChannelClass;
    public final Class clientChannelClass;
    /**
     * Connectivity policy. offLine blocks discovery and fib start-up; hybrid switches on the token
     * accounting in acquireHybridToken and releaseHybridToken.
     */
    public ConnectivityMode mode = ConnectivityMode.offLine;
    /**
     * Static lock around hybridTokens and the checks made on it.
     */
    public static final ReentrantLock modeLock = new ReentrantLock();
    /**
     * Upper bound of hybrid tokens: twice the processor count, but at least 4. For example, 1
     * processor gives 4 tokens and 8 processors give 16.
     */
    public final long maxHybridTokens;
    /**
     * Reassembly buffers for fragmented payloads, one per AssemblerId. Each is created on the
     * first fragment seen and removed when the last fragment arrives.
     */
    public final ConcurrentMap<AssemblerId, ReadBuffer> fragmentAssemblers = new ConcurrentHashMap<>();
    /**
     * Used on the MCP only. Transactions removed by removeTransaction are kept here, at most 10000
     * of them, so that processTransactionReply can still run a late reply.
     */
    public final ConcurrentMap<TransactionId, Transaction> staleTransactions = new ConcurrentHashMap<>();
    public final AtomicLong sequenceCounter = new AtomicLong();
    /**
     * Reset to false each time startMcpDiscovery or startReplicatorDiscovery schedules a job.
     */
    public final AtomicBoolean discoveryActive = new AtomicBoolean();
    public volatile boolean policyChangePending;
    /**
     * Tokens left in hybrid mode. The pool starts full at maxHybridTokens and changes only under
     * modeLock, staying between 0 and maxHybridTokens.
     */
    public long hybridTokens = 0;
    public final long transactionTimeoutMillis = TimeUnit.SECONDS.toMillis(60);
    /**
     * Last time each endpoint acquired or released a hybrid token. It is recorded in every mode,
     * not only in hybrid mode.
     */
    public final ConcurrentHashMap<EndpointID, Long> lastSeen = new ConcurrentHashMap<>();
    /**
     * Largest fibCommandQueue size seen so far. enqueueFibCommand only ever raises it.
     */
    public AtomicLong maxQueueSize = new AtomicLong();
    /**
     * Guards replicatorDiscoveryTask, and the re-read of replicator in sendToCore.
     */
    public final Object replicatorLock = new Object();

    /**
     * Reads this node's identity and role from EndpointManager and sizes the thread and dispatcher
     * pools from the processor count. It then builds the event loop groups, picks the matching
     * channel classes, fills the token pool and starts PeerWorkerTask kind 0. For example, with 8
     * processors an MCP gets threadCount 4 and 100 dispatcher slots, while a plain endpoint gets
     * threadCount 1 and 4 slots.
     */
    public Transporter()
    {
        initialized = true;
        final NodeSettings self = EndpointManager.getSelf();
        localEndpointId = self.identity.endpointId;
        role = self.type;
        isReplicator = self.isReplicator();
        isMcp = self.isMcp();
        // Only human or thing endpoints carry a core. hasCore gates fragmentation, replicator
        // discovery, sendAndWait's backlog wait and much of the local command handling.
        hasCore = self.isHuman() || self.isThing();
        if (isMcp || isReplicator || self.isDirectory())
        {
            // Integer division, so 1 processor gives 0 threads here. The epoll branch of
            // initEventLoopGroups passes this count on, and EpollEventLoopGroup treats 0 as
            // Netty's default thread count.
            threadCount = (Runtime.getRuntime().availableProcessors() / 2);
        }
        else
        {
            threadCount = 1;
        }

        int maxDispatchers = Runtime.getRuntime().availableProcessors() / 2;

        if (isMcp)
        {
            // The MCP gets at least 100 dispatcher slots. For example, 16 processors still give
            // 100 slots, and 256 processors give 128.
            maxDispatchers = Math.max(maxDispatchers, 100);
            fibGroupDispatchers = new FibGroupDispatcher[Math.max(2, maxDispatchers)];
        }
        else
        {
            // Other roles get half the processors with a floor of 2. For example, 2 or 4
            // processors both give 2 slots.
            fibGroupDispatchers = new FibGroupDispatcher[Math.max(2, maxDispatchers)];
        }

        // Built before the channel classes below, using the same OS-type and availability tests,
        // so the groups and the channel classes always agree.
        initEventLoopGroups();
                
        // AppUtils OS type 2 with a loadable epoll transport selects the epoll channels. Type 3
        // with kqueue selects the kqueue channels, and anything else falls back to NIO.
        if ((2 == AppUtils.getOsType()) && (Epoll.isAvailable()))
        {
            serverChannelClass = EpollServerSocketChannel.class;
            clientChannelClass = EpollSocketChannel.class;
        } 
        else if ((3 == AppUtils.getOsType()) && (KQueue.isAvailable()))
        {
            serverChannelClass = KQueueServerSocketChannel.class;
            clientChannelClass = KQueueSocketChannel.class;
        } 
        else
        {
            serverChannelClass = NioServerSocketChannel.class;
            clientChannelClass = NioSocketChannel.class;
        }

        maxHybridTokens = Math.max(Runtime.getRuntime().availableProcessors() * 2, 4);
        // The pool starts full, so the first acquireHybridToken calls succeed.
        hybridTokens = maxHybridTokens;

        // Runs on its own thread, not on an event loop, and the constructor returns without
        // waiting for it.
        new Thread(new PeerWorkerTask(this, 0)).start();
    }

    /**
     * Queues a purgeFibEntry command only if the given session is still the one registered for id.
     * A newer session that replaced it is left alone. Objects.equals also matches when no session
     * is registered and session is null.
     */
    public void purgeFibEntry(EndpointID id, ChannelReceiver session)
    {
        final ChannelReceiver from = fibEntries.get(id);
        if (Objects.equals(from, session))
        {
            EventContainer container = new EventContainer(ConnectionRole.none);
            container.eventType = EventContainer.EventType.purgeFibEntry;
            container.originId = id;
            container.fibEntry = session;
            enqueueFibCommand(container);
        }
    }

    /**
     * Asks the endpoint's dispatcher to recycle its session when the endpoint has one. For a
     * transient node it also poisons every flow the node takes part in, whether or not a session
     * existed.
     */
    public void recycleCounterParty(NodeSettings node)
    {
        final EndpointID id = node.identity.endpointId;

        if (fibEntries.containsKey(id))
        {
            routeFibEntry(new FibEvent(id, FibEvent.EventType.recycle, null));
            logger.log(Level.FINE, "Recycled counter party {0}", id);
        } else
        {
            logger.log(Level.FINEST, "Ignoring request to recycle counter party {0}, because not found in fib", id);
        }
        
        if (node.isTransient())
        {
            // poisonFlows returns at once on nodes whose flowsByEndpoint is null.
            poisonFlows(id);
        }
    }

    /**
     * Records contact with the endpoint. In hybrid mode it returns one token to the pool, capped
     * at maxHybridTokens, and publishes the new count as a PolicyEvent. Then, under modeLock, it
     * visits every fib entry with a BiActionConsumer flagged released = true. For example, with
     * max 4 and 3 tokens the count becomes 4 and the event (4, 4) is offered; at 4 no event is
     * sent, but the visit still runs. Outside hybrid mode only lastSeen changes.
     */
    public void releaseHybridToken(EndpointID id)
    {
        lastSeen.put(id, AppUtils.getTimestamp());

        if (ConnectivityMode.hybrid.equals(mode))
        {
            try
            {
                modeLock.lock();

                // The cap keeps an extra release from pushing the count past the pool size.
                if (hybridTokens < maxHybridTokens)
                {
                    hybridTokens++;
                    Navigator.InstanceHolder.instance.events.offer(PolicyEvent.create(maxHybridTokens, hybridTokens));
                }
                
                final AtomicBoolean released = new AtomicBoolean(true);
                fibEntries.forEach(new BiActionConsumer(this, released));
            }
            finally
            {
                modeLock.unlock();
            }
        }
    }

    /**
     * Refills the pool to maxHybridTokens and publishes the change once. It is called when
     * entering coreOnly, unrestricted or offline mode, and does nothing when the pool is already
     * full.
     */
    public final void resetHybridTokens()
    {
        try
        {
            modeLock.lock();

            if (hybridTokens != maxHybridTokens)
            {
                hybridTokens = maxHybridTokens;
                Navigator.InstanceHolder.instance.events.offer(PolicyEvent.create(maxHybridTokens, maxHybridTokens));
            }
        }
        finally
        {
            modeLock.unlock();
        }
    }

    /**
     * Delivers a FibEvent to the dispatcher assigned to its counterparty. Without a dispatcher the
     * event is logged and dropped; a serverConnected event first has its session destroyed, so the
     * accepted connection does not stay open with no dispatcher to own it.
     */
    public void routeFibEntry(FibEvent event)
    {
        FibGroupDispatcher dispatcher = fibDispatchers.get(event.counterParty);

        if (dispatcher != null)
        {
            dispatcher.queue.offer(event);
        } else
        {
            if (FibEvent.EventType.serverConnected.equals(event.type))
            {
                logger.log(Level.FINER, "routeFibEntry could not forward serverConnect, calling server.destroy()");
                event.session.destroy();
            }
            
            logger.log(Level.FINER, "No fibEntryDispatcher found for counterPartyID {0} -> event {1}", new Object[]
            {
                event.counterParty, event.type
            });
        }
    }

    /**
     * A change of type endpoint (the log calls it a deletion) destroys the endpoint's fib entry. A
     * replicator also tells the MCP that a transient node is gone and poisons that node's flows.
     * When the vanished node is another replicator, it instead visits its own flow table with that
     * node's id. Exceptions are only printed, so a failure here does not reach the notifier.
     */
    @Override
    public void onEndpointChanged(NodeSettings node, ItemType type)
    {
        if (ItemType.endpoint.equals(type))
        {
            final EndpointID id = node.identity.endpointId;
            logger.log(Level.FINE, "Endpoint {0} deleted from fib", id);
            routeFibEntry(new FibEvent(id, FibEvent.EventType.destroy, null));
    
            try
            {
                if (isReplicator && node.isTransient())
                {
                    Message msg = new Message();
                    msg.command = Message.Command.endpointDisconnected;
                    msg.recipient = id;

                    sendToMcp(msg, msg.toString());
                    poisonFlows(id);
                } else if (node.isReplicator() && isReplicator)
                {
                    // Every flow entry is passed to BiActionConsumer together with the lost
                    // replicator's id.
                    flowTable.forEach(new BiActionConsumer(this, id));
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs an EventTaskRunnable for the endpoint once, after the delay, on extraGroup. The
     * returned future is not kept, so the task cannot be cancelled from here.
     */
    public void scheduleEndpointTask(EndpointID endpointID, long millis)
    {
        extraGroup.schedule(new EventTaskRunnable(this, endpointID), millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends one message to many endpoints. A payload that fragmentPayload splits is split only
     * once, and every fragment is sent to every endpoint through MessageConsumer. Smaller payloads
     * go through sendPacket once per endpoint. An OutOfMemoryError is logged and followed by a GC
     * hint instead of being thrown.
     */
    public void broadcastPayload(Collection<EndpointID> endpoints, Message msg)
    {
        try
        {
            String json = msg.toString();
            byte[][] fragments = fragmentPayload(json);

            if (fragments != null)
            {
                // One AssemblerId for the whole message lets every receiver join its fragments
                // into a single buffer. The shared replyContext lets a receiver extend a pending
                // transaction while the fragments arrive.
                AssemblerId assemblerId = new AssemblerId();
                final TransactionId transactionId = msg.replyContext;
                // Byte length, not char length, because fragment offsets and the receiver's buffer
                // are counted in bytes.
                final long totalLength = json.getBytes().length;
                long offset = 0;

                for (int i = 0; i < fragments.length; i++)
                {
                    // The descriptor is built before offset advances, so it carries this
                    // fragment's start. With lengths 833333, 833333 and 833334 the offsets are 0,
                    // 833333 and 1666666, and the total is 2500000.
                    FragmentDescriptor stats = new FragmentDescriptor(assemblerId, totalLength, fragments.length, i, offset);
                    offset += fragments[i].length;
                    byte[] fragment = fragments[i];

                    Message note = new Message();
                    note.command = Message.Command.payloadFragment;
                    note.replyContext = transactionId;
                    note.fragment = stats;
                    note.body = fragment;

                    String payload = note.toString();
                    logger.log(Level.FINE, "Sending fragment {0} to {1}", new Object[]
                    {
                        stats, endpoints
                    });
                    
                    // The fragment's JSON is built once here and reused for every recipient.
                    endpoints.forEach(new MessageConsumer(this, note, payload, 1));
                }
                
                // Hint to free the large fragment arrays once every fragment is queued.
                System.gc();
            } else
            {
                // fragmentPayload already returned null for this same json, so sendPacket will not
                // split it again.
                for (EndpointID id : endpoints)
                {
                    sendPacket(id, msg, json);
                }
            }
        } catch (OutOfMemoryError ole)
        {
            logger.log(Level.WARNING, "Unable to send message because I'm out of memory");
            System.gc();
        }
    }

    /**
     * Queues a message for one endpoint and reports whether it was queued, not whether it arrived.
     * With a direct session it posts a queuePayload FibEvent, first splitting large payloads that
     * are not fragments already. Without a session, the MCP routes through the hop endpoint named
     * in the subscriber record. Every other miss, including a null id, logs a message and returns
     * false.
     */
    public boolean sendPacket(EndpointID id, Message msg, String json)
    {
        if (id != null)
        {
            final ChannelReceiver session = fibEntries.get(id);
            
            if (session != null)
            {
                Envelope packet;

                // A message that is already a payloadFragment is never split again, so fragments
                // are not cut into smaller fragments when they pass through here.
                if (!Message.Command.payloadFragment.equals(msg.command))
                {
                    final byte fragments[][] = fragmentPayload(json);
                    
                    // Each fragment becomes its own Envelope and FibEvent, queued in index order
                    // to the same endpoint. The method returns true once all of them are queued.
                    if (fragments != null)
                    {                       
                        AssemblerId assemblerId = new AssemblerId();
                        final TransactionId transactionId = msg.replyContext;
                        final long totalLength = json.getBytes().length;
                        long offset = 0;
                        
                        for (int i = 0; i < fragments.length; i++)
                        {
                            FragmentDescriptor stats = new FragmentDescriptor(assemblerId, totalLength, fragments.length, i, offset);
                            offset += fragments[i].length;
                            byte[] fragment = fragments[i];

                            Message note = new Message();
                            note.command = Message.Command.payloadFragment;
                            note.replyContext = transactionId;
                            note.fragment = stats;
                            note.body = fragment;
                            
                            String payload = note.toString();
                            final Envelope envelope = new Envelope(note, payload);
                            routeFibEntry(FibEvent.newQueuePayload(id, envelope));
                            logger.log(Level.FINE, "Queued fragment {0}, to {1}", new Object[]
                                {
                                    stats, id
                                });
                        }
                        
                        System.gc();
                        return true;
                    } else
                    {
                        packet = new Envelope(msg, json);
                    }
                } else
                {
                    packet = new Envelope(msg, json);
                }

                routeFibEntry(FibEvent.newQueuePayload(id, packet));
                logger.log(Level.FINEST, "Queued packet to {0}", id);
                return true;
            } else if (isMcp)
            {
                // The subscriber record's endpoint field serves as the next hop. The packet goes
                // there unchanged, and only when that hop has a fib entry.
                Endpoint subscriber = SubscriptionManager.Holder.INSTANCE.loadSubscriber(id);

                if (subscriber != null && subscriber.endpoint != null)
                {
                    EndpointID nextHop = subscriber.endpoint;

                    if (fibEntries.get(nextHop) != null)
                    {
                        routeFibEntry(FibEvent.newQueuePayload(nextHop, new Envelope(msg, json)));
                        logger.log(Level.FINER, "Sending packet to {0} via {1}", new Object[]
                        {
                            id, nextHop
                        });
                        return true;
                    } else
                    {
                        logger.log(Level.WARNING, "Can not send packet to {0}, No fibEntry for nextHopID {1}", new Object[]
                        {
                            id, nextHop
                        });
                    }
                } else if (subscriber != null)
                {
                    // The record exists but names no hop, which the log reports as disconnected.
                    logger.log(Level.FINER, "Can not send to {0}, endpoint is disconnected", id);
                } else
                {
                    logger.log(Level.WARNING, "Can not send to {0}, SubscriberEntry is null", id);
                }
            } else
            {
                logger.log(Level.WARNING, "Can not send to {0}, destination is unknown to system", id);
            }
        } else
        {
            logger.log(Level.WARNING, "Null destinationID in send");
        }
        return false;
    }

    /**
     * Sends a reply, resolving an endpoint without a direct session to a hop. The MCP uses the
     * subscriber record's endpoint, and a core endpoint uses its replicator. A null id prints a
     * stack trace and sends nothing, and the other unresolved cases return without sending.
     */
    public void sendReply(EndpointID id, Message msg)
    {
        if (id == null)
        {
            new Throwable("STACK TRACE").printStackTrace();
            return;
        }
        final ChannelReceiver receiver = fibEntries.get(id);

        if (receiver == null)
        {
            if (isMcp)
            {
                final Endpoint subscription = SubscriptionManager.Holder.INSTANCE.loadSubscriber(id);
               
                if (subscription != null)
                {
                    id = subscription.endpoint;

                    if (id == null)
                    {
                        return;
                    }
                } else
                {
                    return;
                }
            } else if (isReplicator)
            {
                logger.log(Level.WARNING, "Need to implement sendReply for replicator misses !!!");
                return;
            } else
            {
                id = getReplicatorId();
                
                if (id == null)
                {
                    return;
                }
            }
        }

        sendMessage(id, msg);
    }

    /**
     * Registers a Transaction that calls back on reply, failure or timeout, then sends the
     * request. A waitTime of -1 derives the timeout from the link's round trip; any other value is
     * used as given. Routes: a direct session, the MCP wrapping the request in replicatePayload
     * for the subscriber's hop, or a core endpoint's replicator. When no route is found or the
     * send fails, t.nak() ends the transaction and false is returned; an OutOfMemoryError is only
     * logged.
     */
    public boolean sendTransaction(EndpointID destination, Message msg, long waitTime, PayloadCallback callback)
    {
        if (destination != null)
        {
            try
            {
                final ChannelReceiver receiver = fibEntries.get(destination);
                final String json = msg.toString();
                final TransactionId tid = msg.replyContext;
                long timeoutMillis = waitTime;
                final Transaction t;

                if (timeoutMillis == -1)
                {
                    if (receiver != null)
                    {
                        // One million is added to the measured rtt before scaling, so even an rtt
                        // of 0 gives a positive wait.
                        final long totalRtt = receiver.rtt + 1000000;

                        // Timeout depends on the kind of link to the receiver
                        switch (receiver.getLinkType().ordinal())
                        {
                            case 0:
                            case 1:
                                // Link kinds 0 and 1 add a quarter of totalRtt to LOCAL_LATENCY.
                                // For example, rtt 200000 gives totalRtt 1200000, which adds
                                // 300000.
                                timeoutMillis = (Timeouts.LOCAL_LATENCY + (totalRtt / 4));
                                break;
                            case 2:
                            case 3:
                                // Kinds 2 and 3 count rtt twice. For example, rtt 200000 gives
                                // (1200000 + 200000) * 8 / 1000000 = 11 after integer division,
                                // which is 11000 ms on top of REMOTE_LATENCY.
                                timeoutMillis = (Timeouts.REMOTE_LATENCY + (TimeUnit.SECONDS.toMillis((totalRtt + receiver.rtt) * 8 / 1000000)));
                                break;
                            // A kind 4 receiver is reported as not connected, and no transaction
                            // is registered for it.
                            case 4:
                                logger.log(Level.FINER, "Unable to send transaction because {0} is not connected", destination);
                                return false;
                            // Any other link kind leaves timeoutMillis at -1.
                            default:
                                break;
                        }
                    }
                    else
                    {
                        // Without a direct session the request goes through the replicator, so the
                        // replicator session's rtt is used. With no replicator session rtt is 0
                        // and the wait is REMOTE_LATENCY + 8000 ms, since 8 * 1000000 / 1000000 =
                        // 8 s.
                        final long latency = Timeouts.REMOTE_LATENCY;
                        long totalRtt = 0;

                        final EndpointID replId = getReplicatorId();
                        if (replId != null)
                        {
                            final ChannelReceiver session = fibEntries.get(replId);

                            if (session != null)
                            {
                                totalRtt = session.rtt;
                            }
                        }

                        timeoutMillis = (latency + (TimeUnit.SECONDS.toMillis(8 * (totalRtt + 1000000 + totalRtt) / 1000000)));
                    }

                    logger.log(Level.FINEST, "Calculated time to wait for transaction as {0} ms", timeoutMillis);
                }

                // The transaction runs its timeout on extraGroup and is stored before any send, so
                // a reply that arrives during sendPacket still finds it.
                t = new Transaction(tid, callback, timeoutMillis, extraGroup, destination);

                this.transactions.put(tid, t);

                if (receiver != null)
                {
                    logger.log(Level.FINER, "Registered transaction {0} for {1} ms", new Object[]
                    {
                        tid, timeoutMillis
                    });

                    if (sendPacket(destination, msg, json))
                    {
                        logger.log(Level.FINER, "Sent transaction {0}", tid);
                        return true;
                    } else
                    {
                        logger.log(Level.FINE, "Failed to send payload to replicator");
                        t.nak();
                        return false;
                    }
                }
                else if (isReplicator)
                {
                    logger.log(Level.WARNING, "Write the replicator request code!!!");
                } else if (isMcp)
                {
                    // The MCP has no session with the destination, so it wraps the request for
                    // that single recipient and sends it to the hop named in the subscriber
                    // record.
                    Endpoint entry = SubscriptionManager.Holder.INSTANCE.loadSubscriber(destination);

                    if (entry != null)
                    {
                        EndpointID nextHop = entry.endpoint;

                        if (nextHop != null)
                        {
                            List<EndpointID> recips = Collections.singletonList(destination);
                            Message note = Message.replicatePayload(recips, msg);

                            if (sendMessage(nextHop, note))
                            {
                                logger.log(Level.FINER, "Sent request to {0}", destination);
                                return true;
                            }
                            else
                            {
                                logger.log(Level.FINER, "Unable to send replicatePayload to replicator");
                            }
                        } else
                        {
                            logger.log(Level.FINE, "No next hop to {0}", destination);
                        }
                    } else
                    {
                        logger.log(Level.FINE, "No subscriber entry for {0}", destination);
                    }
                } else
                {
                    // A core endpoint without a direct session sends the request, still addressed
                    // to the destination, to its replicator.
                    final EndpointID replId = getReplicatorId();

                    if (replId != null)
                    {
                        if (sendPacket(replId, msg, json))
                        {
                            return true;
                        }
                    }
                }

                // Reached when no route succeeded; nak ends the transaction as failed.
                t.nak();
            }
            catch (OutOfMemoryError ole)
            {
                logger.log(Level.WARNING, "Unable to send message because I'm out of memory");
                System.gc();
            }
        } 
        return false;
    }

    /**
     * Waits until a replicator session is up, polling every 500 ms for up to max(waitTimeMillis,
     * 10 s), then sends a transaction to the replicator. For example, a waitTimeMillis of 2000
     * still waits up to 10000 ms, while 30000 waits up to 30000 ms. The original waitTimeMillis,
     * not the raised value, is passed on as the transaction's timeout.
     */
    public boolean sendToCore(Message msg, long waitTimeMillis, PayloadCallback callback)
    {
        final long start = AppUtils.getTimestamp();
        long timeout = Math.max(waitTimeMillis, TimeUnit.SECONDS.toMillis(10));
        final long timeLimit = start + timeout;
        
        while (!isReplicatorConnected())
        {
            try
            {
                // Interruptions are swallowed; the loop ends only on a connection or on the
                // deadline.
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException ex)
            {
            }
            
            if (AppUtils.getTimestamp() > timeLimit)
            {
                logger.log(Level.WARNING, "No replicator, unable to send projection to core");
                return false;
            }
        }
        
        // The replicator is read again under replicatorLock, since it can be reset between the
        // connection check and this point.
        synchronized (replicatorLock)
        {
            final NodeSettings repl = replicator;
            if (repl != null)
            {
                final EndpointID replId = repl.identity.endpointId;
                
                return sendTransaction(replId, msg, waitTimeMillis, callback);
            }
            logger.log(Level.WARNING, "Unable to send request, CORE is offline");
            return false;
        }
    }

    /**
     * Sends a relay packet through the replicator and registers its transaction. The timeout is
     * REMOTE_LATENCY plus 8 * (1000000 + rtt) / 1000000 seconds; for example, rtt 500000 gives 12
     * s. With no replicator or no replicator session, the callback's onSendFailed runs at once.
     */
    public void tagSwitchToReplicator(RelayPacket packet, TransactionId tid, PayloadCallback callback)
    {
        final NodeSettings repl = replicator;
        if (repl != null)
        {
            ChannelReceiver replicatorSession = fibEntries.get(repl.identity.endpointId);

            if (replicatorSession != null)
            {
                final long totalRtt = 1000000 + replicatorSession.rtt;
                final long latency = (Timeouts.REMOTE_LATENCY);
                final long timeoutMillis = (latency + (TimeUnit.SECONDS.toMillis(8 * totalRtt / 1000000)));                

                // A tunnel's connect: its callback ends that tunnel alone; with the counterparty, an unanswered connect
                // dropped the session up by then (the other side's tunnel, taken meanwhile) when it timed out.
                final Transaction t = new Transaction(tid, callback, timeoutMillis, extraGroup, null);                      
                transactions.put(tid, t);
                routeFibEntry(FibEvent.newQueuePayload(repl.identity.endpointId, new Envelope(packet)));
                return;
            }
        }
        
        callback.onSendFailed();
        logger.log(Level.WARNING, "No replicator to tag switch with");
    }

    /**
     * On the MCP, collects the subscribers of the given federations, partitions them through
     * FieldDispatcher into a map, and hands each map entry to BiActionConsumer with the message.
     * Elsewhere, it gathers the recipients of all federations into one HashSet, so an id listed
     * twice is sent to once, and broadcasts only when the set is not empty.
     */
    public void broadcastToFederations(Collection<FederationID> federations, Message msg)
    {
        if (isMcp)
        {
            SubscriptionManager subscriptions = SubscriptionManager.Holder.INSTANCE;
            Map partitionedRecipients = new HashMap<>();
            List subscribers = new ArrayList<>();
            federations.forEach(new CollectListConsumer(subscriptions, subscribers, 0));
            subscribers.forEach(new FieldDispatcher(subscriptions, partitionedRecipients));

            partitionedRecipients.forEach(new BiActionConsumer(this, msg));
        } else
        {
            HashSet<EndpointID> allRecipients = new HashSet<>();

            federations.forEach(new ChangeHandler(allRecipients, 1));
            
            if (!allRecipients.isEmpty())
            {
                broadcastPayload(allRecipients, msg);
            }
        }
    }

    /**
     * Queues the message on the MCP's session under mcpLock, so the mcp reference cannot change
     * between the check and the send. Returns false when no MCP is set or the MCP has no fib
     * entry.
     */
    public boolean sendToMcp(Message msg, String json)
    {
        synchronized (mcpLock)
        {
            if (mcp != null)
            {
                if (fibEntries.get(mcp.identity.endpointId) != null)
                {
                    routeFibEntry(FibEvent.newQueuePayload(mcp.identity.endpointId, new Envelope(msg, json)));
                    return true;
                } else
                {
                    return false;
                }
            } else
            {
                return false;
            }
        }
    }

    /** The name SecurityManager and CounterPartyAction call sendToReplicator by: it falls back itself when no replicator is set. */
    public boolean sendToReplicatorOrFallback(Message msg, String json)
    {
        return sendToReplicator(msg, json);
    }

    /**
     * Queues the message on the replicator's session when a replicator is set. With none, it uses
     * the first id from EndpointManager.getDeletingIds() if that endpoint has a session. The
     * returned list is cast to ArrayList, so any other list type fails with a ClassCastException.
     */
    public boolean sendToReplicator(Message msg, String json)
    {
        final NodeSettings repl = replicator;
        if (repl != null)
        {
            if (fibEntries.get(repl.identity.endpointId) != null)
            {
                routeFibEntry(FibEvent.newQueuePayload(repl.identity.endpointId, new Envelope(msg, json)));
                return true;
            } else
            {
                return false;
            }
        } else
        {
            ArrayList<EndpointID> entries = (ArrayList<EndpointID>) EndpointManager.getDeletingIds();
            if (entries.isEmpty())
            {
                return false;
            }
            EndpointID endpointID = entries.get(0);
            if (fibEntries.get(endpointID) != null)
            {

                routeFibEntry(FibEvent.newQueuePayload(endpointID, new Envelope(msg, json)));
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards a relay packet, together with the session it came from, to the replicator without
     * registering a transaction. Returns false and logs a warning when there is no replicator
     * session.
     */
    public boolean tagSwitchToReplicator(RelayPacket packet, Session sender)
    {
        final NodeSettings repl = replicator;
        if (repl != null)
        {
            if (fibEntries.get(repl.identity.endpointId) != null)
            {
                routeFibEntry(FibEvent.newQueuePayload(repl.identity.endpointId, new Envelope(packet, sender)));
                return true;
            }
        }
        logger.log(Level.WARNING, "No replicator to tag switch with");
        return false;
    }

    /**
     * Sets or clears the MCP under mcpLock. A new MCP is sent the backlog of other endpoint
     * records through McpSendConsumer. Losing the MCP restarts MCP discovery, which only a running
     * replicator that is not offline actually schedules.
     */
    public void setMcp(NodeSettings mcp)
    {
        synchronized (mcpLock)
        {
            this.mcp = mcp;

            if (mcp != null)
            {
                logger.log(Level.FINER, "MCP set to {0}", mcp.identity.endpointId);
            } else
            {
                logger.log(Level.FINER, "MCP lost");
            }
        }

        if (this.mcp != null)
        {
            logger.log(Level.FINE, "Sending connection backlog to MCP");
            List<NodeSettings> entries = EndpointManager.getOtherEndpointRecords();
            entries.forEach(new McpSendConsumer(this, 0));
        } else
        {
            logger.log(Level.FINER, "MCP lost");
            startMcpDiscovery();
        }
    }

    /**
     * Only endpoints with a core act on this. A new replicator stops discovery and is stored;
     * every fib entry is then visited with StateCallback kind 3, and a SyncTask of kind 1 goes to
     * the DatabaseVersionSynchronizer executor. Losing the replicator visits the entries with kind
     * 4, when one was set, and restarts discovery.
     */
    public void setReplicator(NodeSettings endpoint)
    {
        if (hasCore)
        {
            if (endpoint != null)
            {
                // Discovery is cancelled before the field is set, so the scheduled job stops once
                // a replicator is known.
                cancelReplicatorDiscovery();
                
                this.replicator = endpoint;
                logger.log(Level.FINER, "Replicator set to {0}", endpoint.identity.endpointId);
                
                fibEntries.forEach(new StateCallback(this, 3));
                final DatabaseVersionSynchronizer synchronizer = DatabaseVersionSynchronizer.Holder.INSTANCE;
                synchronizer.executor.submit(new SyncTask(synchronizer, 1));
            } else
            {
                logger.log(Level.FINER, "Replicator lost");
                if (replicator != null)
                {
                    replicator = null;
                    fibEntries.forEach(new StateCallback(this, 4));
                }
                startReplicatorDiscovery();
            }
        }        
    }

    /**
     * Stops the transporter in a fixed order: listener removal, shutdown markers into the fib
     * command and classifier queues, the Netty groups, role-specific tables, the offLine policy, a
     * shutdown event per group dispatcher, and finally the maps. It is synchronized, so two
     * shutdown calls do not interleave.
     */
    public synchronized void shutdown()
    {
        logger.log(Level.FINE, "Shutdown Transporter");
        endpointListeners.clear();
        EndpointManager.listeners.remove(this);
        running = false;
        // Pending commands are dropped, so the shutdown command is the next one taken.
        fibCommandQueue.clear();
        EventContainer container = new EventContainer(ConnectionRole.none);
        container.eventType = EventContainer.EventType.shutdown;
        fibCommandQueue.offer(container);

        classifierQueue.clear();
        // One marker per available processor. classifyPacket, when handed a marker, clears the
        // five downstream queues and puts the marker into each of them.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++)
        {
            classifierQueue.offer(PacketContainer.shutdownMarker);
        }

        logger.log(Level.FINER, "Posted shutdown to RECEIVE_QUEUE");

        logger.log(Level.FINER, "Terminated executor");

        shutdownServerGroups();

        if (clientGroup != null)
        {
            clientGroup.shutdownGracefully(0, 0, TimeUnit.SECONDS);
            logger.log(Level.FINE, "Shutdown client event loop group");
            clientGroup = null;
        }

        if (extraGroup != null)
        {
            extraGroup.shutdownGracefully(0, 0, TimeUnit.SECONDS);
            logger.log(Level.FINE, "Shutdown extra event loop group");
            extraGroup = null;
        }

        // Role-specific tables are released. Afterwards a replicator's flowTable and
        // flowsByEndpoint are null, and poisonFlows tests flowsByEndpoint for that case.
        if (isMcp)
        {
            connectionList.clear();
            connectionList = null;
            staleTransactions.clear();
        } else if (isReplicator)
        {
            flowTable.clear();
            flowTable = null;
            flowsByEndpoint.clear();
            flowsByEndpoint = null;
        }

        Navigator.InstanceHolder.instance.setPolicy(ConnectivityMode.offLine);
        
        for (FibGroupDispatcher dispatcher : fibGroupDispatchers)
        {
            FibEvent event = new FibEvent(null, FibEvent.EventType.shutdown, null);
            dispatcher.queue.offer(event);
        }

        fibDispatchers.clear();
        transactions.clear();
        fibEntries.clear();
    }

    /**
     * Makes sure the endpoint has a group dispatcher, which DispatcherAssigner creates on first
     * use. Unless offline, it then posts startupFib for ordinary endpoints at start-up, and
     * extendedStartupFib for the MCP, a replicator, or any endpoint added later. While offline, an
     * MCP or replicator endpoint is removed from the dispatcher map and the endpoint store, and
     * its role is reset to null, which restarts discovery. Other endpoints only get a warning.
     */
    public final void assignFibDispatcher(NodeSettings endpoint, boolean onStartup)
    {
        final EndpointID id = endpoint.identity.endpointId;
        FibEvent event;
        DispatcherAssigner groupDispatcher = new DispatcherAssigner(this, endpoint, id);
        FibGroupDispatcher disp = fibDispatchers.computeIfAbsent(id, groupDispatcher);

        if (!ConnectivityMode.offLine.equals(mode))
        {
            logger.log(Level.FINER, "Starting up fibEntry for {0}", id);
            if (onStartup && (!endpoint.isReplicator()) && (!endpoint.isMcp()))
            {
                event = new FibEvent(id, FibEvent.EventType.startupFib, null);
            } else
            {
                event = new FibEvent(id, FibEvent.EventType.extendedStartupFib, null);
            }
            disp.queue.offer(event);
        } else
        {
            logger.log(Level.WARNING, "Offline when assigning fibDispatcher for endpoint {0}", id);
            if (endpoint.isMcp())
            {
                logger.log(Level.FINE, "Need to restart MCP discovery");
                fibDispatchers.remove(id);
                EndpointManager.deleteEndpoint(id, endpoint.identity.federationId, AppUtils.getTimestamp());
                setMcp(null);
            } else if (endpoint.isReplicator())
            {
                logger.log(Level.FINE, "Need to restart Replicator discovery");
                fibDispatchers.remove(id);
                EndpointManager.deleteEndpoint(id, endpoint.identity.federationId, AppUtils.getTimestamp());
                setReplicator(null);
            }
        }
    }

    /**
     * Returns the payload's default-charset bytes split into near-equal parts of at most 900000
     * bytes each. Returns null when no split is made: on nodes without a core, for strings of at
     * most 1000000 chars, or after running out of memory.
     */
    public final byte[][] fragmentPayload(String json)
    {
        if (hasCore)
        {
            try
            {
                int jlen = json.length();

                // The size test counts chars, while the split below works on the byte length.
                if (jlen > 1000000)
                {
                    byte[] b = json.getBytes();
                    jlen = b.length;
                    // For example, 2500000 bytes gives size 2500000 / 900000 + 1 = 3 parts.
                    int size = jlen / 900000;
                    size += 1;
                    int[] lengths = new int[size];
                    // 2500000 % 3 = 1 and 2500000 / 3 = 833333, so one part has to carry one extra
                    // byte.
                    int leftOver = jlen % size;
                    int len = jlen / size;

                    if (leftOver != 0)
                    {
                        // The first size - leftOver parts keep len - 1 bytes, and the last
                        // leftOver parts get len bytes. With threshold 2 and len 833334 the
                        // lengths are 833333, 833333 and 833334, which sum to 2500000.
                        int threshold = size - leftOver;
                        len++;

                        for (int i = 0; i < size; i++)
                        {
                            if (i < threshold)
                            {
                                lengths[i] = len - 1;
                            } else
                            {
                                lengths[i] = len;
                            }
                        }
                    } else
                    {
                        // Exact division, so every part has the same length.
                        for (int i = 0; i < size; i++)
                        {
                            lengths[i] = len;
                        }
                    }

                    byte fragments[][] = new byte[size][];

                    logger.log(Level.FINE, "Split payload into {0} fragments with lengths {1}",
                        new Object[]
                        {
                            size, Arrays.toString(lengths)
                        });

                    // read tracks the copy position in b, so the parts are consecutive,
                    // non-overlapping slices that cover every byte exactly once.
                    int read = 0;
                    for (int i = 0; i < size; i++)
                    {
                        fragments[i] = new byte[lengths[i]];
                        System.arraycopy(b, read, fragments[i], 0, lengths[i]);
                        read += lengths[i];
                    }

                    return fragments;
                }
            } catch (OutOfMemoryError ole)
            {
                // After an OutOfMemoryError the method returns null, so sendPacket and
                // broadcastPayload send the payload whole.
                logger.log(Level.WARNING, "Unable to send message because I'm out of memory");
                System.gc();
            }
        }
        return null;
    }
    
    /**
     * First stage for received containers. A container with a label is parsed into a RelayPacket
     * and decrypted, but a replicator queues packets for other destinations for tunnelling without
     * decrypting them. Decrypted commands go by ordinal to the reply, fragment, synchronization or
     * general queue. Unparsable, undecryptable or malformed input is dropped and may destroy the
     * sending session. A shutdown marker is passed on to all five queues.
     */
    public final void classifyPacket(PacketContainer container)
    {
        if (!container.shutdown)
        {
            // Counted before any check, so the total includes containers that are dropped later.
            packetsProcessed.incrementAndGet();
            if (container.label != null)
            {
                try
                {
                    final RelayPacket packet = container.packet = RelayPacket.fromJson(new JsonObject(container.label));
                    // The raw text is released once it is parsed.
                    container.label = null;
                    
                    // A replicator tag switches packets addressed to other endpoints without opening them
                    if (isReplicator && (!packet.destination.equals(localEndpointId)))
                    {
                        tunnelPacketQueue.put(container);
                        return;
                    }

                    // decrypt returns null when no payload can be extracted. The session is then
                    // destroyed only if it belongs to the packet's claimed source, so a packet
                    // relayed by another hop does not destroy that hop's session.
                    if ((container.payloadContainer = container.packet.decrypt()) == null)
                    {
                        logger.log(Level.WARNING, "Session {0}, Unable to extract payload from {1}",
                            new Object[]
                            {
                                container.sender, container.source
                            });                
                        if (container.sender != null && Objects.equals(container.sender.getCounterPartyId(), 
                            container.packet.source))
                        {
                            container.sender.destroy();
                        }
                        container.packet = null;
                        return;
                    }

                } catch (Exception ex)
                {
                    logger.log(Level.WARNING, "Session {0}, Unable to extract payload from {1} : {2}",
                        new Object[]
                        {
                            container.sender, container.source, ex
                        });
                    // Any parse or decrypt exception destroys the sending session outright, unlike
                    // the null result above.
                    if (container.sender != null)
                    {
                        container.sender.destroy();
                    }
                    container.label = null;
                    container.payloadContainer = null;
                    return;
                }
            }

            if (container.packet != null && container.payloadContainer != null)
            {
                Message.Command c = container.payloadContainer.command.command;
                logger.log(Level.FINEST, "Classify command -> {0}", c);
                // Queues are selected by the command's position in Message.Command
                switch (c.ordinal())
                {
                    // Ordinals 50, 59, 68, 75, 79, 80, 82 and 85 are the ones processReplyPacket
                    // handles. Ordinal 76 is the one processPayloadFragment accepts, and 83 and 84
                    // are the ones processSynchronizationPacket accepts. Reordering
                    // Message.Command would reroute commands without any error.
                    case 50:
                    case 59:
                    case 68:
                    case 75:
                    case 79:
                    case 80:
                    case 82:
                    case 85:
                        replyPacketQueue.add(container);
                        break;
                    case 76:
                        payloadFragmentQueue.add(container);
                        break;
                    case 83:
                    case 84:
                        synchronizationQueue.add(container);
                        break;
                    default:
                        generalPurposeQueue.add(container);
                }
            } else
            {
                logger.log(Level.WARNING, "Malformed packet container");
                if (container.sender != null)
                {
                    container.sender.destroy();
                }
            }

        } else
        {
            // On shutdown, each downstream queue is emptied and left holding only the marker, so
            // its consumer sees the marker next instead of working through its backlog.
            replyPacketQueue.clear();
            replyPacketQueue.add(container);

            generalPurposeQueue.clear();
            generalPurposeQueue.add(container);

            tunnelPacketQueue.clear();
            tunnelPacketQueue.add(container);

            payloadFragmentQueue.clear();
            payloadFragmentQueue.add(container);

            synchronizationQueue.clear();
            synchronizationQueue.add(container);
        }

    }

    /**
     * Schedules the repeating MCP discovery job (PeerWorkerTask kind 1) on extraGroup: first run
     * after 100 ms, then 3000 ms after each run ends. Only a running replicator that is not
     * offline and has no job yet schedules it; later calls schedule nothing more.
     */
    public final void startMcpDiscovery()
    {
        synchronized (mcpLock)
        {

            if (mcpDiscoveryTask == null && (!ConnectivityMode.offLine.equals(mode)) && isReplicator && running)
            {
                logger.log(Level.FINE, "Staring MCP Discovery");
                discoveryActive.set(false);
                mcpDiscoveryTask = extraGroup.scheduleWithFixedDelay(new PeerWorkerTask(this, 1), 100,
                    3000, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Same for replicator discovery (kind 2). It runs only for a running, unpaused endpoint with a
     * core whose mode is neither offLine nor mandatoryUpdateRequired.
     */
    public void startReplicatorDiscovery()
    {
        synchronized (replicatorLock)
        { 
            if (replicatorDiscoveryTask == null && (!ConnectivityMode.offLine.equals(mode)) &&
                (!ConnectivityMode.mandatoryUpdateRequired.equals(mode)) && !paused && running && hasCore)
            {
                logger.log(Level.FINER, "Staring Replicator Discovery");
                discoveryActive.set(false);
                replicatorDiscoveryTask = extraGroup.scheduleWithFixedDelay(new PeerWorkerTask(this, 2),
                    100, 3000, TimeUnit.MILLISECONDS);
            }
        }
    }
    
    /**
     * A signet update posts counterPartySignetChanged to the counterparty's session. For the
     * node's own signet, it instead visits every fib entry with StateCallback kind 7 when there
     * are no peers, or kind 8 otherwise. Additions get a fib entry as described below. A
     * replicator also announces a transient endpoint to the MCP once that endpoint's session is
     * up.
     */
    @Override
    public void onEndpointChangeDetail(NodeSettings endpoint, ActionType change, ItemType type)
    {
        ItemType signetType = ItemType.signet;
        final EndpointID endpointId = endpoint.identity.endpointId;
        
        if (ActionType.update.equals(change) && signetType.equals(type)) 
        {
            final ChannelReceiver counterParty = fibEntries.get(endpointId);
           
            if (counterParty != null)
            {
                routeFibEntry(new FibEvent(endpointId, FibEvent.EventType.counterPartySignetChanged, null));
            } 
            else if (localEndpointId.equals(endpointId))
            {
                if (endpoint.identity.peers().isEmpty())
                {
                    fibEntries.forEach(new StateCallback(this, 7));
                } else 
                {
                    fibEntries.forEach(new StateCallback(this, 8));
                }
            } 
            else
            {
                logger.log(Level.WARNING, "Received update for unknown endpoint {0}", endpointId);
            }
        }


        // An endpoint added at run time (a salutation's answer, an accept) gets its forwarding entry,
        // as those known at the start do (PeerWorkerTask kind 0); the core's come from discovery.
        if (hasCore && ActionType.add.equals(change) && ItemType.endpoint.equals(type)
            && !localEndpointId.equals(endpointId) && !endpoint.isReplicator() && !endpoint.isMcp())
        {
            enqueueFibCommand(EventContainer.createFibEntry(endpoint));
        }

        if (isReplicator && (signetType.equals(type) || ItemType.endpoint.equals(type)) && endpoint.isTransient())
        {
            // Only endpoints whose session reports connected are announced.
            if (isEndpointUp(endpointId))
            {
                final Message note = Message.newEndpointConnected(endpoint);
                sendToMcp(note, note.toString());
            }
        }
    }

    /**
     * Creates each Netty group that is still null. Calling it again is harmless, and it rebuilds
     * the boss and worker groups after shutdownServerGroups nulled them. The epoll branch sizes
     * the groups from threadCount with 8 boss threads; the kqueue and NIO branches use half the
     * processors, with 2 and 1 boss threads respectively.
     */
    public final void initEventLoopGroups()
    {
        if ((2 == AppUtils.getOsType()) && (Epoll.isAvailable()))
        {
            if (workerGroup == null)
            {
                int workerCount = threadCount;

                if (isReplicator)
                {
                    // A replicator gets every processor for workers and half threadCount for
                    // clients. For example, 8 processors give 8 workers, 2 client threads and 4
                    // extra threads.
                    workerCount = Runtime.getRuntime().availableProcessors();
                }

                workerGroup = new EpollEventLoopGroup(workerCount);
            }

            if (clientGroup == null)
            {
                int clientCount = threadCount;

                if (isReplicator)
                {
                    clientCount = threadCount / 2;
                }

                clientGroup = new EpollEventLoopGroup(clientCount);
            }

            if (bossGroup == null)
            {
                bossGroup = new EpollEventLoopGroup(8);
            }

            if (extraGroup == null)
            {
                extraGroup = new EpollEventLoopGroup(threadCount);
            }

        } else if ((3 == AppUtils.getOsType()) && (KQueue.isAvailable()))
        {
            if (workerGroup == null)
            {
                workerGroup = new KQueueEventLoopGroup(Runtime.getRuntime().availableProcessors() / 2);
            }
            
            if (clientGroup == null)
            {
                clientGroup = new KQueueEventLoopGroup(Runtime.getRuntime().availableProcessors() / 2);
            }

            if (bossGroup == null)
            {
                bossGroup = new KQueueEventLoopGroup(2);
            }

            if (extraGroup == null)
            {
                extraGroup = new KQueueEventLoopGroup(Runtime.getRuntime().availableProcessors() / 2);
            }
        } else
        {
            if (workerGroup == null)
            {
                workerGroup = new NioEventLoopGroup(Runtime.getRuntime().availableProcessors() / 2);
            }
            
            if (clientGroup == null)
            {
                clientGroup = new NioEventLoopGroup(Runtime.getRuntime().availableProcessors() / 2);
            }
            
            if (bossGroup == null)
            {
                bossGroup = new NioEventLoopGroup(1);
            }
            
            if (extraGroup == null)
            {
                extraGroup = new NioEventLoopGroup(Runtime.getRuntime().availableProcessors() / 2);
            }
        }
    }

    /**
     * Tag switching on a replicator: forwards a packet that is not addressed to this node. A
     * packet with an intermediate signature must verify against the relaying hop's key and goes
     * straight to the destination's session. Other packets are checked against their origin
     * signature, then sent directly when the destination is in the fib, or along a recorded flow
     * otherwise, asking the MCP for a next hop when the flow is unknown. Failures answer with
     * poisonFlow or poisonTunnel and drop the packet.
     */
    public final void processTunnelPacket(PacketContainer container)
    {
        if (!container.shutdown)
        {
            final RelayPacket packet = container.packet;
            final EndpointID previousHop = container.source;
            final EndpointID source = packet.source;
            final EndpointID destination = packet.destination;
            // The flow key keys flowTable and is carried in the poison messages sent below.
            final FlowId flowId = packet.getFlowKey();
            final FibEvent event;

            if (packet.intermediateSignature != null)
            {
                // Packet was signed by the intermediate hop that relayed it
                final SecurityManager security = SecurityManager.Holder.INSTANCE;
                final Signet intermediate = security.findPeer(previousHop);
                boolean verified = false;
                boolean checked = false;

                // An unknown hop leaves both checked and verified false, so the packet is dropped
                // below.
                if (intermediate != null)
                {
                    final Signature signature = security.getVerifier();
                    try
                    {
                        signature.initVerify(security.parsePublicKey(intermediate.publicKey));
                        signature.update(packet.encryptedPayload);
                        verified = signature.verify(packet.intermediateSignature);
                        checked = true;
                    } catch (InvalidKeyException | SignatureException | NullPointerException | IllegalStateException ex)
                    {
                        SecurityManager.LOG.log(Level.SEVERE, "Intermediate signature failure -> " + previousHop, ex);
                    } finally
                    {
                        // The verifier is handed back to security.signers in every case, including
                        // after an exception.
                        security.signers.add(signature);
                    }
                }

                if (!checked)
                {
                    SecurityManager.LOG.log(Level.SEVERE, "Packet received from unknown intermediate {0}", previousHop);
                }

                if (!verified)
                {
                    logger.log(Level.WARNING, "Invalid intermediate signature on packet from {0}", source);
                    return;
                }

                // A missing destination is answered to the relaying hop with poisonFlow, and the
                // packet goes no further.
                if (!fibEntries.containsKey(destination))
                {
                    logger.log(Level.WARNING, "Destination for packet from {0} -> {1} not present", new Object[]
                    {
                        source, destination
                    });
                    sendMessage(previousHop, Message.newPoisonFlow(source, destination, flowId));
                    return;
                }

                // The intermediate signature is cleared before the packet is forwarded.
                packet.intermediateSignature = null;

                // A new flow first purges older flows between the same two endpoints, then is
                // indexed under both endpoints in flowsByEndpoint.
                if (!flowTable.containsKey(flowId))
                {
                    purgeStaleFlows(source, destination);
                    logger.log(Level.FINER, "Adding flow {0}, from {1} to {2} via {3}", new Object[]
                    {
                        flowId, destination, source, previousHop
                    });
                    flowTable.put(flowId, new FlowPath(flowId, destination, source, previousHop));
                    flowsByEndpoint.computeIfAbsent(source, SourceFlowSets.INSTANCE).add(flowId);
                    flowsByEndpoint.computeIfAbsent(destination, DestinationFlowSets.INSTANCE).add(flowId);
                }

                logger.log(Level.FINER, "Tag switching packet from fid{0} : {1} to {2} via {3}", new Object[]
                {
                    flowId, source, destination, previousHop
                });
                event = FibEvent.newQueuePayload(destination, new Envelope(packet));
            } else
            {
                boolean valid;

                if (packet.signature != null)
                {
                    final SecurityManager security = SecurityManager.Holder.INSTANCE;
                    valid = security.verifySignature(security.findSender(packet), packet);
                } else
                {
                    // A packet without an origin signature passes this check.
                    valid = true;
                }

                if (!valid)
                {
                    logger.log(Level.WARNING, "Unable to switch packet from {0} to {1}, invalid origin signature",
                        new Object[]
                        {
                            source, destination
                        });
                    return;
                }

                // The destination is not directly connected, so the flow table decides the next
                // hop.
                if (!fibEntries.containsKey(destination))
                {
                    final FlowPath flow = flowTable.get(flowId);

                    if (flow == null)
                    {
                        final NodeSettings node = EndpointManager.getEndpoint(previousHop);

                        if (node != null)
                        {
                            // Only a transient previous hop triggers a getNextHop transaction to
                            // the MCP, whose NextHopCallback keeps the container and the original
                            // flow. A known hop that is not transient is logged as max hops
                            // exceeded and falls through to poisonFlow.
                            if (node.isTransient())
                            {
                                logger.log(Level.FINER,
                                    "No flow table entry for {0} -> {1} found, need to ask MCP for nextHop",
                                    new Object[]
                                    {
                                        source, destination
                                    });
                                final RelayPacket original = container.packet;
                                final EndpointID originalSource = original.source;
                                final EndpointID originalDestination = original.destination;
                                final FlowId originalFlowId = original.getFlowKey();
                                final NodeSettings mcpNode = mcp;

                                if (isMcpConnected())
                                {
                                    final EndpointID mcpId = mcpNode.identity.endpointId;
                                    final Message request = new Message();
                                    request.command = Message.Command.getNextHop;
                                    request.recipient = originalDestination;
                                    request.replyContext = new TransactionId();
                                    sendTransaction(mcpId, request, Timeouts.TRANSACTION_TIMEOUT,
                                        new NextHopCallback(this, originalSource, originalDestination, originalFlowId,
                                            container, original));
                                    return;
                                }

                                logger.log(Level.WARNING, "No MCP present to resolve next hop from {0} -> {1}",
                                    new Object[]
                                    {
                                        originalSource, originalDestination
                                    });
                                sendMessage(originalSource, Message.newPoisonTunnel(originalDestination, originalFlowId));
                                return;
                            }

                            logger.log(Level.WARNING, "Max hops exceeded from {0} -> {1}, poisoning flow",
                                new Object[]
                                {
                                    source, destination
                                });
                        } else
                        {
                            logger.log(Level.WARNING, "Received tag switch packet from unknown origin {0}", previousHop);

                            // From an unknown hop, only a packet whose hop is its own source is
                            // told to drop the tunnel; other unknown hops get poisonFlow below.
                            if (previousHop.equals(source))
                            {
                                sendMessage(source, Message.newPoisonTunnel(destination, flowId));
                                return;
                            }
                        }

                        sendMessage(previousHop, Message.newPoisonFlow(source, destination, flowId));
                        return;
                    }

                    final ChannelReceiver nextHop = fibEntries.get(flow.nextHop);

                    // A flow whose next hop lost its session is purged, and the source is told to
                    // poison its tunnel.
                    if (nextHop == null || !nextHop.connected)
                    {
                        logger.log(Level.WARNING, "Unable to tag switch packet from {0} to {1}, next hop not valid",
                            new Object[]
                            {
                                source, destination
                            });
                        purgeFlow(flowId, flow);
                        sendMessage(source, Message.newPoisonTunnel(destination, flowId));
                        return;
                    }

                    // The hop count grows only on this flow-table path, where the packet goes to
                    // another hop rather than to its destination.
                    container.packet.incrementHopCount();
                    logger.log(Level.FINER, "Tag switching packet using flow {0} from {1} to {2} via {3}",
                        new Object[]
                        {
                            flowId, source, destination, flow.nextHop
                        });
                    event = FibEvent.newQueuePayload(flow.nextHop, new Envelope(container.packet));
                } else
                {
                    // Direct delivery: the first packet of a flow records it with this replicator
                    // as the next hop.
                    if (!flowTable.containsKey(flowId))
                    {
                        purgeStaleFlows(source, destination);
                        logger.log(Level.FINER, "Adding flow {0}, from {1} to {2} via {3}", new Object[]
                        {
                            flowId, source, destination, localEndpointId
                        });
                        flowTable.put(flowId, new FlowPath(flowId, source, destination, localEndpointId));
                        flowsByEndpoint.computeIfAbsent(source, FlowSets.BY_SOURCE).add(flowId);
                        flowsByEndpoint.computeIfAbsent(destination, FlowSetFactory.INSTANCE).add(flowId);
                    }

                    logger.log(Level.FINER, "Tag switching packet from {0} to {1}", new Object[]
                    {
                        source, destination
                    });
                    event = FibEvent.newQueuePayload(destination, new Envelope(packet));
                }
            }

            // Every forwarding branch ends here; the early returns above are not counted as
            // forwarded.
            routeFibEntry(event);
            packetsForwarded.incrementAndGet();
        }
    }

    /**
     * Records contact with the endpoint. In hybrid mode it takes one token under modeLock,
     * publishes the new count, and returns false when the pool is empty. For example, with max 4
     * and 1 token left the call returns true and leaves 0; the next call returns false. Outside
     * hybrid mode it returns true without touching the pool.
     */
    public boolean acquireHybridToken(EndpointID id)
    {
        lastSeen.put(id, AppUtils.getTimestamp());

        if (ConnectivityMode.hybrid.equals(mode))
        {
            try
            {
                modeLock.lock();

                if (hybridTokens <= 0)
                {
                    return false;
                }

                hybridTokens--;
                Navigator.InstanceHolder.instance.events.offer(PolicyEvent.create(maxHybridTokens, hybridTokens));
                return true;
            }
            finally
            {
                modeLock.unlock();
            }
        }
        return true;
    }

    /**
     * Backlog reported by the replicator's session, or 0 when there is no replicator or no
     * session, so 0 alone does not mean a replicator is connected.
     */
    public long getReplicatorBacklog()
    {
        final NodeSettings repl = replicator;
        if (repl != null)
        {
            final ChannelReceiver session = fibEntries.get(repl.identity.endpointId);
            if (session != null)
            {
                return session.getBacklog();
            }
        }
        logger.log(Level.FINE, "No replicators to get backlog from");
        return 0;
    }

    /**
     * Reads replicator once, so the null check and the id come from the same object.
     */
    public EndpointID getReplicatorId()
    {
        final NodeSettings repl = replicator;
        return repl != null ? repl.identity.endpointId : null;
    }

    /**
     * Leaves unrestricted mode: refills the tokens, visits every fib entry with StateCallback kind
     * 5 and shuts the listening servers down. When the servers are not running it only logs.
     */
    public final void startCoreOnlyMode()
    {
        resetHybridTokens();
        if (serversRunning)
        {
            logger.log(Level.FINER, "Starting coreOnly mode");
            fibEntries.forEach(new StateCallback(this, 5));
            shutdownServerGroups();
        } else
        {
            logger.log(Level.FINE, "Already in coreOnly mode");
        }
    }

    /**
     * Starts the peer listeners when they are not running: one bootstrap of type 1 bound on two
     * ports, with start and stop listeners on each, then every fib entry is visited with
     * StateCallback kind 6. The binds complete asynchronously and report to ServerStartListener.
     */
    public final void startUnrestrictedMode()
    {
        resetHybridTokens();
        if (!serversRunning)
        {
            logger.log(Level.FINER, "Starting unrestricted mode");
            ServerBootstrap bootstrap = createServerBootstrap(1);
            // Listen on both server ports
            ChannelFuture ipv4Future = bootstrap.bind(serviceAddress(), 42420);
            ChannelFuture ipv6Future = bootstrap.bind(serviceAddress(), 42430);
            ipv4Future.addListener(new ServerStartListener(this, 0));
            ipv4Future.channel().closeFuture().addListener(Ipv4StopListener.INSTANCE);
            ipv6Future.addListener(new ServerStartListener(this, 1));
            ipv6Future.channel().closeFuture().addListener(ServerStopListener.IPV6_SERVER);
            fibEntries.forEach(new StateCallback(this, 6));
        } else
        {
            logger.log(Level.FINE, "Already in unrestricted mode");
        }
    }

    /**
     * A replicator answers the discoveries of endpoints (42422, IPv6 42432) and the MCP those of
     * replicators (42423); both take peer sessions (42420/42430).
     */
    public final void startCoreServers()
    {
        // Only an MCP or a replicator opens discovery listeners, all from one DISCOVERY-type
        // bootstrap. Both then open the peer listeners through startUnrestrictedMode.
        if (isReplicator || isMcp)
        {
            final ServerBootstrap discovery = createServerBootstrap(ServerChannelInitializer.DISCOVERY);
            if (isReplicator)
            {
                discovery.bind(serviceAddress(), 42422);
                discovery.bind(serviceAddress(), 42432);
            }
            if (isMcp)
            {
                discovery.bind(serviceAddress(), 42423);
            }
            startUnrestrictedMode();
        }
    }

    /** The address the servers bind and the own signet advertises (LogConfig.getAddress); null: every address. */
    public static InetAddress serviceAddress()
    {
        // With no OSAdapter backend the address is null too, which binds every address.
        final String address = OSAdapter.backend == null ? null : OSAdapter.backend.getAddress();
        try
        {
            return address == null ? null : InetAddress.getByName(address);
        } catch (java.net.UnknownHostException ex)
        {
            // A name that does not resolve fails as an IllegalArgumentException, so a bad
            // configured address stops the bind instead of widening it to every address.
            throw new IllegalArgumentException("Unknown service address " + address, ex);
        }
    }

    /**
     * True only when a session exists and reports connected.
     */
    public boolean isEndpointUp(EndpointID id)
    {
        final ChannelReceiver session = fibEntries.get(id);
        if (session != null)
        {
            return session.connected;
        }
        return false;
    }

    /**
     * Reports whether an MCP is known, not whether its session is up. As a side effect it starts
     * MCP discovery when no MCP is known and no job is scheduled.
     */
    public boolean isMcpConnected()
    {
        synchronized (mcpLock)
        {
            final NodeSettings current = mcp;
            boolean connected = true;
            if (current == null && mcpDiscoveryTask == null)
            {
                startMcpDiscovery();
            }
            if (mcp == null)
            {
                connected = false;
            }
            return connected;
        }
    }

    /**
     * Unlike isMcpConnected, this also requires the replicator's session to be connected.
     */
    public boolean isReplicatorConnected()
    {
        final NodeSettings repl = replicator;
        return repl != null && isEndpointUp(repl.identity.endpointId);
    }

    /**
     * Runs the commands that are not replies, fragments or synchronization, switching on the
     * command's ordinal. Three patterns repeat: a replicator forwards MCP-bound commands to the
     * MCP and logs when there is none; it forwards endpoint-bound commands to the recipient's
     * session; other nodes apply the change locally unless paused. Unknown ordinals are logged and
     * dropped.
     */
    public final void processGeneralPurposePacket(PacketContainer container)
    {
        if (!container.shutdown)
        {
            final RelayPacket packet = container.packet;
            final EndpointID source = packet.source;
            final EndpointID destination = packet.destination;
            final FlowId flowId = packet.getFlowKey();
            // The packet reference is dropped early, since only the envelope is needed below.
            container.packet = null;
            final Envelope envelope = container.payloadContainer;
            final Message msg = envelope.command;
            final Message.Command command = msg.command;
            logger.log(Level.FINEST, "Processing command -> {0}", command);

            // Commands are dispatched by their position in Message.Command
            switch (command.ordinal())
            {
                // While paused, cases with this guard drop the command. Where the replicator check
                // comes before the guard, forwarding goes on even while paused.
                case 1:
                    if (paused)
                    {
                        return;
                    }
                    EndpointManager.putEndpoint(msg.node);
                    return;
                // A forced deletion is first reported as a zombie system event; the deletion runs
                // in both cases.
                case 2:
                    if (msg.isForced())
                    {
                        OSAdapter.getInstance().notifySystemEvent(localEndpointId,
                            TelemetryEvent.newWithPayload(msg.recipient, DecisionReason.zombie));
                    }
                    EndpointManager.deleteEndpoint(msg.recipient, msg.federation, msg.getTimestamp());
                    return;
                // Each requested endpoint id is handled by FlowActionConsumer kind 1 on behalf of
                // the requester.
                case 3:
                {
                    final List endpointIds = msg.endpointIds;
                    if (endpointIds != null)
                    {
                        logger.log(Level.FINE, "Received a request to get {0} endpoints from {1}", new Object[]
                        {
                            endpointIds.size(), source
                        });
                        endpointIds.forEach(new FlowActionConsumer(this, source, 1));
                    }
                    return;
                }
                case 4:
                    // putSignets: a member introduces the endpoints the user asked to meet
                    // (MiviViaListener.requestIntroduction); those not known yet are saluted.
                    if (msg.signets != null)
                    {
                        app.salutation.Navigator.INSTANCE.sendSalutations(msg.signets, msg.isForced(), true, null);
                    }
                    return;
                case 5:
                    if (paused)
                    {
                        return;
                    }
                    EndpointManager.updateSignet(msg.recipient, msg.signet);
                    return;
                case 6:
                    if (paused)
                    {
                        return;
                    }
                    EndpointManager.updateAttributes(msg.recipient, msg.attributes, msg.getTimestamp());
                    return;
                // Relationship revocation and federation deletion run without a pause check.
                case 7:
                    app.salutation.Navigator.INSTANCE.revokeRelationship(msg.federation, msg.isForced(), msg.getTimestamp(), false);
                    return;
                case 8:
                    EndpointManager.deleteFederation(msg.federation, msg.getTimestamp());
                    return;
                // Affiliate codes are bound on the MCP. A replicator relays them, and when the MCP
                // is unreachable it answers the origin itself with a claim result of code 4.
                case 11:
                    if (isMcp)
                    {
                        SubscriptionManager.Holder.INSTANCE.bindAffiliateCode(msg.origin, msg.getText(), msg.federation);
                        return;
                    }
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINE, "Send bindAffiliateCode for {0} to MCP", msg.getOriginId());
                            return;
                        }
                        final AffiliateClaimResult result = new AffiliateClaimResult(4, msg.getText(), msg.getFederationId());
                        sendMessage(msg.getOriginId(), Message.newAffiliateClaimResult(msg.getOriginId(), result));
                        logger.log(Level.WARNING,
                            "Unable to send bindAffiliateCode for {0} to MCP, reply with communicationsError",
                            msg.getOriginId());
                    }
                    return;
                // A replicator passes the claim result to the origin's session; a core endpoint
                // applies it.
                case 12:
                    if (isReplicator)
                    {
                        final EndpointID origin = msg.origin;
                        if (sendPacket(origin, msg, envelope.json))
                        {
                            logger.log(Level.FINE, "Sent affiliateClaimResult to {0}", origin);
                            return;
                        }
                        logger.log(Level.WARNING, "Failed to send affiliateClaimResult to {0}", origin);
                        return;
                    }
                    if (hasCore)
                    {
                        SubscriptionManager.Holder.INSTANCE.processClaimResult(msg.claimResult);
                    }
                    return;
                case 13:
                    if (paused)
                    {
                        return;
                    }
                    EndpointManager.addRelationship(msg.origin, msg.relation, (int) msg.getTimestamp(), msg.getText(),
                        msg.getVersion(), false);
                    return;
                case 14:
                    if (paused)
                    {
                        return;
                    }
                    EndpointManager.removeRelationship(msg.origin, msg.relation, (int) msg.getTimestamp(),
                        msg.getVersion(), false);
                    return;
                // Conversation updates reach the MCP through the replicator. The MCP answers a
                // request that carries both a transaction id and an origin with a
                // putConversationReply holding the result; without those it updates without
                // replying, as other nodes do.
                case 15:
                {
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    final Conversation conversation = msg.conversation;
                    if (isMcp)
                    {
                        final TransactionId tid = msg.getRequestTransactionId();
                        final EndpointID origin = msg.getOriginId();
                        if (tid != null && origin != null)
                        {
                            sendMessage(origin, Message.newPutConversationReply(EndpointManager.getMyFederationId(),
                                origin, tid, ConversationManager.putConversationWithResult(conversation, source, origin)));
                            return;
                        }
                        ConversationManager.updateConversation(conversation, source);
                        return;
                    }
                    ConversationManager.updateConversation(conversation, source);
                    return;
                }
                case 16:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    ConversationManager.deleteConversation(msg.conversationId, msg.getTimestamp());
                    return;
                case 17:
                {
                    final List conversationIds = msg.conversationIds;
                    if (conversationIds != null)
                    {
                        logger.log(Level.FINE, "Received a request to get {0} conversations from {1}", new Object[]
                        {
                            conversationIds.size(), source
                        });
                        final ArrayList<Conversation> list = new ArrayList<>();
                        // Conversations gathered by FieldDispatcher are sent back in one reply
                        // bound to the request's replyContext, so the requester's transaction can
                        // complete.
                        conversationIds.forEach(new FieldDispatcher(source, list));
                        final Message reply = Message.newConversations(list, msg.replyContext);
                        sendReply(source, reply);
                    }
                    return;
                }
                case 18:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    ConversationManager.addModerators(msg.conversationId, msg.member, msg.isForced(), msg.getTimestamp());
                    return;
                case 19:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    ConversationManager.deleteSubscribers(msg.conversationId, msg.member, msg.getTimestamp(), false);
                    return;
                case 20:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    ConversationManager.addMessages(msg.conversationId, msg.messageId, msg.messageIds,
                        msg.getTimestamp());
                    return;
                case 21:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    ConversationManager.deleteMessages(msg.conversationId, msg.messageIds, msg.getTimestamp());
                    return;
                case 22:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    ConversationManager.updateConversationAttributes(msg.conversationId, msg.attributes,
                        msg.getTimestamp(), false);
                    return;
                case 25:
                    if (paused)
                    {
                        return;
                    }
                    ConversationManager.leaveConversation(msg.conversationId, msg.getTimestamp(), false);
                    return;
                case 26:
                    if (paused)
                    {
                        return;
                    }
                    ConversationManager.rejectSubscription(msg.conversationId, msg.federation, msg.getTimestamp());
                    return;
                // With a conversation id, the invite adds subscribers to a known conversation.
                // Without one, the invite carries the whole conversation and goes to
                // ConversationAgent.
                case 27:
                {
                    if (paused)
                    {
                        return;
                    }
                    final ConversationId conversationId = msg.conversationId;
                    if (conversationId != null)
                    {
                        ConversationManager.inviteSubscribers(conversationId, msg.member, msg.getTimestamp());
                        return;
                    }
                    ConversationAgent.ConversationAgentHolder.instance.handleInvite(msg.conversation, msg.getTimestamp());
                    return;
                }
                // Outcast and restore also run without a pause check.
                case 28:
                    ConversationManager.handleOutcast(msg.conversationId, msg.getTimestamp(), false);
                    return;
                case 29:
                    ConversationManager.restoreOutcast(msg.conversationId, msg.getTimestamp(), false);
                    return;
                // A vote without a message id applies to the conversation; with one it applies to
                // that message.
                case 30:
                {
                    final ConversationId conversationId = msg.conversationId;
                    final MessageKey messageId = msg.messageId;
                    if (messageId == null)
                    {
                        ConversationManager.castVote(conversationId, msg.vote, msg.getTimestamp(), false);
                        return;
                    }
                    MessageManager.applyVote(conversationId, messageId, msg.vote, msg.getTimestamp(), false);
                    return;
                }
                // Read marks go to the MCP through the replicator. Elsewhere, a message id selects
                // a message-level mark over the conversation-level one.
                case 31:
                {
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    final MessageKey messageId = msg.messageId;
                    if (messageId != null)
                    {
                        MessageManager.markRead(msg.conversationId, messageId, msg.getTimestamp());
                        return;
                    }
                    ConversationManager.markRead(msg.conversationId, msg.getTimestamp());
                    return;
                }
                case 32:
                    ConversationManager.updateReadState(msg.conversationId, msg.getTimestamp(), msg.getVersion(), false);
                    return;
                case 33:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    MessageManager.putMessage(msg.message, false);
                    return;
                case 34:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    MessageManager.deleteMessage(msg.messageId);
                    return;
                case 35:
                    if (paused)
                    {
                        return;
                    }
                    MessageManager.sendMessage(msg.origin, msg.replyContext, msg.messageId);
                    return;
                case 36:
                {
                    final List messageIds = msg.messageIds;
                    if (messageIds != null)
                    {
                        logger.log(Level.FINE, "Received a request to get {0} messages from {1}", new Object[]
                        {
                            messageIds.size(), source
                        });
                        // Each requested message is handled by FlowActionConsumer kind 2 on behalf
                        // of the requester; a missing list is only logged.
                        messageIds.forEach(new FlowActionConsumer(this, source, 2));
                        return;
                    }
                    logger.log(Level.WARNING, "Message list was empty on getMessages from {0}", source);
                    return;
                }
                case 37:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} to MCP", command);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not {0} to MCP, no MCP", command);
                        return;
                    }
                    if (paused)
                    {
                        return;
                    }
                    MessageManager.updateAttributes(msg.messageId, msg.attributes, msg.getTimestamp(), false);
                    return;
                // Here the pause check comes before the replicator check, so a paused replicator
                // stops forwarding these.
                case 38:
                {
                    if (paused)
                    {
                        return;
                    }
                    if (isReplicator)
                    {
                        final EndpointID recipient = msg.recipient;
                        if (fibEntries.containsKey(recipient))
                        {
                            sendPacket(recipient, msg, envelope.json);
                            logger.log(Level.FINER, "Forwarding addMessageViewer to {0}", recipient);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not send addMessageViewer to {0}, not in fib", recipient);
                        return;
                    }
                    MessageManager.addViewer(msg.messageId, msg.federation, msg.getTimestamp(), false);
                    return;
                }
                case 39:
                    if (paused)
                    {
                        return;
                    }
                    MessageManager.removeViewer(msg.messageId, msg.federation, msg.getTimestamp(), false);
                    return;
                case 40:
                    // An invitee accepted (ConversationManager.acceptConversation, sent to the moderators)
                    ConversationManager.addSubscriber(msg.conversationId, source, msg.getTimestamp());
                    return;
                case 41:
                    // An invitee rejected, or holds the conversation's creator outcast (ConversationAgent)
                    ConversationManager.rejectSubscription(msg.conversationId, msg.sender, msg.getTimestamp());
                    return;
                // A replicator delivers notifications only to endpoints it has a session with. A
                // core endpoint turns them into a system event unless paused.
                case 42:
                    if (isReplicator)
                    {
                        if (fibEntries.containsKey(msg.recipient))
                        {
                            sendPacket(msg.recipient, msg, envelope.json);
                            logger.log(Level.FINER, "Forwarding putNotification from {0} to {1}", new Object[]
                            {
                                msg.origin, msg.recipient
                            });
                            return;
                        }
                        logger.log(Level.WARNING, "Can not send putNotification to {0}, not in fib", msg.recipient);
                        return;
                    }
                    if (hasCore && !paused)
                    {
                        OSAdapter.getInstance().notifySystemEvent(source, msg.getNotification());
                    }
                    return;
                case 43:
                    MessageManager.outcastMessage(msg.messageId, false);
                    return;
                case 44:
                {
                    if (isReplicator)
                    {
                        final EndpointID recipient = msg.recipient;
                        if (fibEntries.containsKey(recipient))
                        {
                            sendPacket(recipient, msg, envelope.json);
                            logger.log(Level.FINER, "Forwarding transferStatus to {0}", recipient);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not send transferStatus to {0}, not in fib", recipient);
                        return;
                    }
                    MessageManager.updateTransferStatus(msg.federation, msg.conversationId, msg.messageId,
                        msg.transferStatus, msg.getTimestamp(), msg.getVersion(), msg.isForced());
                    return;
                }
                case 45:
                {
                    final ByteRange range = msg.mediaRange;
                    MessageManager.applyMediaRange(msg.mediaTarget, range.start, range.end, false);
                    return;
                }
                // Accepted and ignored.
                case 46:
                    return;
                case 48:
                    // validateSubscription: a phone's purchase, which its replicator hands to the MCP
                    if (isReplicator && !sendToMcp(msg, envelope.json))
                    {
                        logger.log(Level.WARNING, "Unable to send validateSubscription for {0} to MCP", msg.getOriginId());
                    }
                    if (isMcp)
                    {
                        SubscriptionManager.Holder.INSTANCE.validateSubscription(source, msg.getOriginId(), msg.payload);
                    }
                    return;
                case 49:
                    app.salutation.Navigator.INSTANCE.requestRelationship(msg.node, msg.federation, msg.getText(),
                        msg.conversationId, msg.replyContext, flowId);
                    return;
                // The MCP answers a re-link request for a known target with that node's link info.
                // Without a target, or on other nodes, the salutation navigator relinks to the
                // listed member.
                case 51:
                {
                    if (paused)
                    {
                        return;
                    }
                    if (isMcp)
                    {
                        final EndpointID target = msg.recipient;
                        if (target != null)
                        {
                            final NodeSettings node = EndpointManager.getEndpoint(target);
                            if (node != null)
                            {
                                logger.log(Level.FINE, "Request from {0} to re-link to {1}", new Object[]
                                {
                                    source, target
                                });
                                sendMessage(source, Message.newReLink(Collections.singletonList(node.getLinkInfo()), false));
                            } else
                            {
                                logger.log(Level.WARNING,
                                    "Request from {0} to re-link to {1}, but {1} is no longer present",
                                    new Object[]
                                    {
                                        source, target
                                    });
                            }
                            return;
                        }
                    }
                    app.salutation.Navigator.INSTANCE.relink(source, msg.member);
                    return;
                }
                case 52:
                    if (paused)
                    {
                        return;
                    }
                    app.salutation.Navigator.INSTANCE.updateRelationship(msg.relationshipRecord, msg.isForced());
                    return;
                // A replicator relays zeroization to the MCP. A node without those roles zeroizes
                // the target as the source asks. The MCP zeroizes the subscription and logs
                // success or failure at the level chosen here.
                case 53:
                {
                    final EndpointID target = msg.recipient;
                    final Level level;
                    final String text;
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            level = Level.FINER;
                            text = "Forwarding zeroization for {0} to MCP";
                        } else
                        {
                            level = Level.WARNING;
                            text = "Can not send zeroization for {0} to MCP, no MCP";
                        }
                    } else
                    {
                        if (!isMcp)
                        {
                            EndpointManager.zeroize(source, target);
                            return;
                        }
                        if (SubscriptionManager.Holder.INSTANCE.zeroize(target))
                        {
                            level = Level.FINE;
                            text = "Core zeroized {0}";
                        } else
                        {
                            level = Level.WARNING;
                            text = "Failed to zeroize {0}";
                        }
                    }
                    logger.log(level, text, target);
                    return;
                }
                case 54:
                    if (paused)
                    {
                        return;
                    }
                    PolicyManager.applyUpdate(msg.updateRecord);
                    return;
                case 55:
                    if (paused)
                    {
                        return;
                    }
                    PolicyManager.applyDeletion(msg.deletionRecord);
                    return;
                // A replicator relays assistance requests to the MCP and, if it cannot, answers
                // the origin negatively. The MCP queues the request as a fib command and answers
                // positively. Requests whose kind requires an origin but have none are dropped
                // without a reply.
                case 58:
                {
                    final AssistType assistType = msg.assistType;
                    final TransactionId tid = msg.replyContext;
                    final EndpointID origin = msg.origin;
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding {0} assist request for {1} -> {2} to MCP",
                                new Object[]
                                {
                                    assistType, msg.origin, msg.recipient
                                });
                            return;
                        }
                        logger.log(Level.WARNING, "Can not send {0}, no MCP", assistType);
                        logger.log(Level.WARNING, "Unable to forward assist request transaction from {0}", origin);
                        sendReply(origin, Message.newAssistRequestReply(origin, tid, false));
                        return;
                    }
                    if (isMcp)
                    {
                        if (origin == null && AssistType.requiresOrigin(assistType))
                        {
                            logger.log(Level.WARNING, "AssistRequest has no origin -> {0}" + msg);
                            return;
                        }
                        enqueueFibCommand(EventContainer.createAddAssistanceRequest(assistType, origin, msg.getTargetId(),
                            msg.getSubscription(), msg.getAssistDetail(), msg.getFederationId(),
                            msg.isForced(), msg.getAssistOption(), msg.getTimestamp()));
                        logger.log(Level.FINEST, "Accepting {0} assist request transaction from {1}", new Object[]
                        {
                            assistType, origin
                        });
                        sendReply(origin, Message.newAssistRequestReply(origin, tid, true));
                    }
                    return;
                }
                // Cancellations follow the same relay path, without any reply.
                case 60:
                {
                    final AssistType assistType = msg.assistType;
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding cancel {0} assist request for {1} -> {2} to MCP",
                                new Object[]
                                {
                                    assistType, msg.getOriginId(), msg.getTargetId()
                                });
                            return;
                        }
                        logger.log(Level.WARNING, "Can not forward cancel {0} assist request, no MCP", assistType);
                        return;
                    }
                    if (isMcp)
                    {
                        enqueueFibCommand(EventContainer.createCancelAssistanceRequest(assistType, msg.origin, msg.recipient,
                            msg.getTimestamp()));
                        logger.log(Level.FINER, "Processing cancel {0} assist request for {1} -> {2} to MCP",
                            new Object[]
                            {
                                assistType, msg.origin, msg.recipient
                            });
                    }
                    return;
                }
                // A replicator passes an assist to the target or the origin, as AssistType
                // selects; when that endpoint has no session it sends the MCP a failed assist
                // reply. A core endpoint first acknowledges through its replicator, then acts on
                // the assist kind.
                case 61:
                {
                    final AssistType assistType = msg.assistType;
                    final TransactionId tid = msg.replyContext;
                    if (isReplicator)
                    {
                        final EndpointID target;
                        if (AssistType.targetsDestination(assistType))
                        {
                            target = msg.getTargetId();
                        } else
                        {
                            target = msg.getOriginId();
                        }
                        if (fibEntries.containsKey(target))
                        {
                            sendPacket(target, msg, envelope.json);
                            logger.log(Level.FINER, "Forwarding {0} to {1}", new Object[]
                            {
                                assistType, target
                            });
                            return;
                        }
                        logger.log(Level.WARNING, "Can not send {0} to {1}, not in fib", new Object[]
                        {
                            assistType, target
                        });
                        if (tid != null)
                        {
                            final Message reply = Message.newAssistReply(tid, false);
                            sendToMcp(reply, reply.toString());
                            logger.log(Level.FINER, "Sent assist reply failed to MCP for transaction {0}", tid);
                        }
                        return;
                    }
                    if (hasCore)
                    {
                        if (tid != null)
                        {
                            final Message reply = Message.newAssistReply(tid, true);
                            sendToReplicator(reply, reply.toString());
                            logger.log(Level.FINER, "Sent assist reply for transaction {0}", tid);
                        }
                        // Assist kinds are handled by their position in AssistType
                        switch (assistType.ordinal())
                        {
                            // Kind 0 stores the target's new signet, if one came with the message,
                            // and asks the target's dispatcher to connect.
                            case 0:
                            {
                                final EndpointID target = msg.getTargetId();
                                if (target != null)
                                {
                                    if (EndpointManager.updateSignet(target, msg.getSignet()))
                                    {
                                        logger.log(Level.FINE, "Received connection assist for {0}, with new signet", target);
                                    } else
                                    {
                                        logger.log(Level.FINE, "Received connection assist for {0}", target);
                                    }
                                    routeFibEntry(FibEvent.newConnectionAssist(target));
                                    return;
                                }
                                logger.log(Level.WARNING, "Got connection assist without an endpointID");
                                return;
                            }
                            // Kind 1 deletes the origin, taking its federation from the endpoint
                            // store when the message carries none.
                            case 1:
                            {
                                final EndpointID origin = msg.getOriginId();
                                FederationID federation = msg.getFederationId();
                                if (federation == null)
                                {
                                    federation = EndpointManager.getFederationId(origin);
                                }
                                if (origin != null)
                                {
                                    logger.log(Level.FINER, "Received delete assist for endpoint {0}", origin);
                                    EndpointManager.deleteEndpoint(origin, federation, msg.getTimestamp());
                                    return;
                                }
                                logger.log(Level.WARNING, "Got delete assist without a originID");
                                return;
                            }
                            case 2:
                            {
                                final EndpointID origin = msg.getOriginId();
                                if (origin != null)
                                {
                                    logger.log(Level.FINER, "Received zeroization assist for endpoint {0}", origin);
                                    EndpointManager.zeroize(source, origin);
                                    return;
                                }
                                logger.log(Level.WARNING, "Got zeroization assist without a originID");
                                return;
                            }
                            // Kind 3 salutes a signet's endpoint when it is new and its federation
                            // is not outcast; an endpoint that is already known only gets its
                            // signet updated.
                            case 3:
                            {
                                final Signet signet = msg.getSignet();
                                final FederationID federation = signet.getFederationId();
                                if (!EndpointManager.isOutcast(federation))
                                {
                                    final EndpointID target = signet.getEndpointId();
                                    if (EndpointManager.getEndpoint(target) == null)
                                    {
                                        logger.log(Level.FINER, "Processing salutationAssist to {0}", target);
                                        app.salutation.Navigator.getInstance().sendSalutations(
                                            Collections.singletonList(signet), false, false, msg.getAssistOption());
                                        return;
                                    }
                                    logger.log(Level.FINER, "Already associated with {0}", target);
                                    EndpointManager.updateSignet(target, signet);
                                    return;
                                }
                                logger.log(Level.FINER, "Ignoring salutation assist from {0} because they are an outcast",
                                    federation);
                                return;
                            }
                            case 4:
                                logger.log(Level.FINER, "Processing subscriptionInformationAssist");
                                SubscriptionManager.getInstance().putSubscriptionInformation(
                                    msg.getSubscriptionInformation());
                                return;
                            // Kind 5 deletes the reported duplicate and raises a duplicateDetected
                            // event; an unknown id is only logged.
                            case 5:
                            {
                                final EndpointID duplicate = msg.getTargetId();
                                final NodeSettings node = EndpointManager.getEndpoint(duplicate);
                                if (node != null)
                                {
                                    logger.log(Level.FINE, "Received duplicatedDetected assist -> duplicate is {0}",
                                        duplicate);
                                    EndpointManager.deleteEndpoint(duplicate, node.getFederationId(), msg.getTimestamp());
                                    OSAdapter.getInstance().notifySystemEvent(EndpointManager.getSelfId(),
                                        TelemetryEvent.newWithPayload(duplicate, DecisionReason.duplicateDetected));
                                    return;
                                }
                                logger.log(Level.WARNING, "Got duplicateDetected assist without an endpointID");
                                return;
                            }
                            case 6:
                                logger.log(Level.FINER, "Processing deleteFederation Assist");
                                EndpointManager.deleteFederation(msg.getFederationId(), msg.getTimestamp());
                                return;
                            case 7:
                                logger.log(Level.FINER, "Processing revokeRelationship Assist");
                                app.salutation.Navigator.getInstance().revokeRelationship(msg.getFederationId(),
                                    msg.isForced(), msg.getTimestamp(), false);
                                return;
                            // Kind 8 zeroizes this device through SecurityManager.
                            case 8:
                                logger.log(Level.SEVERE,
                                    "This device is has been flagged by the core and must zeroize itself");
                                SecurityManager.getInstance().zeroize();
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                }
                // A connect goes to the source's dispatcher only if the source has a session.
                // Otherwise the replicator is asked to drop the tunnel, with the source as origin
                // and this node as recipient.
                case 62:
                {
                    if (fibEntries.containsKey(source))
                    {
                        logger.log(Level.FINE, "Received connect command from {0}", source);
                        routeFibEntry(FibEvent.newReceivedConnect(source, msg.replyContext, msg.connectParams, flowId));
                        return;
                    }
                    logger.log(Level.WARNING, "Connect failed, no fibEntry for counterParty {0}", source);
                    final Message drop = new Message();
                    drop.command = Message.Command.dropTunnel;
                    drop.origin = source;
                    drop.recipient = localEndpointId;
                    drop.flowId = flowId;
                    sendToReplicator(drop);
                    return;
                }
                case 9: // endpointConnected: what a replicator tells of a phone (the subscriber and its hop)
                case 63:
                    // The MCP records the node under the sending replicator, queues a fib entry
                    // command for it and refreshes the node's conversation timestamp.
                    if (isMcp)
                    {
                        final NodeSettings node = msg.node;
                        final EndpointID id = node.identity.endpointId;
                        SubscriptionManager.Holder.INSTANCE.addSubscriber(source, node);
                        enqueueFibCommand(EventContainer.createFibEntry(node));
                        ConversationManager.updateTimestamp(id);
                    }
                    return;
                case 10: // endpointDisconnected (onEndpointChanged): a replicator's phone is gone
                case 64:
                    if (isMcp)
                    {
                        // The MCP removes the node from under the reporting replicator.
                        final EndpointID id = msg.recipient;
                        SubscriptionManager.Holder.INSTANCE.removeSubscriber(source, id);
                        ConversationManager.updateTimestamp(id);
                    }
                    return;
                case 65:
                    if (isMcp)
                    {
                        SubscriptionManager.Holder.INSTANCE.lookupSubscriber(source, msg.replyContext, msg.recipient);
                    }
                    return;
                // The flow is purged, then one end is told to poison its tunnel to the other. When
                // path.source has a session the origin is told; otherwise the target is. An
                // unknown flow is only logged.
                case 66:
                {
                    final EndpointID origin = msg.origin;
                    final EndpointID target = msg.recipient;
                    final FlowId flow = msg.flowId;
                    logger.log(Level.FINER, "Poisoning flow {0} from {1} -> {2} via {3}", new Object[]
                    {
                        flow, origin, target, source
                    });
                    final FlowPath path = flowTable.get(flow);
                    if (path != null)
                    {
                        purgeFlow(flow, path);
                        if (fibEntries.containsKey(path.source))
                        {
                            logger.log(Level.FINEST,
                                "Sending poisonTunnel for flow {0} from {1} -> {2} via {3} to {4}",
                                new Object[]
                                {
                                    flow, origin, target, source, origin
                                });
                            sendMessage(origin, Message.newPoisonTunnel(target, flow));
                            return;
                        }
                        logger.log(Level.FINEST, "Sending poisonTunnel for flow {0} from {1} -> {2} via {3} to {4}",
                            new Object[]
                            {
                                flow, target, origin, source, origin
                            });
                        sendMessage(target, Message.newPoisonTunnel(origin, flow));
                        return;
                    }
                    logger.log(Level.FINER, "No flow table entry found for flow {0} from {1} -> {2} for poisonFlow",
                        new Object[]
                        {
                            flow, origin, target
                        });
                    return;
                }
                // A ping addressed elsewhere is forwarded; a recipient in the message overrides
                // the packet's destination. Otherwise it is answered to the origin when one is
                // named, and else to the packet source with the reply command.
                case 67:
                {
                    EndpointID target = destination;
                    final EndpointID recipient = msg.recipient;
                    if (recipient != null)
                    {
                        target = recipient;
                    }
                    final EndpointID origin = msg.origin;
                    if (!EndpointManager.getSelfId().equals(target))
                    {
                        sendPacket(target, msg, envelope.json);
                        return;
                    }
                    if (origin != null)
                    {
                        logger.log(Level.FINEST, "Got ping from {0}", origin);
                        sendReply(origin, Message.newPingReply(msg.getRequestTransactionId(), origin, msg.getText()));
                        return;
                    }
                    final Message reply = Message.newPingReply(msg.getRequestTransactionId(), source, msg.getText());
                    reply.command = Message.Command.reply;
                    sendReply(source, reply);
                    return;
                }
                // The poison goes to the target's dispatcher. Without a session, the first pending
                // transaction with that counterparty is nak'ed and the scan stops.
                case 69:
                {
                    final EndpointID target = msg.recipient;
                    if (target != null)
                    {
                        logger.log(Level.FINE, "Tunnel to {0} poisoned", target);
                        if (fibEntries.containsKey(target))
                        {
                            routeFibEntry(FibEvent.newPoisonTunnel(target, msg.getPoisonReason()));
                            return;
                        }
                        for (Transaction t : transactions.values())
                        {
                            if (target.equals(t.counterPartyId))
                            {
                                t.nak();
                                return;
                            }
                        }
                        return;
                    }
                    logger.log(Level.WARNING, "Malformed poison tunnel command");
                    return;
                }
                case 70:
                    SubscriptionManager.Holder.INSTANCE.applyStatus(msg.origin, msg.subscriberStatus);
                    return;
                // From the MCP, a replicator delivers the information to the origin, or sends it
                // back to the MCP addressed to that endpoint. From anyone else it relays to the
                // MCP and, failing that, returns it to the sender marked failed. Core nodes store
                // it locally; the MCP stores it under the origin.
                case 71:
                    if (isReplicator)
                    {
                        if (EndpointManager.getEndpoint(source).isMcp())
                        {
                            final EndpointID target = msg.getOriginId();
                            if (fibEntries.containsKey(target))
                            {
                                sendPacket(target, msg, envelope.json);
                                logger.log(Level.FINE, "Forwarding putSubscriptionInformation to {0}", target);
                                return;
                            }
                            logger.log(Level.WARNING, "Can not send putSubscriptionInformation to {0}, not in fib", target);
                            final Message note = Message.newPutSubscriptionInformation(target,
                                msg.getSubscriptionInformation());
                            if (!sendToMcp(note, note.toString()))
                            {
                                logger.log(Level.WARNING,
                                    "Unable to deliver subscription information to {0} and MCP is down", target);
                            }
                            return;
                        }
                        if (!sendToMcp(msg, msg.toString()))
                        {
                            logger.log(Level.FINE, "Unable to forward subscriptionInformation to MCP for {0}", source);
                            msg.getSubscriptionInformation().setFailed(true);
                            sendMessage(source, msg);
                        }
                        return;
                    }
                    if (hasCore)
                    {
                        SubscriptionManager.getInstance().putSubscriptionInformation(msg.getSubscriptionInformation());
                        return;
                    }
                    if (isMcp)
                    {
                        SubscriptionManager.getInstance().storeSubscriptionInformation(msg.getOriginId(),
                            msg.getSubscriptionInformation());
                    }
                    return;
                case 72:
                    if (isMcp)
                    {
                        SubscriptionManager.Holder.INSTANCE.applyStatusUpdate(msg.origin, msg.subscriberStatus);
                    }
                    return;
                // Removes the flow. If this node is not the flow's next hop, that hop is told to
                // poison the flow; otherwise whichever end has a session is told to poison its
                // tunnel. A missing flow id or an unknown flow is only logged.
                case 73:
                {
                    final EndpointID origin = msg.origin;
                    final EndpointID target = msg.recipient;
                    final FlowId flow = msg.flowId;
                    if (flow == null)
                    {
                        logger.log(Level.FINEST,
                            "Was not able to get a flow ID for dropTunnel from {0} -> {1}, no tunnel to drop",
                            new Object[]
                            {
                                origin, target
                            });
                        return;
                    }
                    logger.log(Level.FINEST, "Processing dropTunnel flowID {0}, from {1} -> {2}", new Object[]
                    {
                        flow, origin, target
                    });
                    final FlowPath path = flowTable.remove(flow);
                    if (path != null)
                    {
                        logger.log(Level.FINER, "Dropping tunnel between {0} and {1}", new Object[]
                        {
                            origin, target
                        });
                        if (!localEndpointId.equals(path.nextHop))
                        {
                            sendMessage(path.nextHop, Message.newPoisonFlow(origin, target, flow));
                            logger.log(Level.FINEST, "Poising flow from {0} to {1} via {2}", new Object[]
                            {
                                origin, target, path.nextHop
                            });
                            return;
                        }
                        if (fibEntries.containsKey(target))
                        {
                            logger.log(Level.FINEST, "Notifying {0} to poison tunnel to {2}", new Object[]
                            {
                                target, origin
                            });
                            sendMessage(target, Message.newPoisonTunnel(origin, flow));
                            return;
                        }
                        logger.log(Level.FINEST, "Notifying {0} to poison tunnel to {2}", new Object[]
                        {
                            origin, target
                        });
                        sendMessage(origin, Message.newPoisonTunnel(target, flow));
                        return;
                    }
                    logger.log(Level.FINEST,
                        "No flow table entry to remove from flow table for dropTunnel from {0} -> {1}",
                        new Object[]
                        {
                            origin, target
                        });
                    return;
                }
                // A replicator destroys the recipient's session when it has one; other roles
                // ignore the command.
                case 74:
                    if (isReplicator)
                    {
                        final EndpointID target = msg.recipient;
                        if (fibEntries.get(target) != null)
                        {
                            logger.log(Level.FINER, "Poisoning fib for {0}", target);
                            routeFibEntry(FibEvent.newDestroy(target));
                            return;
                        }
                    }
                    return;
                case 77:
                    if (isMcp)
                    {
                        SubscriptionManager.Holder.INSTANCE.refreshSubscribers(msg.endpointIds);
                    }
                    return;
                // Payload bundles are accepted only by the MCP and replicators; each payload goes
                // to FlowActionConsumer kind 0 with the sender.
                case 78:
                {
                    if (!isMcp && !isReplicator)
                    {
                        logger.log(Level.WARNING, "Illegally received a payloadBundle");
                        return;
                    }
                    final List payloads = msg.payloads;
                    logger.log(Level.FINE, "Received a bundle of {0} payloads containing {1} bytes to process",
                        new Object[]
                        {
                            payloads.size(), msg.getTimestamp()
                        });
                    payloads.forEach(new FlowActionConsumer(this, source, 0));
                    return;
                }
                // A replicator answers lookups with scope flag 1 set itself and relays the rest to
                // the MCP, which runs the lookup.
                case 81:
                    if (isReplicator)
                    {
                        final Projection lookup = msg.lookup;
                        if (Flags.isSet(lookup.scope, 1))
                        {
                            LookupService.lookupLocal(msg.getOriginId(), lookup, msg.getRequestTransactionId());
                            return;
                        }
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Sent lookup for {0} to MCP", msg.getOriginId());
                            return;
                        }
                        logger.log(Level.WARNING, "Can not send lookup, no MCP");
                        return;
                    }
                    if (isMcp)
                    {
                        final Projection lookup = msg.getLookup();
                        LookupService.lookup(msg.getOriginId(), lookup, msg.getRequestTransactionId());
                    }
                    return;
                // A replicator fans the wrapped message out to the listed ids with
                // broadcastPayload, which fragments it when it is large.
                case 86:
                    if (isReplicator)
                    {
                        final Message replicated = msg.getReplicatedMessage();
                        final List<EndpointID> recipients = msg.endpointIds;
                        logger.log(Level.FINE, "Replicating [{0}] to {1} endpoints", new Object[]
                        {
                            replicated.command, recipients.size()
                        });
                        broadcastPayload(recipients, replicated);
                    }
                    return;
                default:
                    logger.log(Level.WARNING,
                        "Unknown command [{0}] received from [{1}] on the generalPurposeQueue",
                        new Object[]
                        {
                            msg.command, source
                        });
                    return;
            }
        }
    }

    /**
     * Collects the fragments of a split payload. Each fragment restarts the timeout of its pending
     * transaction and is copied at its offset into the assembler's buffer. When the count reaches
     * fragmentCount, the buffer is parsed into a message and offered to classifierQueue as a new
     * container from the same source to this node.
     */
    public final void processPayloadFragment(PacketContainer container)
    {
        if (!container.shutdown)
        {
            final EndpointID source = container.packet.source;
            container.packet = null;
            final Message msg = container.payloadContainer.command;
            final Message.Command command = msg.command;
            logger.log(Level.FINEST, "Processing command -> {0}", command);

            // Only ordinal 76 belongs here, and classifyPacket routes nothing else to this queue.
            if (command.ordinal() != 76)
            {
                logger.log(Level.SEVERE, "Unexpected command received on payloadFragmentQueue {0}", command);
            } else
            {
                final TransactionId transactionId = msg.replyContext;

                if (transactionId != null)
                {
                    final Transaction t = transactions.get(transactionId);

                    if (t != null)
                    {
                        // Each received fragment restarts the transaction timeout
                        final ScheduledFuture timeout = t.timeoutFuture;
                        // The timeout is replaced only while it is still pending and cancel
                        // succeeds, so a timeout that already fired is not followed by a second
                        // one.
                        if (t.timeoutMillis > 0 && timeout != null && !timeout.isDone() && !timeout.isCancelled()
                            && timeout.cancel(true))
                        {
                            t.timeoutFuture = t.executor.schedule(new TransactionTask(t, 1), t.timeoutMillis,
                                TimeUnit.MILLISECONDS);
                            Transaction.logger.log(Level.FINER, "Extended transaction {0}", t.id);
                        }
                        logger.log(Level.FINER, "payloadFragment: Extended transaction {0}", msg.replyContext);
                    }
                }

                final FragmentDescriptor stats = msg.fragment;
                final AssemblerId assemblerId = stats.assemblerId;
                logger.log(Level.FINE, "Assembler {0} received fragment", assemblerId);
                // The first fragment to arrive, whatever its index, creates the assembler through
                // ConnectionFactory from its descriptor.
                final ReadBuffer assembler = fragmentAssemblers.computeIfAbsent(assemblerId,
                    new ConnectionFactory(transactionId, stats));
                final byte[] body = msg.body;
                final byte[] buffer = assembler.buffer;
                final long offset = stats.offset;
                // Bounds check in long arithmetic. With a 2500000-byte buffer and an 833334-byte
                // body, the largest accepted offset is 1666666. A larger or negative offset, a
                // missing body or a missing buffer drops the fragment without counting it.
                if (body == null || buffer == null || offset < 0 || offset > (long) buffer.length - body.length)
                {
                    logger.log(Level.WARNING, "Fragment for assembler {0} from {1} does not fit the payload", new Object[]
                    {
                        assemblerId, source
                    });
                    return;
                }
                System.arraycopy(body, 0, buffer, (int) offset, body.length);
                assembler.lastUpdated = AppUtils.getTimestamp();
                final long received = assembler.received + 1;
                assembler.received = received;
                // Completion counts fragments, not bytes. Once complete, the buffer and the
                // transaction id are released.
                final boolean complete = received == stats.fragmentCount;
                msg.body = null;

                if (complete)
                {
                    logger.log(Level.FINE, "Assembling fragmented payload {0} from {1} parts", new Object[]
                    {
                        assemblerId, received
                    });
                    fragmentAssemblers.remove(assemblerId);
                    // Decoded with the platform charset, matching the sender's json.getBytes()
                    // when both sides use the same default.
                    final String json = new String(assembler.buffer);
                    assembler.buffer = null;
                    assembler.transactionId = null;
                    final Envelope envelope = new Envelope(Message.fromJson(new JsonObject(json)), json);
                    final PacketContainer reassembled = new PacketContainer(new RelayPacket(source, localEndpointId, envelope),
                        envelope);
                    // The rebuilt message is classified again, so it is routed by its own command
                    // as if it had arrived whole.
                    classifierQueue.offer(reassembled);
                } else
                {
                    logger.log(Level.FINEST, "Expecting more fragments for assembler {0}", assemblerId);
                }
            }
        }
    }

    /**
     * Handles reply commands. Cases that break fall through to processTransactionReply, which
     * completes the waiting transaction here. Cases that return either forward the reply (a
     * replicator to its recipient or to the MCP) or drop it because this node does not complete
     * it.
     */
    public final void processReplyPacket(PacketContainer container)
    {
        if (!container.shutdown)
        {
            container.packet = null;
            final Envelope envelope = container.payloadContainer;
            final Message msg = envelope.command;
            final Message.Command command = msg.command;
            logger.log(Level.FINEST, "Processing command -> {0}", command);

            switch (command.ordinal())
            {
                // Ordinals 50 and 75 always go on to processTransactionReply.
                case 50:
                case 75:
                    break;
                case 59:
                    if (isReplicator)
                    {
                        final EndpointID recipient = msg.recipient;
                        if (recipient == null)
                        {
                            return;
                        }
                        if (sendPacket(recipient, msg, envelope.json))
                        {
                            logger.log(Level.FINER,
                                "Forwarding assistRequestReply for transaction {0} to destination {1}",
                                new Object[]
                                {
                                    msg.replyContext, recipient
                                });
                            return;
                        }
                        logger.log(Level.WARNING, "Can not send assistRequestReply to destination, no route to {0}",
                            recipient);
                        return;
                    }
                    break;
                case 68:
                {
                    final EndpointID recipient = msg.recipient;
                    if (!EndpointManager.getSelfId().equals(recipient))
                    {
                        sendPacket(recipient, msg, envelope.json);
                        return;
                    }
                    break;
                }
                case 79:
                    if (isReplicator)
                    {
                        final EndpointID recipient = msg.recipient;
                        if (recipient == null)
                        {
                            return;
                        }
                        if (sendPacket(recipient, msg, envelope.json))
                        {
                            logger.log(Level.FINER,
                                "Forwarding putConversationReply for transaction {0} to destination {1}",
                                new Object[]
                                {
                                    msg.replyContext, recipient
                                });
                            return;
                        }
                        logger.log(Level.WARNING,
                            "Can not send putConversationReply to destination, no route to {0}", recipient);
                        return;
                    }
                    break;
                // With no recipient, only the MCP completes the reply, and a replicator passes it
                // to the MCP. With a recipient other than this node, only a replicator forwards
                // it.
                case 80:
                {
                    final EndpointID recipient = msg.recipient;
                    if (recipient == null)
                    {
                        if (!isMcp)
                        {
                            if (isReplicator)
                            {
                                sendToMcp(msg, envelope.json);
                            }
                            return;
                        }
                    } else if (!EndpointManager.getSelfId().equals(recipient))
                    {
                        if (!isReplicator)
                        {
                            return;
                        }
                        sendPacket(recipient, msg, envelope.json);
                        return;
                    }
                    break;
                }
                case 82:
                    if (isReplicator)
                    {
                        final EndpointID recipient = msg.recipient;
                        if (fibEntries.containsKey(recipient))
                        {
                            sendPacket(recipient, msg, envelope.json);
                            logger.log(Level.FINER, "Forwarding lookupResults to {0}", recipient);
                        } else
                        {
                            logger.log(Level.WARNING, "Can not forward lookupResults to {0}, not in fib", recipient);
                        }
                        return;
                    }
                    if (!hasCore)
                    {
                        return;
                    }
                    // Results without a replyContext go straight to LookupService.processResults;
                    // results with one complete their transaction.
                    if (msg.replyContext == null)
                    {
                        LookupService.processResults(msg.searchFilter);
                        return;
                    }
                    break;
                // Assist replies are relayed by replicators and completed only on the MCP.
                case 85:
                    if (isReplicator)
                    {
                        if (sendToMcp(msg, envelope.json))
                        {
                            logger.log(Level.FINER, "Forwarding AssistReply for transaction {0} to MCP", msg.replyContext);
                            return;
                        }
                        logger.log(Level.WARNING, "Can not send AssistReply to MCP, no MCP connected!");
                        return;
                    }
                    if (!isMcp)
                    {
                        return;
                    }
                    break;
                default:
                    logger.log(Level.SEVERE, "Unexpected command received on replyPacketQueue {0}", command);
                    return;
            }

            // Reached only by the cases that break; the transaction is found by the message's
            // replyContext.
            processTransactionReply(msg);
        }
    }

    /**
     * State sent by a counterparty (ordinal 83) is relayed to the MCP by a replicator, compared
     * against community state on the MCP, or reconciled in both directions on a core endpoint.
     * Ordinal 84 acknowledges a database version.
     */
    public final void processSynchronizationPacket(PacketContainer container)
    {
        if (!container.shutdown)
        {
            final EndpointID source = container.packet.source;
            container.packet = null;
            final Envelope envelope = container.payloadContainer;
            final Message msg = envelope.command;
            final Message.Command command = msg.command;
            logger.log(Level.FINEST, "Processing command -> {0}", command);
            final int ordinal = command.ordinal();

            if (ordinal == 83)
            {
                if (isReplicator)
                {
                    sendToMcp(msg, envelope.json);
                    logger.log(Level.FINER, "Forwarding synchronize state for {0} to MCP", source);
                } else if (isMcp)
                {
                    final DatabaseState remoteState = msg.databaseState;

                    if (remoteState != null)
                    {
                        final DatabaseVersionSynchronizer synchronizer = DatabaseVersionSynchronizer.Holder.INSTANCE;
                        final EndpointID origin = msg.origin;
                        final FederationID federation = msg.federation;
                        // The MCP builds a fresh local state from outcast conversations and from
                        // post and community conversations for the federation. It runs each
                        // comparison in both directions and sends remoteActions to the origin.
                        final DatabaseState localState = new DatabaseState();
                        final Logger syncLogger = DatabaseVersionSynchronizer.logger;
                        syncLogger.log(Level.FINER, "Gathering community database state for {0}", federation);
                        localState.outcastForumJournal = new RecentReferenceCache(ConversationManager.outcastConversations);
                        ConversationManager.getConversationsOfType(ProductArea.post)
                            .forEach(new ReferenceConsumer(synchronizer, federation, localState, 0));
                        ConversationManager.getConversationsOfType(ProductArea.community)
                            .forEach(new ReferenceConsumer(synchronizer, federation, localState, 1));
                        syncLogger.log(Level.FINE, "Synchronizing Community information with {0}", origin);
                        final DatabaseChanges remoteActions = new DatabaseChanges();
                        final FederationID localFederation = EndpointManager.getMyFederationId();
                        final DatabaseChanges localActions = new DatabaseChanges();
                        synchronizer.compareEndpoints(remoteState, localState, remoteActions);
                        synchronizer.compareFederations(localState, remoteState, federation, localActions, remoteActions);
                        synchronizer.compareFederations(remoteState, localState, localFederation, remoteActions, localActions);
                        synchronizer.compareCommunities(localFederation, localState, remoteState, localActions, remoteActions);
                        synchronizer.compareCommunities(federation, remoteState, localState, remoteActions, localActions);
                        localState.conversationStateMap.forEach(new StateComparer(synchronizer, remoteState, remoteActions,
                            federation));
                        synchronizer.compareMessages(localState, remoteState, localActions, remoteActions, federation);
                        synchronizer.compareMessages(remoteState, localState, remoteActions, localActions, localFederation);
                        synchronizer.sendDifferences(federation, origin, remoteActions);
                    }
                } else if (hasCore)
                {
                    final DatabaseState remoteState = msg.databaseState;

                    if (remoteState != null)
                    {
                        synchronizeWithCounterParty(source, remoteState);
                    }
                }
            } else if (ordinal == 84)
            {
                // The acknowledged version is the message's timestamp.
                DatabaseVersionSynchronizer.Holder.INSTANCE.acknowledgeVersion(source, msg.getTimestamp());
            } else
            {
                logger.log(Level.WARNING, "Unknown command [{0}] received from [{1}] on the generalPurposeQueue",
                    new Object[]
                    {
                        msg.command, source
                    });
            }
        }
    }

    /**
     * Reconciles this core endpoint's database with a counterparty's reported state. Both states
     * are compared in both directions into localActions, applied here, and remoteActions, sent
     * back. Peers in the same federation also compare membership, conversation state, votes,
     * markers and media markers. Local actions are applied in a fixed order, then the differences
     * are sent and the version acknowledged, each only while the counterparty is still up. It runs
     * on the calling thread and blocks during the waits below.
     */
    private void synchronizeWithCounterParty(EndpointID source, DatabaseState remoteState)
    {
        final DatabaseVersionSynchronizer synchronizer = DatabaseVersionSynchronizer.Holder.INSTANCE;
        final Transporter transporter = Holder.INSTANCE;

        // Checked first, again after comparing, and again before sending, since the session can
        // drop during the long comparison and the waits.
        if (!transporter.isEndpointUp(source))
        {
            DatabaseVersionSynchronizer.logger.log(Level.FINE,
                "Unable to synchronize with {0}, counter party is no longer connected", source);
            return;
        }

        final Logger syncLogger = DatabaseVersionSynchronizer.logger;
        syncLogger.log(Level.FINE, "Processing synchronize state from {0}, version {1}", new Object[]
        {
            source, remoteState.databaseVersion
        });
        final NodeSettings counterParty = EndpointManager.getEndpoint(source);
        final NodeSettings self = EndpointManager.getSelf();
        final DatabaseState localState = synchronizer.loadState(counterParty.identity.federationId);
        // Changes to apply locally and changes to send to the counter party
        final DatabaseChanges localActions = new DatabaseChanges();
        final DatabaseChanges remoteActions = new DatabaseChanges();
        final Signet identity = counterParty.identity;
        final EndpointID counterPartyId = identity.endpointId;
        final FederationID remoteFederation = identity.federationId;
        final FederationID localFederation = self.identity.federationId;
        // Peers in the same federation exchange member, conversation-state, vote and marker data.
        // Others compare only relationships, outcasts, endpoints, federations, deletions,
        // invitations, conversation states and messages.
        final boolean sameFederation = localFederation.equals(remoteFederation);

        if (sameFederation)
        {
            remoteState.federationJournal.members.forEach(new ReferenceComparer(synchronizer, localState, remoteState,
                remoteActions, localActions));
            localState.federationJournal.members.forEach(new MembershipConsumer(synchronizer, remoteState, remoteActions, 0));
        }

        synchronizer.compareRelationships(remoteState, remoteFederation, localState, localActions, sameFederation);
        synchronizer.compareRelationships(localState, localFederation, remoteState, remoteActions, sameFederation);

        if (sameFederation)
        {
            // Each comparison runs once per direction, so each side's action set gets what the
            // other side has.
            remoteState.conversationStateMap.forEach(new CacheMerger(localState, localActions, 2));
            localState.conversationStateMap.forEach(new CacheMerger(remoteState, remoteActions, 2));
            synchronizer.compareConversationVotes(remoteState, localState, localActions);
            synchronizer.compareConversationVotes(localState, remoteState, remoteActions);
            synchronizer.compareConversationMarkers(remoteState, localState, localActions);
            synchronizer.compareConversationMarkers(localState, remoteState, remoteActions);

            final ConcurrentMap<ConversationId, TrendTracker> remoteConversationVotes = remoteState.conversationVoteJournal;
            // A journal missing on either side skips that comparison rather than being treated as
            // empty.
            if (remoteConversationVotes != null && localState.conversationVoteJournal != null)
            {
                remoteConversationVotes.forEach(new CacheMerger(localState, localActions, 3));
            }

            final ConcurrentMap<ConversationId, TrendTracker> localConversationVotes = localState.conversationVoteJournal;
            if (localConversationVotes != null && remoteState.conversationVoteJournal != null)
            {
                localConversationVotes.forEach(new CacheMerger(remoteState, remoteActions, 3));
            }

            final ConcurrentMap<MessageKey, TrendTracker> remoteMessageVotes = remoteState.messageVoteJournal;
            if (remoteMessageVotes != null && localState.messageVoteJournal != null)
            {
                remoteMessageVotes.forEach(new CacheMerger(localState, localActions, 1));
            }

            final ConcurrentMap<MessageKey, TrendTracker> localMessageVotes = localState.messageVoteJournal;
            if (localMessageVotes != null && remoteState.messageVoteJournal != null)
            {
                localMessageVotes.forEach(new CacheMerger(remoteState, remoteActions, 1));
            }

            final ConcurrentMap<ConversationId, MarkerStats> remoteMarkers = remoteState.markerStats;
            if (remoteMarkers != null && localState.markerStats != null)
            {
                remoteMarkers.forEach(new CacheMerger(localState, localActions, 4));
            }

            final ConcurrentMap<ConversationId, MarkerStats> localMarkers = localState.markerStats;
            if (localMarkers != null && remoteState.markerStats != null)
            {
                localMarkers.forEach(new CacheMerger(remoteState, remoteActions, 4));
            }

            final RangeCache remoteMessageMarkers = remoteState.mediaMarkerJournal;
            if (remoteMessageMarkers != null && localState.mediaMarkerJournal != null)
            {
                remoteMessageMarkers.entries.forEach(new CacheMerger(localState, localActions, 0));
            }

            final RangeCache localMessageMarkers = localState.mediaMarkerJournal;
            if (localMessageMarkers != null && remoteState.mediaMarkerJournal != null)
            {
                localMessageMarkers.entries.forEach(new CacheMerger(remoteState, remoteActions, 0));
            }
        }

        synchronizer.compareOutcasts(localState, localActions, remoteState, remoteActions, sameFederation,
            self.identity.endpointId);
        synchronizer.compareOutcasts(remoteState, remoteActions, localState, localActions, sameFederation, counterPartyId);
        synchronizer.compareEndpoints(localState, remoteState, localActions);
        synchronizer.compareEndpoints(remoteState, localState, remoteActions);
        synchronizer.compareFederations(localState, remoteState, remoteFederation, localActions, remoteActions);
        synchronizer.compareFederations(remoteState, localState, localFederation, remoteActions, localActions);
        // One timestamp serves both deletion comparisons, so both judge age against the same
        // moment.
        final long now = AppUtils.getTimestamp();
        synchronizer.compareDeletions(localState, localFederation, localActions, remoteState, remoteFederation,
            remoteActions, now);
        synchronizer.compareDeletions(remoteState, remoteFederation, remoteActions, localState, localFederation,
            localActions, now);
        // Invitations known to one side are copied whole into the other side's actions before
        // compareInvitations runs.
        localActions.conversationsInvited.putAll(remoteState.invitationMap);
        remoteActions.conversationsInvited.putAll(localState.invitationMap);
        synchronizer.compareInvitations(localFederation, localState, remoteState, localActions, remoteActions);
        synchronizer.compareInvitations(remoteFederation, remoteState, localState, remoteActions, localActions);
        remoteState.conversationStateMap.forEach(new StateComparer(synchronizer, localState, localActions, localFederation));
        localState.conversationStateMap.forEach(new StateComparer(synchronizer, remoteState, remoteActions, remoteFederation));
        synchronizer.compareMessages(localState, remoteState, localActions, remoteActions, remoteFederation);
        synchronizer.compareMessages(remoteState, localState, remoteActions, localActions, localFederation);

        // No local action has been applied yet at this point.
        if (!transporter.isEndpointUp(source))
        {
            syncLogger.log(Level.FINE, "Unable to synchronize with {0}, counter party is no longer connected", source);
            return;
        }

        final FederationID selfFederation = self.identity.federationId;
        final app.salutation.Navigator salutations = app.salutation.Navigator.INSTANCE;

        if (!localActions.revokeFederations.isEmpty())
        {
            SyncLog.log(localActions.revokeFederations, syncLogger, Level.FINER, "Revoking {0} federations");
            localActions.revokeFederations.forEach(new FederationAction(salutations, 0));
        }

        if (!localActions.outcastFederations.isEmpty())
        {
            SyncLog.log(localActions.outcastFederations, syncLogger, Level.FINER, "Outcasting {0} federations");
            localActions.outcastFederations.forEach(new FederationAction(salutations, 1));
        }

        // Federations to request are looked up by federation id, with the endpoints already known
        // excluded. The listener sets done; the loop polls every 100 ms for up to 31 s, one second
        // beyond the lookup's own 30 s timeout.
        if (!localActions.federationsToRequest.isEmpty())
        {
            syncLogger.log(Level.FINER, "Requesting relationship with {0} federations",
                localActions.federationsToRequest.size());
            final ArrayList<String> federationIds = new ArrayList<>();
            localActions.federationsToRequest.forEach(new ListCollector2(federationIds, 17));
            final Projection projection = new Projection();
            projection.name = "beginReconcileFederations";
            final ArrayList endpointIds = new ArrayList<>(EndpointManager.endpointMap.keySet());
            final ArrayList<String> endpointNames = new ArrayList<>();
            endpointIds.forEach(new ListCollector2(endpointNames, 29));
            projection.addExclusions(FieldType.endpointID, endpointNames);
            final LookupCriteria criteria = new LookupCriteria();
            criteria.name = "by federation id";
            criteria.addMatch(FieldType.federationID, federationIds);
            criteria.returnFields.add(FieldType.signet);
            projection.searches.add(criteria);
            final AtomicBoolean done = new AtomicBoolean(false);
            final FederationLookupListener listener = new FederationLookupListener(synchronizer, salutations, done);
            LookupService.send(projection, listener, TimeUnit.SECONDS.toMillis(30));
            final long deadline = TimeUnit.SECONDS.toMillis(31) + AppUtils.getTimestamp();
            boolean timedOut = false;

            while (!done.get())
            {
                try
                {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException ex)
                {
                    // An interrupt ends the wait as if the lookup were done.
                    done.set(true);
                }

                if (AppUtils.getTimestamp() > deadline)
                {
                    timedOut = true;
                    break;
                }
            }

            if (timedOut)
            {
                syncLogger.log(Level.WARNING,
                    "Timeout out waiting for federationsToRequestARelationshipWith projection");
            }
        }

        if (!localActions.endpointsToDelete.isEmpty())
        {
            syncLogger.log(Level.FINER, "Deleting {0} endpoints", localActions.endpointsToDelete.size());
            localActions.endpointsToDelete.forEach(new EndpointDeleter(selfFederation, 2));
        }

        // Requested endpoints go out as one getEndpoints request; sendAndWait blocks until the
        // counterparty's backlog drains.
        if (!localActions.endpointsToRequest.isEmpty())
        {
            syncLogger.log(Level.FINER, "Requesting {0} endpoints from {1}", new Object[]
            {
                localActions.endpointsToRequest.size(), source
            });
            final ArrayList list = new ArrayList<>(localActions.endpointsToRequest);
            final Message request = new Message();
            request.command = Message.Command.getEndpoints;
            request.endpointIds = new ArrayList<>(list);
            request.replyContext = new TransactionId();
            transporter.sendAndWait(source, request);
        }

        if (!localActions.conversationsToDelete.isEmpty())
        {
            SyncLog.log(localActions.conversationsToDelete, syncLogger, Level.FINER, "Delete {0} conversations");
            localActions.conversationsToDelete.forEach(SyncActions.DELETE_CONVERSATION);
        }

        if (!localActions.conversationsToRequest.isEmpty())
        {
            syncLogger.log(Level.FINER, "Requesting {0} conversations from {1}", new Object[]
            {
                localActions.conversationsToRequest.size(), source
            });
            final AtomicBoolean done = new AtomicBoolean(false);
            final ArrayList list = new ArrayList<>(localActions.conversationsToRequest);
            final Message request = new Message();
            request.command = Message.Command.getConversations;
            request.conversationIds = new ArrayList<>(list);
            request.replyContext = new TransactionId();
            // A failed send sets done at once. Otherwise the loop polls every 250 ms with no
            // deadline, until ConversationSyncListener or an interrupt sets done.
            if (!transporter.sendTransaction(source, request, -1L, new ConversationSyncListener(synchronizer, source, done)))
            {
                done.set(true);
            }

            while (!done.get())
            {
                try
                {
                    TimeUnit.MILLISECONDS.sleep(250);
                } catch (InterruptedException ex)
                {
                    done.set(true);
                }
            }
        }

        if (!localActions.subscribersToDelete.isEmpty())
        {
            localActions.subscribersToDelete.forEach(MessageStateActions.UPDATE_CONVERSATION);
        }

        if (!localActions.conversationsInvited.isEmpty())
        {
            SyncLog.log(localActions.conversationsInvited, syncLogger, Level.FINER, "Invited to join {0} conversations");
            final ConversationAgent invitationManager = ConversationAgent.ConversationAgentHolder.instance;
            localActions.conversationsInvited.forEach(new BiConsumerAdapter(invitationManager));
        }

        if (!localActions.messagesToAdd.isEmpty())
        {
            SyncLog.log(localActions.messagesToAdd, syncLogger, Level.FINER,
                "Adding message references to {0} conversations");
            localActions.messagesToAdd.forEach(StateApplier.MAP);
        }

        if (!localActions.messagesToDelete.isEmpty())
        {
            SyncLog.log(localActions.messagesToDelete, syncLogger, Level.FINER,
                "Delete message references from {0} conversations");
            localActions.messagesToDelete.forEach(SyncReferenceActions.DELETE_MESSAGE_REFERENCES);
        }

        if (!localActions.conversationVotes.isEmpty())
        {
            SyncLog.log(localActions.conversationVotes, syncLogger, Level.FINER, "Applying {0} conversation votes to me");
            localActions.conversationVotes.forEach(SyncActions.APPLY_CONVERSATION_VOTE);
        }

        if (!localActions.conversationSettings.isEmpty())
        {
            SyncLog.log(localActions.conversationSettings, syncLogger, Level.FINER,
                "Applying {0} conversation markers to me");
            localActions.conversationSettings.forEach(StateApplier.FACT);
        }

        if (!localActions.messagesToOutcast.isEmpty())
        {
            syncLogger.log(Level.FINER, "Outcast {0} messages from me", localActions.messagesToOutcast.size());
            localActions.messagesToOutcast.forEach(MessageActions.OUTCAST);
        }

        if (!localActions.messagesToRequest.isEmpty())
        {
            syncLogger.log(Level.FINER, "Requesting {0} messages from {1}", new Object[]
            {
                localActions.messagesToRequest.size(), source
            });
            final ArrayList list = new ArrayList<>(localActions.messagesToRequest);
            final Message request = new Message();
            request.command = Message.Command.getMessages;
            request.messageIds = list;
            transporter.sendAndWait(source, request);
            // After the request is queued, each requested message is marked in localActions
            // through MessageRequestMarker.
            localActions.messagesToRequest.forEach(new MessageRequestMarker(localActions));
        }

        if (!localActions.missingMessages.isEmpty())
        {
            final ArrayList<MessageKey> list = new ArrayList<>();
            // Missing messages are taken from the range 0 to 16 of the journal and requested in a
            // single getMessages request.
            for (TimedOwnership missing : (ArrayList<TimedOwnership>) (ArrayList) localActions.missingMessages.getRange(0L, 16L))
            {
                list.add(missing.messageId);
            }
            syncLogger.log(Level.FINER, "Requesting {0} missing messages from {1}", new Object[]
            {
                list.size(), source
            });
            final Message request = new Message();
            request.command = Message.Command.getMessages;
            request.messageIds = list;
            transporter.sendAndWait(source, request);
        }

        if (!localActions.messageVotes.isEmpty())
        {
            SyncLog.log(localActions.messageVotes, syncLogger, Level.FINER, "Applying {0} message votes to me");
            localActions.messageVotes.forEach(SyncActions.APPLY_MESSAGE_VOTE);
        }

        if (!localActions.mediaMarkers.isEmpty())
        {
            syncLogger.log(Level.FINER, "Applying {0} message media markers to me", localActions.mediaMarkers.size());
            localActions.mediaMarkers.forEach(MessageStateActions.APPLY_MEDIA_MARKER);
        }

        if (!localActions.conversationsToOutcast.isEmpty())
        {
            SyncLog.log(localActions.conversationsToOutcast, syncLogger, Level.FINER, "Outcast {0} communities from me");
            localActions.conversationsToOutcast.forEach(StateApplier.TIMESTAMP);
        }

        if (!localActions.conversationsToRestore.isEmpty())
        {
            SyncLog.log(localActions.conversationsToRestore, syncLogger, Level.FINER, "Restore {0} communities to me");
            localActions.conversationsToRestore.forEach(SyncReferenceActions.RESTORE_COMMUNITY);
        }

        // Differences go out only while the counterparty is up, and the version is acknowledged
        // only if it is still up after sending.
        if (transporter.isEndpointUp(source))
        {
            synchronizer.sendDifferences(counterParty.identity.federationId, source, remoteActions);

            if (transporter.isEndpointUp(source))
            {
                synchronizer.acknowledgeVersion(source, remoteState.databaseVersion);
                return;
            }
        }

        syncLogger.log(Level.FINE, "Unable to synchronize with {0}, counter party is no longer connected", source);
    }

    /**
     * Completes a transaction by running an EventTaskRunnable with the reply on the transaction's
     * executor, off the packet-processing thread. On the MCP, a reply for a removed transaction is
     * matched against staleTransactions, run as well and logged with how late it came. On other
     * nodes, unknown ids are only logged.
     */
    public final void processTransactionReply(Message msg)
    {
        final TransactionId tid = msg.replyContext;

        if (tid != null)
        {
            final Transaction t = transactions.get(tid);
            final ScheduledExecutorService executor;
            final EventTaskRunnable task;

            if (t == null)
            {
                if (!isMcp)
                {
                    logger.log(Level.WARNING, "Unable to find transaction {0}", tid);
                    return;
                }

                // remove rather than get, so a stale transaction is processed at most once.
                final Transaction stale = staleTransactions.remove(tid);

                if (stale == null)
                {
                    logger.log(Level.WARNING, "Unable to find transaction {0}", tid);
                    return;
                }

                logger.log(Level.WARNING, "Processed stale transaction {0}, {1} ms late", new Object[]
                {
                    tid, AppUtils.getTimestamp().longValue() - stale.created
                });
                executor = stale.executor;
                task = new EventTaskRunnable(stale, msg);
            } else
            {
                logger.log(Level.FINER, "Received reply for transaction {0}", tid);
                executor = t.executor;
                task = new EventTaskRunnable(t, msg);
            }

            executor.submit(task);
        } else
        {
            logger.log(Level.WARNING, "Transaction ID missing from reply");
        }
    }

    /**
     * Removes a flow from flowTable and, through TagRemover kinds 0 and 1, from the flow sets of
     * its source and destination in flowsByEndpoint.
     */
    public final void purgeFlow(FlowId flowId, FlowPath path)
    {
        logger.log(Level.FINEST, "Purging flow {0}", flowId);
        flowTable.remove(flowId);
        flowsByEndpoint.computeIfPresent(path.source, new TagRemover(flowId, 0));
        flowsByEndpoint.computeIfPresent(path.destination, new TagRemover(flowId, 1));
    }

    /**
     * Gathers the flows of both endpoints into one set, so a flow listed under both is visited
     * once, and lets StaleFlowPurger decide which to purge for this pair.
     */
    public final void purgeStaleFlows(EndpointID from, EndpointID to)
    {
        logger.log(Level.FINEST, "Purging stale flows from {0} to {1}", new Object[]
        {
            from, to
        });
        final Set flows = new HashSet<>();
        final Set<FlowId> fromFlows = flowsByEndpoint.get(from);
        if (fromFlows != null)
        {
            flows.addAll(fromFlows);
        }
        final Set<FlowId> toFlows = flowsByEndpoint.get(to);
        if (toFlows != null)
        {
            flows.addAll(toFlows);
        }
        flows.forEach(new StaleFlowPurger(this, from, to));
    }

    /**
     * Queues a fib command and records the largest queue size seen. More than 5000 pending
     * commands writes a diagnostic report and ends the JVM with status 1; for example, the 5001st
     * pending command triggers it.
     */
    public void enqueueFibCommand(EventContainer container)
    {
        fibCommandQueue.offer(container);
        // Read after the offer, so the size may include commands other threads added in the
        // meantime.
        final long size = fibCommandQueue.size();
        if (size > maxQueueSize.get())
        {
            maxQueueSize.set(size);
        }
        // A runaway command queue writes a diagnostic report and stops the process
        if (size > 5000)
        {
            writeDiagnosticReport(0);
            System.exit(1);
        }
    }

    /**
     * Removes a finished or timed-out transaction. On the MCP it is kept in staleTransactions for
     * late replies. Once that map holds more than 10000 entries, the entry with the oldest created
     * time is dropped, found by a full scan under counterLock.
     */
    public void removeTransaction(TransactionId tid)
    {
        final Transaction t = transactions.remove(tid);

        if (t != null)
        {
            logger.log(Level.FINER, "Removed transaction {0}", tid);

            if (isMcp)
            {
                staleTransactions.put(tid, t);

                synchronized (counterLock)
                {
                    // Keep the stale transactions bounded by dropping the oldest one
                    if (staleTransactions.size() > 10000)
                    {
                        Map.Entry<TransactionId, Transaction> oldest = null;
                        for (Map.Entry<TransactionId, Transaction> entry : staleTransactions.entrySet())
                        {
                            if (oldest == null || entry.getValue().created < oldest.getValue().created)
                            {
                                oldest = entry;
                            }
                        }
                        if (oldest != null)
                        {
                            staleTransactions.remove(oldest.getKey());
                        }
                    }
                }
            }
        } else
        {
            logger.log(Level.FINE, "Unable to find transaction {0} to remove it", tid);
        }
    }

    /**
     * Serializes the message and sends it through sendPacket; an OutOfMemoryError while
     * serializing or queueing returns false.
     */
    public boolean sendMessage(EndpointID id, Message msg)
    {
        try
        {
            return sendPacket(id, msg, msg.toString());
        } catch (OutOfMemoryError ole)
        {
            logger.log(Level.WARNING, "Unable to send message because I'm out of memory");
            System.gc();
            return false;
        }
    }

    /**
     * Sends at once when the endpoint's session is connected; otherwise hands the message, the
     * json and the wait time to a new DeferredSend.
     */
    public void sendWhenConnected(EndpointID id, Message msg, String json, long waitMillis)
    {
        if (isEndpointUp(id))
        {
            sendPacket(id, msg, json);
        } else
        {
            new DeferredSend(id, msg, json, waitMillis);
        }
    }

    /**
     * Broadcasts to every endpoint EndpointManager lists for the federation; an empty list sends
     * nothing.
     */
    public void sendToFederation(FederationID federation, Message msg)
    {
        final List<EndpointID> recipients = EndpointManager.getEndpointIds(federation);
        if (!recipients.isEmpty())
        {
            broadcastPayload(recipients, msg);
        }
    }

    /**
     * Overload that serializes the message before sending it.
     */
    public boolean sendToReplicator(Message msg)
    {
        return sendToReplicator(msg, msg.toString());
    }

    /**
     * On the MCP the request is queued directly as a subscription assistance fib command, with the
     * endpoint as both origin and target. Elsewhere the information goes to the MCP as
     * putSubscriptionInformation.
     */
    public void requestSubscriptionAssist(EndpointID id, SubscriptionInformation information)
    {
        if (isMcp)
        {
            enqueueFibCommand(EventContainer.createAddAssistanceRequest(AssistType.subscription, id, id, information.subscription, null, null,
                null, null, AppUtils.getTimestamp()));
        } else
        {
            final Message note = Message.newPutSubscriptionInformation(id, information);
            if (sendToMcp(note, note.toString()))
            {
                logger.log(Level.FINER, "Sent subscription assist request for {0} to MCP", id);
            } else
            {
                logger.log(Level.WARNING, "Unable to deliver subscription information to {0} and MCP is down", id);
            }
        }
    }

    /**
     * Picks the discovery job by role ordinal: 1 or 2 look for a replicator, 3 for the MCP, and
     * other roles start nothing. Each start method then applies its own conditions.
     */
    public void startDiscovery()
    {
        final int ordinal = role.ordinal();
        if (ordinal == 1 || ordinal == 2)
        {
            startReplicatorDiscovery();
        } else if (ordinal == 3)
        {
            startMcpDiscovery();
        }
    }

    /**
     * Builds a client bootstrap on clientGroup whose pipelines split input into newline-terminated
     * frames of at most MAX_FRAME_LENGTH, decode and encode UTF-8 strings, and end in the given
     * handler. SO_LINGER 0 makes close reset the connection instead of lingering.
     */
    public synchronized Bootstrap createClientBootstrap(ChannelInboundHandlerAdapter handler)
    {
        final Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(clientGroup).channel(clientChannelClass)
            .option(ChannelOption.SO_REUSEADDR, Boolean.TRUE)
            .option(ChannelOption.SO_LINGER, 0)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, Timeouts.CONNECT_TIMEOUT)
            .option(ChannelOption.TCP_NODELAY, Boolean.TRUE)
            .option(ChannelOption.IP_TOS, 188)
            .option(ChannelOption.WRITE_BUFFER_WATER_MARK, Timeouts.WRITE_BUFFER_WATER_MARK)
            .handler(new ChannelInitializer<SocketChannel>()
            {
                // Runs once per new connection. The same handler instance is added to every
                // pipeline built from this bootstrap, so Netty requires it to be sharable once
                // several connections use it.
                @Override
                public void initChannel(SocketChannel channel)
                {
                    final ChannelPipeline pipeline = channel.pipeline();
                    pipeline.addLast("json", new LineBasedFrameDecoder(Timeouts.MAX_FRAME_LENGTH));
                    pipeline.addLast(stringDecoder);
                    pipeline.addLast(stringEncoder);
                    pipeline.addLast(handler);
                }
            });
        return bootstrap;
    }

    /**
     * Writes a report file named with the current timestamp into the working directory. It has
     * transaction, flow, MCP, Navigator, dispatcher, session, endpoint, queue, OS and thread
     * sections. Each section has its own try, so a failure in one still lets the rest be written;
     * a failure to open the file skips the report.
     */
    public void writeDiagnosticReport(long expiredFibEntries)
    {
        try (FileWriter writer = new FileWriter("DiagnosticReport-" + AppUtils.getTimestamp() + ".log"))
        {
            // A count of 0 leaves this line out; enqueueFibCommand passes 0.
            if (expiredFibEntries > 0)
            {
                writer.write("Expired fibEntries = " + expiredFibEntries + "\n");
            }
            writer.write("transactions = " + transactions.size() + "\n");

            if (isReplicator)
            {
                writer.write("total flows = " + flowTable.size() + "\n");
                writer.write("============== MCP ===============\n");
                try
                {
                    final NodeSettings mcpNode = mcp;
                    final String line;
                    if (mcpNode != null)
                    {
                        writer.write("MCP detected\n");
                        final ChannelReceiver entry = getFibEntry(mcpNode.getEndpointId());
                        if (entry != null)
                        {
                            writer.write("MCP fibEntry found\n");
                            line = "MCP backlog is " + entry.getBacklog() + " packets\n";
                        } else
                        {
                            line = "No MCP fibEntry found\n";
                        }
                    } else
                    {
                        line = "No MCP detected\n";
                    }
                    writer.write(line);
                } catch (Exception ex)
                {
                }
            }

            writer.write("============== Navigator ===============\n");
            writer.write("Navigator policy = " + Navigator.getInstance().getPolicy() + "\n");
            final ConcurrentMap zombies = Navigator.getInstance().getZombieAddresses();
            if (zombies.isEmpty())
            {
                writer.write("No zombies detected\n");
            } else
            {
                writer.write("detected " + zombies.size() + " zombies as follows:\n");
                for (EndpointID id : (Set<EndpointID>) zombies.keySet())
                {
                    try
                    {
                        final Set addresses = (Set) zombies.get(id);
                        writer.write(id + " -> ");
                        for (InetAddress address : (Set<InetAddress>) addresses)
                        {
                            try
                            {
                                writer.write(address.toString() + ", ");
                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        writer.write("\n");
                    } catch (Exception ex)
                    {
                    }
                }
            }

            writer.write("============== FibDispatchers ===============\n");
            for (FibGroupDispatcher dispatcher : fibGroupDispatchers)
            {
                try
                {
                    writer.write("FibGroupDispatcher [" + dispatcher.groupId + "] backlog = " + dispatcher.queueSize()
                        + ", assigned = " + countAssignedEndpoints(dispatcher) + "\n");
                } catch (Exception ex)
                {
                }
            }

            writer.write("============== Network Statistics ===============\n");
            try
            {
                if (fibEntries.isEmpty())
                {
                    writer.write("The fib is empty\n");
                } else
                {
                    for (ChannelReceiver entry : fibEntries.values())
                    {
                        try
                        {
                            writer.write(entry.getStatistics() + "\n");
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex)
            {
            }

            writer.write("============== Endpoints ===============\n");
            try
            {
                final ArrayList list = (ArrayList) EndpointManager.getOtherEndpointRecords();
                if (list.isEmpty())
                {
                    writer.write("There are no other endpoints\n");
                } else
                {
                    writer.write("There are " + list.size() + " endpoints in the system\n");
                    for (NodeSettings node : (ArrayList<NodeSettings>) list)
                    {
                        try
                        {
                            writer.write("ep -> " + node.getEndpointId() + " type=" + node.getType() + " version="
                                + node.getVersion() + "\n");
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex)
            {
            }

            writer.write("============== Host Stack ===============\n");
            try
            {
                writer.write("classifier backlog = " + classifierQueue.size() + "\n");
                writer.write("reply backlog = " + replyPacketQueue.size() + "\n");
                writer.write("general purpose backlog = " + generalPurposeQueue.size() + "\n");
                writer.write("tunnel packet backlog = " + tunnelPacketQueue.size() + "\n");
                writer.write("packets processed = " + packetsProcessed.get() + "\n");
                writer.write("packets forwarded = " + packetsForwarded.get() + "\n");
            } catch (Exception ex)
            {
            }

            writer.write("============== Operating System ===============\n");
            try
            {
                final OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
                writer.write("Arch = " + operatingSystemMXBean.getArch() + "\n");
                writer.write("Name = " + operatingSystemMXBean.getName() + "\n");
                writer.write("Version = " + operatingSystemMXBean.getVersion() + "\n");
                writer.write("Available processors = " + operatingSystemMXBean.getAvailableProcessors() + "\n");
                writer.write("System average load = " + operatingSystemMXBean.getSystemLoadAverage() + "\n");
                // File-descriptor and memory details need the JDK's com.sun.management bean and
                // are skipped on other beans.
                if (operatingSystemMXBean instanceof UnixOperatingSystemMXBean)
                {
                    final UnixOperatingSystemMXBean bean = (UnixOperatingSystemMXBean) operatingSystemMXBean;
                    writer.write("Number of files open = " + bean.getOpenFileDescriptorCount() + "\n");
                    writer.write("Committed virtual memory size = " + bean.getCommittedVirtualMemorySize() + "\n");
                    writer.write("Free physical memory size = " + bean.getFreePhysicalMemorySize() + "\n");
                    writer.write("Free swap space size = " + bean.getFreeSwapSpaceSize() + "\n");
                    writer.write("Process cpu load = " + bean.getProcessCpuLoad() + "\n");
                    writer.write("System cpu load = " + bean.getSystemCpuLoad() + "\n");
                }
            } catch (Exception ex)
            {
            }

            writer.write("============== Threads ===============\n");
            try
            {
                // Dumps all threads, including their locked monitors and synchronizers.
                final ThreadInfo[] infos = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
                for (ThreadInfo info : infos)
                {
                    try
                    {
                        writer.write(info.toString() + "\n");
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex)
            {
            }

            writer.flush();
        } catch (Exception ex)
        {
        }
    }

    /**
     * Cancels the replicator discovery job without interrupting a run in progress, and clears the
     * handle so startReplicatorDiscovery can schedule again.
     */
    public final void cancelReplicatorDiscovery()
    {
        final ScheduledFuture task = this.replicatorDiscoveryTask;
        if (task != null)
        {
            task.cancel(false);
            this.replicatorDiscoveryTask = null;
        }
    }

    /**
     * Marks the servers stopped and shuts down the boss and worker groups with a 100 ms quiet
     * period and a 500 ms limit. It nulls them so initEventLoopGroups builds new ones for the next
     * server start. The client and extra groups keep running.
     */
    public final void shutdownServerGroups()
    {
        serversRunning = false;

        if (bossGroup != null)
        {
            bossGroup.shutdownGracefully(100, 500, TimeUnit.MILLISECONDS);
            bossGroup = null;
            logger.log(Level.FINE, "Shutdown boss event loop group");
        }

        if (workerGroup != null)
        {
            workerGroup.shutdownGracefully(100, 500, TimeUnit.MILLISECONDS);
            workerGroup = null;
            logger.log(Level.FINE, "Shutdown worker event loop group");
        }
    }

    /**
     * Builds a server bootstrap with an accept backlog of 1024. Accepted channels get the same
     * socket options as client channels and a ServerChannelInitializer of the given type.
     */
    public synchronized ServerBootstrap createServerBootstrap(int type)
    {
        // Recreates the server groups if shutdownServerGroups nulled them; without this,
        // restarting the servers after coreOnly mode would hand null groups to Netty.
        initEventLoopGroups();
        final ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup).channel(serverChannelClass)
            .option(ChannelOption.SO_BACKLOG, 1024)
            .option(ChannelOption.SO_LINGER, 0)
            .option(ChannelOption.TCP_NODELAY, Boolean.TRUE);
        bootstrap.childOption(ChannelOption.SO_REUSEADDR, Boolean.TRUE)
            .childOption(ChannelOption.CONNECT_TIMEOUT_MILLIS, Timeouts.CONNECT_TIMEOUT)
            .childOption(ChannelOption.TCP_NODELAY, Boolean.TRUE)
            .childOption(ChannelOption.SO_REUSEADDR, Boolean.TRUE)
            .childOption(ChannelOption.IP_TOS, 188)
            .childOption(ChannelOption.WRITE_BUFFER_WATER_MARK, Timeouts.WRITE_BUFFER_WATER_MARK)
            .childHandler(new ServerChannelInitializer(this, type));
        return bootstrap;
    }

    /**
     * Queues a message and, on a core endpoint, blocks until the session's backlog falls below 2,
     * polling every 50 ms. Returns false when the send fails, the session disappears, the
     * transporter stops running or the thread is interrupted. Other roles return true right after
     * queueing.
     */
    public boolean sendAndWait(EndpointID id, Message msg)
    {
        try
        {
            if (!sendPacket(id, msg, msg.toString()))
            {
                return false;
            }

            if (!hasCore)
            {
                return true;
            }

            // Wait until the receiver's backlog drains
            while (running)
            {
                final ChannelReceiver entry = fibEntries.get(id);
                if (entry == null)
                {
                    return false;
                }
                if (entry.getBacklog() < 2)
                {
                    return true;
                }
                TimeUnit.MILLISECONDS.sleep(50);
            }
        } catch (OutOfMemoryError | InterruptedException ex)
        {
            logger.log(Level.WARNING, "Unable to send message because I'm out of memory");
            System.gc();
        }
        return false;
    }

    public ConnectionRole getLinkType(EndpointID id)
    {
        final ChannelReceiver entry = fibEntries.get(id);
        if (entry != null)
        {
            return entry.getLinkType();
        }
        return ConnectionRole.none;
    }

    /**
     * disconnected when there is no session, otherwise the session's own state.
     */
    public NodeOperationalState getEndpointState(EndpointID id)
    {
        final ChannelReceiver entry = fibEntries.get(id);
        return entry == null ? NodeOperationalState.disconnected : entry.getSessionState();
    }

    public ChannelReceiver getFibEntry(EndpointID id)
    {
        if (id != null)
        {
            return fibEntries.get(id);
        }
        return null;
    }

    /**
     * Value printed as "assigned" in the diagnostic report. Every entry of fibDispatchers is
     * passed to FieldDispatcher with the dispatcher and the counter, and the counter's final value
     * is returned.
     */
    public final long countAssignedEndpoints(FibGroupDispatcher dispatcher)
    {
        final AtomicLong count = new AtomicLong();
        fibDispatchers.values().forEach(new FieldDispatcher(dispatcher, count));
        return count.get();
    }

    /**
     * Refills the tokens, stops replicator discovery, visits every session with StateCallback kind
     * 1 and shuts the listening servers down.
     */
    public final void startOffLineMode()
    {
        resetHybridTokens();
        logger.log(Level.FINER, "Starting off line mode");
        cancelReplicatorDiscovery();
        fibEntries.forEach(new StateCallback(this, 1));
        shutdownServerGroups();
    }

    /**
     * Poisons every flow the endpoint is part of by handing each flow to FlowActionConsumer kind
     * 3.
     */
    public final void poisonFlows(EndpointID id)
    {
        logger.log(Level.FINE, "Poisoning flows associated with {0}", id);
        if (flowsByEndpoint == null) return; // only a replicator keeps flows
        final Set flows = flowsByEndpoint.get(id);
        if (flows != null)
        {
            flows.forEach(new FlowActionConsumer(this, id, 3));
        }
    }

    /**
     * Lazy holder: the JVM builds INSTANCE, and with it the event loop groups and the kind 0
     * worker thread, the first time Holder is used. Class initialization runs that construction
     * only once.
     */
    public static class Holder
    {
        public static final Transporter INSTANCE = new Transporter();
    }
}
