package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.intent.TaskRunnable;
import app.keystore.SecurityManager;
import app.sync.DecisionReason;
import app.wire.OSAdapter;
import app.wire.ValidationException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the connectivity policy and picks the addresses that may be used to reach other end points.
 */
public final class Navigator {
    /**
     * Logs under the simple class name, so the logger name is "Navigator" rather than the fully
     * qualified one.
     */
    public static final Logger logger = Logger.getLogger(Navigator.class.getSimpleName());

    private static final long MAX_WAIT_TIME_TO_INITIALIZE = TimeUnit.MILLISECONDS.toMillis(350);

    public final boolean siteLocalEnabled;

    public ConnectivityMode policy = ConnectivityMode.offLine;

    // This map contains a list of zombie addresses per remote end point
    public final ConcurrentMap<EndpointID, Set<InetAddress>> zombieAddresses = new ConcurrentHashMap<>();

    public boolean updateRequired = false;

    public final CopyOnWriteArrayList<ModeListener> listeners = new CopyOnWriteArrayList<>();

    public final BlockingQueue<PolicyEvent> events = new LinkedBlockingQueue<>();

    public Navigator() {
        // Boolean.getBoolean reads the system property, which is true only when it equals "true"
        // ignoring case; a missing property gives false.
        this.siteLocalEnabled = Boolean.getBoolean("useSiteLocal");
        logger.log(Level.INFO, "Navigator starting up [useSiteLocal={0}]", siteLocalEnabled);

        // Each construction starts its own event thread, which receives this instance before the
        // constructor returns.
        new Thread(new TaskRunnable(this), "Navigator event thread").start();
    }

    /**
     * The holder class is initialised on first access, and JVM class initialisation guarantees
     * that only one instance is built, even under concurrent first calls.
     */
    public static Navigator getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the core addresses this end point can reach by IP family. It returns an empty list
     * when there is no signet or when any step throws.
     */
    public ArrayList<InetAddress> selectCoreAddresses() {
        try {
            logger.log(Level.FINER, "Selecting core address");
            //First we need to get who we are.
            NodeSettings self = EndpointManager.getSelf();
            Signet id = self.identity;
            if (id == null) {
                logger.log(Level.WARNING, "For some reason we do not have a signet?");
                return new ArrayList<>();
            }

            // Addresses of this end point
            LinkedList<InetAddress> usableAddresses = id.getAddresses();
            // Collects the addresses that get filtered out
            ArrayList<InetAddress> myAddresses = new ArrayList<>();

            //Now get all the addresses of the core
            InetAddress[] found = null;
            try {
                // Any resolution failure is swallowed here and leaves found null, which selects
                // the fallback below.
                found = InetAddress.getAllByName(OSAdapter.backend.getHostName());
            } catch (Exception gex) {
                // Fall back to the default addresses below
            }
            if (found == null || found.length == 0) {
                // Fall back to the known default core addresses
                found = new InetAddress[self.isTransient() ? 2 : 3];
                // The fallback set is chosen only by whether the backend host name contains
                // "core". The third entry is filled only when this end point is not transient.
                if (OSAdapter.backend.getHostName().contains("core")) {
                    // A literal address is parsed directly by getByName, with no DNS lookup.
                    found[0] = InetAddress.getByName("2001:db8::1001");
                    found[1] = InetAddress.getByName("203.0.113.1");
                    if (!self.isTransient()) {
                        found[2] = InetAddress.getByName("10.10.30.1");
                    }
                } else {
                    found[0] = InetAddress.getByName("2001:db8::128");
                    found[1] = InetAddress.getByName("203.0.113.128");
                    if (!self.isTransient()) {
                        found[2] = InetAddress.getByName("10.10.30.128");
                    }
                }
            }
            // This is copied into an ArrayList because determineUsableAddresses removes elements
            // in place, and the fixed-size Arrays.asList view would throw
            // UnsupportedOperationException.
            ArrayList<InetAddress> addresses = new ArrayList<>(Arrays.asList(found));

            // With forceNonSiteLocal false, site local core addresses survive. The removed
            // addresses collected in myAddresses are not used afterwards.
            determineUsableAddresses(myAddresses, addresses, usableAddresses, false);

            return addresses;
        } catch (Exception ex) {
            logger.log(Level.WARNING, "No route to core: ex = " + ex);
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Sets the connectivity mode, applies it to the salutation navigator and the transporter and
     * queues an event for the navigator event thread. Requests for the current mode are ignored.
     */
    public void setPolicy(ConnectivityMode mode) {
        // While updateRequired is set, every call only notifies the backend, whatever mode is
        // requested.
        if (Objects.equals(policy, mode) || updateRequired) {
            if (updateRequired) {
                OSAdapter.backend.reset();
            } else {
                logger.log(Level.FINEST, "Ignoring request to set policy to {0}, already set", mode.name());
            }
            return;
        }

        // A null mode is stored here, and then the switch below throws NullPointerException.
        ConnectivityMode previous = policy;
        policy = mode;

        switch (policy) {
            case coreOnly:
            case unrestricted:
                NodeSettings self = EndpointManager.getSelf();
                // A transient end point with no groups may not go coreOnly or unrestricted. The
                // fraud alert runs on its own thread so this call does not block on it.
                if (self.groups.isEmpty() && self.isTransient()) {
                    logger.log(Level.SEVERE, "No email address set when attempting to set navigator policy to {0}", mode);
                    // The exception is only created to print the call stack into the log. It is
                    // never thrown.
                    new ValidationException("Fraud Trace").printStackTrace();
                    SecurityManager securityManager = SecurityManager.Holder.INSTANCE;
                    new Thread(() -> securityManager.launchSync(DecisionReason.invalidEmail)).start();
                    policy = previous;
                    return;
                }
                break;

            case mandatoryUpdateRequired:
                logger.log(Level.WARNING, "Navigator enforcing mandatory update requirement");
                // The flag is sticky for the calls above, and the stored policy drops to offLine,
                // so everything below applies offLine.
                updateRequired = true;
                policy = ConnectivityMode.offLine;
                break;
        }

        logger.log(Level.FINE, "Navigator policy set to {0}", policy);

        // The switches below work on the ordinals of ConnectivityMode
        app.salutation.Navigator salutation = app.salutation.Navigator.INSTANCE;
        // The switches below compare enum ordinals. The current salutation ordinal is matched
        // first and then the target. Any pair not listed leaves salutation unchanged.
        ConnectivityMode target = policy;
        switch (salutation.policy.ordinal()) {
            case 0:
                switch (target.ordinal()) {
                    case 1:
                    case 4:
                        salutation.policy = target;
                        app.salutation.Navigator.logger.log(Level.FINER, "Starting {0} mode", target);
                        // Targets with ordinal 1 or 4 start salutation only if it is not already
                        // running. Targets with ordinal 0 or 3 stop it by clearing running.
                        if (!salutation.running) {
                            salutation.start();
                        }
                        break;
                    case 3:
                        salutation.policy = target;
                        app.salutation.Navigator.logger.log(Level.FINER, "Starting coreOnly mode");
                        if (salutation.running) {
                            salutation.running = false;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
            case 4:
                switch (target.ordinal()) {
                    case 0:
                        salutation.policy = target;
                        app.salutation.Navigator.logger.log(Level.FINER, "Starting off line mode");
                        if (salutation.running) {
                            salutation.running = false;
                        }
                        break;
                    case 3:
                        salutation.policy = target;
                        app.salutation.Navigator.logger.log(Level.FINER, "Starting coreOnly mode");
                        if (salutation.running) {
                            salutation.running = false;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (target.ordinal()) {
                    case 0:
                        app.salutation.Navigator.logger.log(Level.FINER, "Starting off line mode");
                        if (salutation.running) {
                            salutation.running = false;
                        }
                        salutation.policy = target;
                        break;
                    case 1:
                    case 4:
                        salutation.policy = target;
                        app.salutation.Navigator.logger.log(Level.FINER, "Starting {0} mode", target);
                        if (!salutation.running) {
                            salutation.start();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                app.salutation.Navigator.logger.log(Level.WARNING, "Unsupported navigator policy {0}", target.name());
                break;
        }

        Transporter transporter = Transporter.Holder.INSTANCE;
        // The transporter is switched the same way, from its own current ordinal, which may differ
        // from the salutation ordinal.
        switch (transporter.mode.ordinal()) {
            case 0:
                switch (target.ordinal()) {
                    case 1:
                    case 4:
                        transporter.mode = target;
                        transporter.startUnrestrictedMode();
                        transporter.startDiscovery();
                        break;
                    case 3:
                        transporter.mode = target;
                        Transporter.logger.log(Level.FINER, "Starting coreOnly mode");
                        // Going from ordinal 0 to ordinal 3 starts the servers first, then applies
                        // EntryConsumer with 2 to every entry, and only then starts the scheduler.
                        transporter.initEventLoopGroups();
                        transporter.fibEntries.forEach(new StateCallback(transporter, 2));
                        transporter.startDiscovery();
                        break;
                    default:
                        Transporter.logger.log(Level.WARNING, "Unsupported navigator policy {0}", target.name());
                        break;
                }
                break;
            case 1:
                switch (target.ordinal()) {
                    case 0:
                        transporter.mode = target;
                        transporter.startOffLineMode();
                        break;
                    case 3:
                        transporter.mode = target;
                        transporter.startCoreOnlyMode();
                        break;
                    case 4:
                        transporter.mode = target;
                        // Both rates are read and compared under rateLock, so the event below sees
                        // the pair that EntryConsumer left behind.
                        Transporter.modeLock.lock();
                        try {
                            // The target is reset to the current rate first. An event is queued
                            // only if the entries moved it. For example, current 100 and target 80
                            // queue a rate event from 100 to 80.
                            transporter.hybridTokens = transporter.maxHybridTokens;
                            transporter.fibEntries.forEach(new StateCallback(transporter, 0));
                            long targetRate = transporter.hybridTokens;
                            long currentRate = transporter.maxHybridTokens;
                            if (targetRate != currentRate) {
                                // The event goes to the singleton's queue, not necessarily to this
                                // instance's queue.
                                InstanceHolder.instance.events.offer(PolicyEvent.create(currentRate, targetRate));
                            }
                        } finally {
                            Transporter.modeLock.unlock();
                        }
                        break;
                    default:
                        Transporter.logger.log(Level.WARNING, "Unsupported navigator policy {0}", target.name());
                        break;
                }
                break;
            case 3:
                switch (target.ordinal()) {
                    case 0:
                        transporter.mode = target;
                        transporter.startOffLineMode();
                        break;
                    case 1:
                    case 4:
                        transporter.mode = target;
                        transporter.startUnrestrictedMode();
                        break;
                    default:
                        Transporter.logger.log(Level.WARNING, "Unsupported navigator policy {0}", target.name());
                        break;
                }
                break;
            case 4:
                switch (target.ordinal()) {
                    case 0:
                        transporter.mode = target;
                        transporter.startOffLineMode();
                        break;
                    case 1:
                        transporter.mode = target;
                        transporter.startUnrestrictedMode();
                        break;
                    case 3:
                        transporter.mode = target;
                        transporter.startCoreOnlyMode();
                        break;
                    default:
                        Transporter.logger.log(Level.WARNING, "Unsupported navigator policy {0}", target.name());
                        break;
                }
                break;
            default:
                Transporter.logger.log(Level.WARNING, "Unsupported navigator policy {0}", target.name());
                break;
        }
        // This is cleared even when the transition was unsupported and only a warning was logged.
        transporter.policyChangePending = false;

        // Set target state
        PolicyEvent event = new PolicyEvent();
        // Connectivity mode change event
        event.type = 1;
        event.policy = policy;
        // The queue is unbounded, so offer does not block and does not drop the event.
        events.offer(event);
    }

    /**
     * Filters the addresses of the given end point down to the usable ones
     *
     * @param eid                the endpoint id
     * @param counterPartyIfaces the addresses of the other end point, reduced in place to the usable ones
     * @param allowSiteLocal     true to drop site local IPv4 addresses, unless useSiteLocal is set
     * @return the addresses that were removed
     */
    public List<InetAddress> getUsableAddresses(EndpointID eid, LinkedList<InetAddress> counterPartyIfaces, boolean allowSiteLocal) {
        // Zombies are added first, and everything in toBeRemoved is later removed from the list,
        // so zombie addresses are never tried.
        List<InetAddress> toBeRemoved = new ArrayList<>();

        // First check if zombies exist and add them to the toBeRemoved list
        Set<InetAddress> zombies = zombieAddresses.get(eid);
        if (zombies != null) {
            toBeRemoved.addAll(zombies);
            logger.log(Level.FINE, "Removed the following addresses {0} from connection attempt to {1} because of" +
                    " zombie detection", new Object[]{toBeRemoved, eid});
        }

        // Given the zombies as well, now figure out the usable addresses
        determineUsableAddresses(toBeRemoved, counterPartyIfaces, EndpointManager.getSelf().identity.getAddresses(),
                allowSiteLocal && !siteLocalEnabled);

        // Holds the zombies together with every address filtered out by determineUsableAddresses.
        return toBeRemoved;
    }

    public static class InstanceHolder {
        public static final Navigator instance = new Navigator();
    }

    public ConnectivityMode getPolicy() {
        return policy;
    }

    /**
     * @return The concurrent map of zombie addresses per end point
     */
    public ConcurrentMap<EndpointID, Set<InetAddress>> getZombieAddresses() {
        return zombieAddresses;
    }

    /**
     * @param toBeRemoved           collects the addresses removed from the counter party list
     * @param counterPartyAddresses the addresses of the other end point, reduced in place to the usable ones
     * @param myAddresses           my addresses
     * @param forceNonSiteLocal     true to also remove site local IPv4 addresses
     */
    public final void determineUsableAddresses(List<InetAddress> toBeRemoved, List<InetAddress> counterPartyAddresses,
                                  List<InetAddress> myAddresses, boolean forceNonSiteLocal) {
        // If myAddresses is empty, both flags stay false and every counter party address is
        // removed, unless the site local fallback restores some.
        boolean hasIPv4 = false;
        boolean hasIPv6 = false;
        // (1) figure out if my addresses contain ipv4 or ipv6
        for (InetAddress h : myAddresses) {
            // Anything that is not Inet4Address counts as IPv6.
            if (h instanceof Inet4Address) {
                hasIPv4 = true;
            } else {
                hasIPv6 = true;
            }
        }

        // (2) figure out what kind of side channel routes are available to us
        int conMode = OSAdapter.getSettings().ordinal();
        // Settings ordinals 3 and 4 count as having site local routes.
        boolean siteLocalRoutes = conMode == 3 || conMode == 4;

        // (3) sort the addresses according to their characteristics
        //  - an ipv4 address is kept if we have ipv4 ourselves and either there are no site local routes
        //    or the address is site local; otherwise it is removed
        //  - an ipv6 address is kept if we have ipv6 ourselves and there are no site local routes;
        //    otherwise it is removed
        //  - removed addresses are remembered as a fallback when site local routes are available,
        //    except site local ipv4 addresses and addresses that were already to be removed
        List<InetAddress> priorRemovals = new ArrayList<>(toBeRemoved);
        List<InetAddress> routeableSiteLocalAddresses = new ArrayList<>();
        for (InetAddress counter : counterPartyAddresses) {
            if (counter instanceof Inet4Address) {
                if (hasIPv4 && (!siteLocalRoutes || counter.isSiteLocalAddress())) {
                    // A site local IPv4 address that is forced out is removed and is not
                    // remembered as a fallback.
                    if (forceNonSiteLocal && counter.isSiteLocalAddress()) {
                        toBeRemoved.add(counter);
                        continue;
                    } else {
                        continue;
                    }
                }
            } else if (hasIPv6 && !siteLocalRoutes) {
                // We have ipv6 ourselves, so the counter party's ipv6 address is kept
                continue;
            }

            toBeRemoved.add(counter);
            if (siteLocalRoutes && !priorRemovals.contains(counter)
                    && !(counter instanceof Inet4Address && counter.isSiteLocalAddress())) {
                routeableSiteLocalAddresses.add(counter);
            }
        }

        logger.log(Level.INFO, "Determine usable addresses toBeRemoved[{0}], counterPartyAddresses[{1}], " +
                        "myAddresses[{2}], nonSiteLocalList[{3}]", new Object[]{toBeRemoved, counterPartyAddresses, myAddresses,
                routeableSiteLocalAddresses});

        // (4) remove the collected addresses from the list of the other end point
        for (InetAddress removeMe : toBeRemoved) {
            // remove drops one occurrence per call. Because a duplicate address is added once per
            // occurrence, every copy goes.
            counterPartyAddresses.remove(removeMe);
        }

        // If nothing is left and site local routes are available, fall back to the remembered addresses.
        if (siteLocalRoutes && counterPartyAddresses.isEmpty()) {
            counterPartyAddresses.addAll(routeableSiteLocalAddresses);
            // Restored addresses are no longer reported as removed.
            toBeRemoved.removeAll(routeableSiteLocalAddresses);
            logger.log(Level.INFO, "Amended usable addresses toBeRemoved[{0}], counterPartyAddresses[{1}], " +
                            "myAddresses[{2}], nonSiteLocalList[{3}]", new Object[]{toBeRemoved, counterPartyAddresses,
                    myAddresses, routeableSiteLocalAddresses});
        }

        // Finally drop any of my own addresses from the list of the other end point
        for (InetAddress eAddr : myAddresses) {
            // This runs after the fallback, so the result can still end up empty. Own addresses
            // are not added to toBeRemoved, and remove drops only one copy of each.
            counterPartyAddresses.remove(eAddr);
        }
    }
}
