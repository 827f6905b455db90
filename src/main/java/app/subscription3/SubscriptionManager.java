package app.subscription3;

import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.intent.TaskRunnable;
import app.model2.EventConsumer;
import app.text.JsonObject;
import app.wire.OSAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subscriptions. On a phone: this account's subscription state (Status.current), which the MCP
 * sends (applyStatus), told to the subscription listeners. On the MCP: the subscriber database, one
 * file a subscriber endpoint under dataDir/subscribers, indexed by federation, affiliate code and
 * store order; entries that are not touched for maxAgeMillis are purged, and an order that is not
 * renewed within graceMillis is unbound (TaskRunnable's expiry kind, hourly).
 */
public final class SubscriptionManager {
    public static final Logger logger = Logger.getLogger(SubscriptionManager.class.getSimpleName());
    public static final Logger LOGGER = logger;

    public static final long maxAgeMillis = TimeUnit.DAYS.toMillis(90);
    public static final long graceMillis = TimeUnit.DAYS.toMillis(3);

    public static final class Holder {
        public static final SubscriptionManager INSTANCE = new SubscriptionManager();
    }

    public static final class InstanceHolder {
        public static final SubscriptionManager INSTANCE = Holder.INSTANCE;
    }

    public static final class Companion {
        public static final SubscriptionManager instance = Holder.INSTANCE;
    }

    /** This account's subscription as the MCP last stated it. */
    public static final class Status {
        public static final Subscription current = new Subscription();
    }

    public static SubscriptionManager getInstance() {
        return Holder.INSTANCE;
    }

    public final boolean isMcp = EntityType.mcp.equals(OSAdapter.getSettings());
    public final File subscriberDir = new File(OSAdapter.getDataDirectory(), "subscribers");

    public final CopyOnWriteArrayList<SubscriptionListener> listeners = new CopyOnWriteArrayList<>();

    public final ConcurrentMap<EndpointID, Endpoint> subscriberEntries = new ConcurrentHashMap<>();
    public final ConcurrentMap<FederationID, List<EndpointID>> subscribersByFederation = new ConcurrentHashMap<>();
    public final ConcurrentMap<String, List<EndpointID>> subscribersByAffiliate = new ConcurrentHashMap<>();
    public final ConcurrentMap<String, List<EndpointID>> subscribersByOrder = new ConcurrentHashMap<>();
    /** Subscribers whose order lapsed and were told so. */
    public final AtomicLong pendingCount = new AtomicLong();
    /** The last state the MCP was told of each order (applyStatusUpdate). */
    public final ConcurrentMap<String, RecordSet> orderStates = new ConcurrentHashMap<>();
    /** On a phone: the answer to this account's last affiliate code claim (OSAdapter.getAffiliateCode), or null. */
    public volatile Envelope affiliateClaim;

    public final ExecutorService writeBackExecutor = Executors.newSingleThreadExecutor();
    public final ScheduledExecutorService expiryScheduler = Executors.newSingleThreadScheduledExecutor();
    public final StatusSender messageSender = new StatusSender();
    /** Sends this account's requests (such as a purchase to validate) to the core. */
    public final CoreSender coreSender = new CoreSender();
    /** This account's purchases as sent for validation (or deferred), by order. */
    public final ConcurrentMap<String, Subscription> purchases = new ConcurrentHashMap<>();

    /** Hands a message to the replicator, which passes it on to the MCP; false when none is attached. */
    public static final class CoreSender {
        public boolean send(Message message, String json) {
            return Transporter.Holder.INSTANCE.sendToReplicator(message, json);
        }
    }

    /** Sends a subscriber its subscription state (command subscriberStatus). */
    public static final class StatusSender {
        public boolean send(EndpointID endpoint, Subscription subscription) {
            Message message = new Message();
            message.command = Message.Command.subscriberStatus;
            message.recipient = endpoint;
            message.subscriberStatus = subscription.state;
            return Transporter.Holder.INSTANCE.sendMessage(endpoint, message);
        }
    }

    private SubscriptionManager() {
        if (isMcp) {
            subscriberDir.mkdirs();
            File[] files = subscriberDir.listFiles();
            if (files != null) {
                for (File file : files) writeBackExecutor.submit(new app.video.events.EventTaskRunnable(this, file.toPath()));
            }
            expiryScheduler.scheduleWithFixedDelay(new TaskRunnable(this), 1, 1, TimeUnit.HOURS);
        }
    }

    // ---- this account ----

    public Subscription getSubscriptionStatus() {
        return Status.current;
    }

    public Subscription getStatus() {
        return Status.current;
    }

    public boolean hasActiveSubscription() {
        return Status.current.isActive();
    }

    /** The MCP states this account's subscription; a change is told to the listeners. */
    public void applyStatus(EndpointID origin, RecordSet status) {
        boolean changed;
        synchronized (Status.current) {
            changed = Status.current.transitionTo(status);
        }
        if (changed) {
            logger.log(Level.FINE, "Subscription state {0} from {1}", new Object[]{status, origin});
            listeners.forEach(new EventConsumer(status));
        }
    }

    /**
     * This account's subscription is checked again: a phone hands it to the MCP as a subscription
     * assist (Transporter.requestSubscriptionAssist), whose answer (putSubscriptionInformation)
     * applies its current state here. The MCP holds the states itself and asks nobody.
     */
    public void refresh() {
        if (isMcp) return;
        SubscriptionInformation information = new SubscriptionInformation();
        information.subscription = Status.current;
        Transporter.Holder.INSTANCE.requestSubscriptionAssist(app.endpoint.EndpointManager.getSelfId(), information);
    }

    /** This account's plan: its current subscription. */
    public Subscription getCurrentPlan() {
        return Status.current;
    }

    /** Keeps a purchase of this account (a later one of the same order replaces it). */
    public void addSubscription(Subscription subscription) {
        purchases.put(subscription.orderRef != null ? subscription.orderRef : String.valueOf(subscription.product), subscription);
        logger.log(Level.FINE, "Purchase {0} kept ({1})", new Object[]{subscription.orderRef, subscription.deferred ? "deferred" : "sent"});
    }

    /** The answer to this account's affiliate code claim goes to the listeners and the affiliate listeners. */
    public void processClaimResult(AffiliateClaimResult result) {
        logger.log(Level.FINE, "Affiliate code {0} claimed: {1}", new Object[]{result.affiliateCode, result.bindingResult});
        Envelope envelope = new Envelope(result.bindingResult, result.affiliateCode, result.federation);
        affiliateClaim = envelope;
        listeners.forEach(listener -> listener.onEnvelope(envelope));
        // The screens that follow the binding (OSAdapter.addAffiliateListener) hear of it too.
        for (Object listener : OSAdapter.getInstance().affiliateListeners) {
            if (listener instanceof SubscriptionListener && !listeners.contains(listener)) {
                ((SubscriptionListener) listener).onEnvelope(envelope);
            }
        }
    }

    /** The MCP's answer to this account's subscription assist: its subscription's state, unless delivery failed. */
    public void putSubscriptionInformation(SubscriptionInformation information) {
        if (information.failed || information.subscription == null) {
            logger.log(Level.WARNING, "Subscription information could not be delivered");
            return;
        }
        applyStatus(null, information.subscription.state);
    }

    // ---- the subscriber database (MCP) ----

    private File subscriberFile(EndpointID endpoint) {
        return new File(subscriberDir, endpoint.toString());
    }

    /** The subscriber entry, read from its file on first use and indexed; null when unknown. */
    public Endpoint loadSubscriber(EndpointID endpoint) {
        Endpoint held = subscriberEntries.get(endpoint);
        if (held != null || !isMcp) return held;
        File file = subscriberFile(endpoint);
        if (!file.isFile()) return null;
        try {
            JsonObject json = new JsonObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Endpoint entry = new Endpoint();
            json.keys().forEach(new FieldSetter(entry, json, 0));
            entry.endpoint = entry.endpoint != null ? entry.endpoint : endpoint;
            index(endpoint, entry);
            return entry;
        } catch (IOException | RuntimeException e) {
            logger.log(Level.WARNING, "Unreadable subscriber " + endpoint, e);
            return null;
        }
    }

    private void index(EndpointID endpoint, Endpoint entry) {
        subscriberEntries.put(endpoint, entry);
        if (entry.receipt != null && entry.receipt.federationId != null) {
            ((CopyOnWriteArrayList<EndpointID>) subscribersByFederation.computeIfAbsent(entry.receipt.federationId, k -> new CopyOnWriteArrayList<>())).addIfAbsent(endpoint);
        }
        for (String orderId : entry.orderIds) {
            ((CopyOnWriteArrayList<EndpointID>) subscribersByOrder.computeIfAbsent(orderId, k -> new CopyOnWriteArrayList<>())).addIfAbsent(endpoint);
        }
    }

    public void saveSubscriber(EndpointID endpoint) {
        Endpoint entry = subscriberEntries.get(endpoint);
        if (entry == null) return;
        try {
            Files.write(subscriberFile(endpoint).toPath(), entry.toJsonObject().toString(0).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not save subscriber " + endpoint, e);
        }
    }

    /** Forgets the subscriber, its file and its places in the indexes. */
    public void purgeSubscriber(EndpointID endpoint) {
        Endpoint entry = subscriberEntries.remove(endpoint);
        subscriberFile(endpoint).delete();
        if (entry == null) return;
        if (entry.receipt != null && entry.receipt.federationId != null) {
            subscribersByFederation.computeIfPresent(entry.receipt.federationId, new RemoveEndpointFunction(endpoint, 2));
        }
        for (String orderId : entry.orderIds) {
            subscribersByOrder.computeIfPresent(orderId, new RemoveEndpointFunction(endpoint, 0));
        }
        subscribersByAffiliate.replaceAll((code, endpoints) -> {
            endpoints.remove(endpoint);
            return endpoints;
        });
        logger.log(Level.FINE, "Purged subscriber {0}", endpoint);
    }

    public List<EndpointID> getSubscribersForFederation(FederationID federation) {
        List<EndpointID> endpoints = subscribersByFederation.get(federation);
        return endpoints != null ? new ArrayList<>(endpoints) : new ArrayList<>();
    }

    public List<EndpointID> getSubscribersForAffiliate(String code) {
        List<EndpointID> endpoints = subscribersByAffiliate.get(code);
        return endpoints != null ? new ArrayList<>(endpoints) : new ArrayList<>();
    }

    /** A device of a federation registers with the MCP (command addSubscriber). */
    public void addSubscriber(EndpointID source, NodeSettings node) {
        EndpointID endpoint = node.identity.endpointId;
        Endpoint entry = loadSubscriber(endpoint);
        if (entry == null) entry = new Endpoint();
        entry.receipt = node.identity;
        entry.setEndpoint(source); // bound to the replicator it is linked through: the MCP's hop to it
        entry.touch();
        index(endpoint, entry);
        // its e-mail addresses (the node's groups), which the lookups' email field reads (FieldCollector)
        for (String email : node.groups) ((CopyOnWriteArrayList<EndpointID>) subscribersByAffiliate.computeIfAbsent(email, k -> new CopyOnWriteArrayList<>())).addIfAbsent(endpoint);
        saveSubscriber(endpoint);
        logger.log(Level.FINE, "Added subscriber {0} from {1}", new Object[]{endpoint, source});
    }

    /** A subscriber handed in its subscription: the subscriber is bound to the subscription's order. */
    public void storeSubscriptionInformation(EndpointID origin, SubscriptionInformation information) {
        Subscription subscription = information.subscription;
        if (subscription == null) return;
        Endpoint entry = loadSubscriber(origin);
        if (entry == null) {
            entry = new Endpoint();
            entry.setEndpoint(origin);
        }
        String orderId = orderIdOf(subscription);
        if (orderId != null) entry.orderIds.addIfAbsent(orderId);
        entry.touch();
        index(origin, entry);
        saveSubscriber(origin);
        logger.log(Level.FINE, "Stored subscription of {0} (order {1})", new Object[]{origin, orderId});
    }

    /**
     * A phone's purchase to validate (validateSubscription, through the replicator source): the
     * phone is bound to its order, which takes the state the app store gives it, and the phone gets
     * that state back (putSubscriptionInformation, which the replicator hands on to it).
     */
    public void validateSubscription(EndpointID source, EndpointID origin, Subscription purchase) {
        SubscriptionInformation information = new SubscriptionInformation();
        information.subscription = purchase;
        storeSubscriptionInformation(origin, information);
        RecordSet state = StoreCheck.stateOf(purchase);
        orderStates.put(orderIdOf(purchase), state);
        information.subscription = new Subscription(orderIdOf(purchase), state);
        Message answer = Message.newPutSubscriptionInformation(origin, information);
        answer.origin = origin;
        Transporter.Holder.INSTANCE.sendMessage(source, answer);
    }

    public void removeSubscriber(EndpointID source, EndpointID endpoint) {
        logger.log(Level.FINE, "Removing subscriber {0} at the request of {1}", new Object[]{endpoint, source});
        purgeSubscriber(endpoint);
    }

    /** Wipes a subscriber (zeroization); true when one was held. */
    public boolean zeroize(EndpointID endpoint) {
        boolean held = loadSubscriber(endpoint) != null;
        purgeSubscriber(endpoint);
        return held;
    }

    /** The subscribers were seen again: their entries are kept from expiring. */
    public void refreshSubscribers(List<EndpointID> endpoints) {
        endpoints.forEach(new TouchConsumer(this, 1));
    }

    /** The MCP answers source (under replyContext) with the subscription of the endpoint, failed when unknown. */
    public void lookupSubscriber(EndpointID source, app.dispatch.TransactionId replyContext, EndpointID endpoint) {
        SubscriptionInformation information = new SubscriptionInformation();
        Endpoint entry = loadSubscriber(endpoint);
        String orderId = entry != null && !entry.orderIds.isEmpty() ? entry.orderIds.get(0) : null;
        if (orderId != null) {
            information.subscription = new Subscription(orderId, orderStates.getOrDefault(orderId, RecordSet.unknown));
        } else {
            information.setFailed(true);
        }
        Message message = Message.newPutSubscriptionInformation(endpoint, information);
        message.replyContext = replyContext;
        Transporter.Holder.INSTANCE.sendMessage(source, message);
    }

    /** A subscriber's subscription changed state: kept for its orders, whose subscribers are told. */
    public void applyStatusUpdate(EndpointID origin, RecordSet status) {
        Endpoint entry = loadSubscriber(origin);
        if (entry == null) {
            logger.log(Level.WARNING, "Status update from unknown subscriber {0}", origin);
            return;
        }
        entry.touch();
        saveSubscriber(origin);
        for (String orderId : entry.orderIds) {
            orderStates.put(orderId, status);
            notifyBindOrder(null, new Subscription(orderId, status));
        }
    }

    /**
     * Binds an affiliate code to the federation's subscribers in place of the code they were bound
     * to (an empty code only gives that binding up), and answers the claimer: accepted, or unbound
     * for an empty code. The answer names the claimer as its origin, so that the replicator it goes
     * through hands it on (Transporter command 12).
     */
    public void bindAffiliateCode(EndpointID origin, String code, FederationID federation) {
        List<EndpointID> members = getSubscribersForFederation(federation);
        subscribersByAffiliate.forEach((key, endpoints) -> { if (!key.contains("@")) endpoints.removeAll(members); }); // codes, not e-mail addresses
        int result;
        if (code == null || code.isEmpty()) {
            result = 7;
            logger.log(Level.FINE, "Unbound the affiliate code of {0}", origin);
        } else {
            CopyOnWriteArrayList<EndpointID> bound = (CopyOnWriteArrayList<EndpointID>) subscribersByAffiliate.computeIfAbsent(code, k -> new CopyOnWriteArrayList<>());
            for (EndpointID endpoint : members) bound.addIfAbsent(endpoint);
            result = 1;
            logger.log(Level.FINE, "Bound affiliate code {0} for {1}", new Object[]{code, origin});
        }
        Message answer = Message.newAffiliateClaimResult(origin, new AffiliateClaimResult(result, code, federation));
        answer.origin = origin;
        Transporter.Holder.INSTANCE.sendMessage(origin, answer);
    }

    /** A subscriber's order changed state: the order's subscribers are told, an unbound order forgotten. */
    public void notifyBindOrder(EndpointID endpoint, Subscription subscription) {
        if (endpoint != null) {
            messageSender.send(endpoint, subscription);
            return;
        }
        String orderId = orderIdOf(subscription);
        List<EndpointID> endpoints = orderId != null ? subscribersByOrder.get(orderId) : null;
        if (endpoints != null) endpoints.forEach(e -> messageSender.send(e, subscription));
    }

    /** The endpoint leaves the order of the subscription (which lapsed or was unbound). */
    public void updateOrderBinding(EndpointID endpoint, Subscription subscription) {
        String orderId = orderIdOf(subscription);
        if (orderId == null) return;
        subscribersByOrder.computeIfPresent(orderId, new RemoveOrderFunction(this, endpoint, orderId, subscription));
    }

    /** A store order's id: what both the (orderId, state) constructor and a purchase keep in product (orderRef is the app's package). */
    private static String orderIdOf(Subscription subscription) {
        return subscription.product;
    }

    /** Adds a listener of subscription changes once (the billing screen, while it is shown). */
    public void registerListener(SubscriptionListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(SubscriptionListener listener) {
        listeners.remove(listener);
    }
}
