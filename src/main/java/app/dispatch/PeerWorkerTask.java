/*
 * Runs one of the transport hub's jobs, picked by kind. Kind 0 starts the hub: it builds the group
 * dispatchers, sets running, and launches the event dispatcher and packet workers as new threads
 * of this same class. It then adds role services, starts the core servers and, if needed,
 * discovery. Kinds 1 and 2 are single discovery passes, 3 ages payload assemblers, 4 drains the
 * event queue, and 5 to 10 each drain one packet queue. Kind 11 sends touches, and any other kind
 * expires fib entries. Loops run only while hub.running is true, and all kinds share state through
 * the hub's fields.
 */
package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.transfer.ExpiryHandler;
import app.wire.OSAdapter;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

public final class PeerWorkerTask implements Runnable
{
    /**
     * The hub every kind reads and writes; the constructor assigns it for any kind.
     */
    public final Transporter hub;
    public final int kind;

    @Override
    public final void run()
    {
        // Never reassigned, so the discovery checks below compare the hub's mode with offLine.
        ConnectivityMode target = ConnectivityMode.offLine;

        switch (kind)
        {
            case 0:

                // Filled before any worker thread is started below; each dispatcher gets the
                // Holder instance and its own index.
                for (int i = 0; i < hub.fibGroupDispatchers.length; i++)
                {
                    hub.fibGroupDispatchers[i] = new FibGroupDispatcher(Transporter.Holder.INSTANCE, i);
                }

                // Must be true before the threads start, because every worker loop tests running
                // first and would return at once otherwise.
                hub.running = true;
                Transporter.logger.log(Level.FINE, "Starting event dispatcher");

                (new Thread(new PeerWorkerTask(hub, 4), "Event dispatcher")).start();

                ((ArrayList<NodeSettings>)EndpointManager.getOtherEndpointRecords()).forEach(new TransporterConsumer(hub, 1));
                // addIfAbsent adds the hub only if it is not already registered.
                EndpointManager.listeners.addIfAbsent(hub);
                // The connection agent works on the hub's events: once the replicator connects, a
                // phone looks up its federation's other devices (it registers itself with the hub).
                app.sync.ConnectionAgent.getInstance();
                // So does the conversation agent: it restores the saved pending invites and follows the
                // conversations from the start, not from the first invite that arrives.
                app.sync.ConversationAgent conversationAgent = app.sync.ConversationAgent.ConversationAgentHolder.instance;

                // Each iteration starts five workers, plus a sixth on a replicator. With
                // threadCount 3 that is 15 threads, or 18 on a replicator.
                for (int i = 0; i < hub.threadCount; i++)
                {
                    (new Thread(new PeerWorkerTask(hub, 5), "Packet Classifier " + i)).start();
                    (new Thread(new PeerWorkerTask(hub, 6), "Transaction Worker " + i)).start();
                    (new Thread(new PeerWorkerTask(hub, 7), "Payload Fragment Worker " + i)).start();
                    (new Thread(new PeerWorkerTask(hub, 8), "General Purpose Worker " + i)).start();
                    (new Thread(new PeerWorkerTask(hub, 9), "Synchronizer Worker " + i)).start();

                    if (hub.isReplicator)
                    {
                        (new Thread(new PeerWorkerTask(hub, 10), "Tag Switch Worker " + i)).start();
                    }
                }

                Transporter.logger.log(Level.FINER, "Started {0} packet processors", hub.threadCount);

                // role-specific services, selected by the role's position in its enum
                switch (hub.role.ordinal())
                {

                    // Ordinals 1 and 2 schedule kind 3, payload assembler aging, at a fixed delay
                    // and load the persisted queue directory. Ordinal 0 and ordinals above 4 add
                    // nothing here.
                    case 1:
                    case 2:

                        hub.extraGroup.scheduleWithFixedDelay(new PeerWorkerTask(hub, 3), TimingConfig.REPLICATOR_DISCOVERY_DELAY, TimingConfig.REPLICATOR_DISCOVERY_DELAY, TimeUnit.MILLISECONDS);

                        hub.storageFile = new File(OSAdapter.getDataDirectory(), "replicatorQueue");
                        // mkdirs creates the directory on a first run. listFiles returns null if
                        // the directory cannot be read, and the check below handles that.
                        hub.storageFile.mkdirs();

                        File[] dirList = hub.storageFile.listFiles();

                        if (dirList!=null)
                        {
                            for (File entry : dirList)
                            {
                                String name = entry.getName();

                                if (!name.startsWith("."))
                                {
                                    try
                                    {
                                        // The counter ends at the largest numeric name. For
                                        // example, files 7 and 12 with a counter of 9 leave it at
                                        // 12. A negative name such as -3 parses and is kept but
                                        // never raises the counter.
                                        long v = Long.parseLong(name);

                                        if (v>hub.sequenceCounter.get())
                                        {
                                            hub.sequenceCounter.set(v);
                                        }

                                        // Numeric names skip the deletion below.
                                        continue;
                                    }
                                    catch (Exception ex)
                                    {
                                        // non-numeric names are removed below
                                    }
                                }

                                // Reached by names starting with a dot and by names Long.parseLong
                                // rejects; both kinds of file are deleted.
                                Transporter.logger.log(Level.WARNING, "Detected illegal file name {0} in payload queue", name);
                                entry.delete();
                            }
                        }

                    break;

                    case 4:
                        // Ordinal 4 replaces the listener list with a new, empty one, dropping any
                        // listeners registered before.
                        hub.listeners = new CopyOnWriteArrayList<>();
                    break;

                    case 3:

                        // Ordinal 3 gets fresh flow tables and then two fixed-rate tasks: kind 12,
                        // the default branch that expires fib entries, and kind 11, the touch
                        // pass.
                        hub.flowTable = new ConcurrentHashMap<>();
                        hub.flowsByEndpoint = new ConcurrentHashMap<>();

                        Transporter.logger.log(Level.FINE, "Started fib aging");
                        hub.extraGroup.scheduleAtFixedRate(new PeerWorkerTask(hub, 12), TimingConfig.FIB_AGING_PERIOD, TimingConfig.FIB_AGING_PERIOD, TimeUnit.MILLISECONDS);

                        Transporter.logger.log(Level.FINE, "Started touch service");
                        hub.extraGroup.scheduleAtFixedRate(new PeerWorkerTask(hub, 11), TimingConfig.TOUCH_INTERVAL, TimingConfig.TOUCH_INTERVAL, TimeUnit.MILLISECONDS);
                }

                hub.startCoreServers();

                // Set only after the core servers have started.
                hub.enabled = true;
                // A policy set while this start ran found the hub not running and started no
                // discovery (the phone's first policy change creates the hub).
                if (!ConnectivityMode.offLine.equals(hub.mode))
                {
                    hub.startDiscovery();
                }
            return;

            case 1:

                // Kind 1 searches only while no MCP is known, the mode is not offLine and the hub
                // runs. Each pass tries every core address, and McpDiscoveryHandler and
                // McpDiscoveryListener receive the connection's outcome.
                if ((hub.mcp==null)&&(!target.equals(hub.mode))&&(hub.running))
                {
                    for (InetAddress searchAddress : Navigator.InstanceHolder.instance.selectCoreAddresses())
                    {
                        // Tested for each address: when the node's own signet lists no addresses,
                        // no connection is tried.
                        if (!EndpointManager.getSelf().identity.describeAddresses().isEmpty())
                        {
                            Bootstrap bootstrap = hub.createClientBootstrap(new McpDiscoveryHandler(hub, searchAddress));

                            // Connects to the same fixed port on every core address.
                            bootstrap.remoteAddress(searchAddress, 42423);
                            ChannelFuture enterFuture = bootstrap.connect();
                            enterFuture.addListener(McpDiscoveryListener.INSTANCE);
                        }
                    }
                }
                else
                {
                    // Re-tested under mcpLock because the unlocked test can be stale. If discovery
                    // is needed again by now, only discoveryActive is cleared. Otherwise the
                    // repeating task is cancelled without interrupting a run in progress, and its
                    // handle is dropped.
                    synchronized (Transporter.mcpLock)
                    {
                        if ((hub.mcp==null)&&(!target.equals(hub.mode))&&(hub.running))
                        {
                            hub.discoveryActive.set(false);
                        }
                        else
                        {
                            Transporter.logger.log(Level.FINEST, "MCP discovery complete");

                            if (hub.mcpDiscoveryTask!=null)
                            {
                                hub.mcpDiscoveryTask.cancel(false);
                                hub.mcpDiscoveryTask = null;
                            }
                        }
                    }
                }
            return;

            case 2:

                // Same shape as kind 1, but for the replicator, with the extra condition that the
                // hub is not paused.
                if ((hub.replicator==null)&&(!target.equals(hub.mode))&&(hub.running)&&(!hub.paused))
                {
                    for (InetAddress isa : Navigator.InstanceHolder.instance.selectCoreAddresses())
                    {
                        Transporter.logger.log(Level.FINE, "Attempting discovery using address {0}", isa);

                        Bootstrap bootstrap = hub.createClientBootstrap(new ReplicatorDiscoveryHandler(hub, isa));

                        // The port depends on the address family: IPv4 addresses use one port and
                        // all others a second one.
                        bootstrap.remoteAddress(new InetSocketAddress(isa, (isa instanceof Inet4Address) ? 42422 : 42432));
                        ChannelFuture enterFuture = bootstrap.connect();
                        enterFuture.addListener(new ServerStartListener(isa));
                    }
                }
                else
                {
                    synchronized (hub.replicatorLock)
                    {
                        // Re-tested under replicatorLock; cancelReplicatorDiscovery runs only when
                        // discovery is no longer needed.
                        if ((hub.replicator==null)&&(!target.equals(hub.mode))&&(hub.running)&&(!hub.paused))
                        {
                            hub.discoveryActive.set(false);
                        }
                        else
                        {
                            Transporter.logger.log(Level.FINEST, "Replicator discovery complete");
                            hub.cancelReplicatorDiscovery();
                        }
                    }
                }

            return;

            case 3:

                Transporter.logger.log(Level.FINE, "Starting payload assembler aging");

                // One timestamp serves the whole pass; AgingCallback kind 0 removes stale
                // assemblers and naks their transactions.
                hub.fragmentAssemblers.forEach(new AgingCallback(hub, OSAdapter.getTimestamp()));

            return;

            case 4:

                while (hub.running)
                {
                    try
                    {
                        // take blocks until an event arrives, so this thread waits while the queue
                        // is empty.
                        EventContainer event = hub.fibCommandQueue.take();

                        Transporter.logger.log(Level.FINE, "endpointChangeEventQueue-> processing event {0}", event);

                        // Event types 0 and 1 go to endpointListeners and types 2 to 5 go to
                        // listeners, each through an AssistCallbackConsumer whose kind equals the
                        // ordinal.
                        switch (event.eventType.ordinal())
                        {
                            case 0:
                                hub.endpointListeners.forEach(new AssistCallbackConsumer(event, 0));
                            break;

                            case 1:
                                hub.endpointListeners.forEach(new AssistCallbackConsumer(event, 1));
                            break;

                            case 2:
                                hub.listeners.forEach(new AssistCallbackConsumer(event, 2));
                            break;

                            case 3:
                                hub.listeners.forEach(new AssistCallbackConsumer(event, 3));
                            break;

                            case 4:
                                hub.listeners.forEach(new AssistCallbackConsumer(event, 4));
                            break;

                            case 5:
                                hub.listeners.forEach(new AssistCallbackConsumer(event, 5));
                            break;

                            case 6:
                                // Only logs; the loop keeps taking events while running stays
                                // true.
                                Transporter.logger.log(Level.FINE, "Event dispatcher shut down");
                            break;

                            case 7:

                                // Events without an originId or fibEntry are skipped, and the loop
                                // moves to the next take.
                                if ((event.originId==null)||(event.fibEntry==null))
                                {
                                    continue;
                                }

                                // The two-argument remove succeeds only if the id still maps to
                                // this entry, so a newer entry under the same id is kept.
                                boolean purged = hub.fibEntries.remove(event.originId, event.fibEntry);

                                if (!purged)
                                {
                                    Transporter.logger.log(Level.FINER, "Ignoring purgeFib -> key/value pair do not match");
                                }
                                else
                                {
                                    Transporter.logger.log(Level.FINER, "Purged fibEntry for {0}", event.originId);
                                    // The dispatcher is removed only when the entry itself was, so
                                    // a newer entry keeps its dispatcher.
                                    hub.fibDispatchers.remove(event.originId);
                                }

                            break;

                            case 8:

                                // ConnectionFactory is called only when the id has no entry, and
                                // an existing entry is kept. A dispatcher is assigned in both
                                // cases.
                                hub.fibEntries.computeIfAbsent(event.endpoint.identity.endpointId, new ConnectionFactory(hub, event));
                                hub.assignFibDispatcher(event.endpoint, false);

                        }
                    }
                    catch (Exception e)
                    {
                        // Faults raised after running turned false are dropped without logging.
                        if (hub.running)
                        {
                            Transporter.logger.log(Level.SEVERE, "Fault in event dispatcher", e);
                        }
                    }
                }

            return;

            case 5:

                // Kinds 5 to 10 share this loop shape: take an item from one hub queue, pass it to
                // the matching process method, and keep going after any fault. An OutOfMemoryError
                // is logged and a collection requested rather than ending the worker.
                while (hub.running)
                {

                    try
                    {
                        hub.classifyPacket(hub.classifierQueue.take());
                    }
                    catch (OutOfMemoryError ex)
                    {
                        Transporter.logger.log(Level.WARNING, "Unable to classify packet, out of memory");
                        System.gc();
                    }
                    catch (Exception ex)
                    {
                        if (hub.running)
                        {
                            // Stack traces are printed only while the hub still runs.
                            ex.printStackTrace();
                        }
                    }

                }

            return;

            case 6:

                while (hub.running)
                {

                    try
                    {
                        // Kind 6 handles reply packets.
                        hub.processReplyPacket(hub.replyPacketQueue.take());
                    }
                    catch (OutOfMemoryError ex)
                    {
                        Transporter.logger.log(Level.WARNING, "Unable to process reply packet, out of memory");
                        System.gc();
                    }
                    catch (Exception ex)
                    {
                        if (hub.running)
                        {
                            ex.printStackTrace();
                        }
                    }

                }

            return;

            case 7:

                while (hub.running)
                {

                    try
                    {
                        // Kind 7 handles payload fragments.
                        hub.processPayloadFragment(hub.payloadFragmentQueue.take());
                    }
                    catch (OutOfMemoryError ex)
                    {
                        Transporter.logger.log(Level.WARNING, "Unable to process payload fragment packet, out of memory");
                        System.gc();
                    }
                    catch (Exception ex)
                    {
                        if (hub.running)
                        {
                            ex.printStackTrace();
                        }
                    }

                }

            return;

            case 8:

                while (hub.running)
                {

                    try
                    {
                        // Kind 8 handles general purpose packets.
                        hub.processGeneralPurposePacket(hub.generalPurposeQueue.take());
                    }
                    catch (OutOfMemoryError ex)
                    {
                        Transporter.logger.log(Level.WARNING, "Unable to process general purpose packet, out of memory");
                        System.gc();
                    }
                    catch (Exception ex)
                    {
                        if (hub.running)
                        {
                            ex.printStackTrace();
                        }
                    }

                }

            return;

            case 9:

                while (hub.running)
                {

                    try
                    {
                        // Kind 9 handles synchronization packets.
                        hub.processSynchronizationPacket(hub.synchronizationQueue.take());
                    }
                    catch (OutOfMemoryError ex)
                    {
                        Transporter.logger.log(Level.WARNING, "Unable to process synchronizer packet, out of memory");
                        System.gc();
                    }
                    catch (Exception ex)
                    {
                        if (hub.running)
                        {
                            ex.printStackTrace();
                        }
                    }

                }

            return;

            case 10:

                while (hub.running)
                {

                    try
                    {
                        // Kind 10 is started only on replicators, as above, and handles tunnel
                        // packets.
                        hub.processTunnelPacket(hub.tunnelPacketQueue.take());
                    }
                    catch (OutOfMemoryError ex)
                    {
                        Transporter.logger.log(Level.WARNING, "Unable to process tunnel packet, out of memory");
                        System.gc();
                    }
                    catch (Exception ex)
                    {
                        if (hub.running)
                        {
                            ex.printStackTrace();
                        }
                    }

                }

            return;

            case 11:

                try
                {
                    long timestamp = OSAdapter.getTimestamp();
                    ArrayList<EndpointID> targets = new ArrayList<>();

                    // AgingCallback kind 1 fills targets with the endpoints whose stats are older
                    // than TOUCH_INTERVAL. All of them go out in one touch message to the MCP.
                    hub.fibEntries.forEach(new AgingCallback(timestamp, targets));

                    if (!targets.isEmpty())
                    {
                        Message message = new Message();
                        message.command = Message.Command.touch;
                        message.endpointIds = targets;

                        hub.sendToMcp(message, message.toString());

                        Transporter.logger.log(Level.FINE, "Touched {0} endpoints", targets.size());
                    }
                    else
                    {
                        Transporter.logger.log(Level.FINE, "No endpoints to touch");
                    }
                }
                catch (Exception ex)
                {
                    // Caught and logged, so no exception leaves this run.
                    Transporter.logger.log(Level.WARNING, "Unexpected exception in fib aging", ex);
                }

            return;

            default:

                // ExpiryHandler receives this cutoff, one aging period before now, along with the
                // counter; only the final count is read here.
                long timestamp = OSAdapter.getTimestamp()- TimingConfig.FIB_AGING_PERIOD;
                AtomicLong counter = new AtomicLong();

                try
                {
                    hub.fibEntries.forEach(new ExpiryHandler(hub, timestamp, counter));

                    // Zero expiries log nothing, and 1 to 20 log only a warning. From 21 to 3600,
                    // a report is written on multiples of 20 without exiting. Above 3600, a report
                    // is written and the process exits.
                    if (counter.get()>0L)
                    {
                        if ((counter.get()>20)&&(counter.get()<=3600))
                        {
                            // Counts from 21 to 3600 restart only on exact multiples of 20. For example,
                            // 40 restarts, while 41 logs nothing.
                            if ((counter.get()%20L)==0)
                            {
                                Transporter.logger.log(Level.SEVERE, "Number of fibEntries expiring {0} is to high, restarting system", counter.get());
                                hub.writeDiagnosticReport(counter.get());
                            }
                        }
                        else
                        {
                            if (counter.get()>3600)
                            {
                                Transporter.logger.log(Level.SEVERE, "Number of fibEntries expiring {0} is to high, restarting system", counter.get());
                                hub.writeDiagnosticReport(counter.get());
                                // For example, 3601 expiries write the report and then end the JVM
                                // with status 1.
                                System.exit(1);
                            }
                            else
                            {
                                Transporter.logger.log(Level.WARNING, "Found {0} fibEntries had expired in a single cycle", counter.get());
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    Transporter.logger.log(Level.WARNING, "Unexpected exception in fib aging", ex);
                }

        }
    }

    /**
     * The switch has only a default branch, so every kind stores the hub.
     */
    public PeerWorkerTask(Transporter hub, int kind)
    {
        this.kind = kind;

        switch (kind)
        {
            default:
                this.hub = hub;
        }
    }
}
