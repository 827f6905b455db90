package app.wire;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.FederationID;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The engine's per-process facade: it holds the platform (LogConfig) that the host hands in,
 * the engine clock and data directory, the login state, and the listener lists through which
 * the UI follows the engine. One instance per process, made by getInstance(LogConfig).
 */
public final class OSAdapter {
    public static final Logger logger = Logger.getLogger(OSAdapter.class.getSimpleName());

    /** Version of the engine's wire and storage format, stamped into each NodeSettings. */
    private static final long API_VERSION = 1L;

    /**
     * The platform that getInstance(LogConfig) was given: its host name, store, clock, data
     * directory and role. Callers read it under three names.
     */
    public static volatile LogConfig backend;
    public static volatile LogConfig platform;
    public static volatile LogConfig current;

    private static volatile OSAdapter instance;

    /** Log records of the engine, taken by the log pump and handed to listeners. */
    public final BlockingQueue<LogRecord> logQueue = new LinkedBlockingQueue<>();
    /** Receivers of the engine's log lines; with none, the pump prints them. */
    public final CopyOnWriteArrayList<LogPublisher> listeners = new CopyOnWriteArrayList<>();
    /** Keeps the log pump going; cleared by shutdown. */
    public volatile boolean running = true;
    /** Set by login once the vault is open. */
    public volatile boolean loggedIn;
    /** The engine clock, as the message builders read it. */
    public final Clock clock = new Clock();

    private OSAdapter() {
    }

    /**
     * Makes the engine for this process on the given platform, once; later calls return the
     * same instance.
     */
    public static OSAdapter getInstance(LogConfig config) {
        synchronized (OSAdapter.class) {
            if (instance == null) {
                backend = config;
                platform = config;
                current = config;
                OSAdapter adapter = new OSAdapter();
                instance = adapter;
                logger.info("Engine started as " + config.getPolicy());
            }
            return instance;
        }
    }

    /** The engine; it must have been made by getInstance(LogConfig). */
    public static OSAdapter getInstance() {
        OSAdapter adapter = instance;
        if (adapter == null) {
            throw new ValidationException("not initialized");
        }
        return adapter;
    }

    public static OSAdapter get() {
        return getInstance();
    }

    public static OSAdapter getDefault() {
        return getInstance();
    }

    public static OSAdapter instance() {
        return getInstance();
    }

    /** Engine time in milliseconds: the platform's clock, or the system clock before there is one. */
    public static Long getTimestamp() {
        LogConfig config = backend;
        return config != null ? config.currentTime() : System.currentTimeMillis();
    }

    public static long timestamp() {
        return getTimestamp();
    }

    /** Where the engine keeps its files. */
    public static File getDataDirectory() {
        return backend.getLogFile();
    }

    /** This node's role (human on a phone, replicator or mcp on a server). */
    public static EntityType getSettings() {
        return backend.getPolicy();
    }

    public static long getApiVersion() {
        return API_VERSION;
    }

    /** A resource that ships with the engine (such as a word list), from the class path. */
    public static InputStream getResourceStream(String name) {
        return OSAdapter.class.getClassLoader().getResourceAsStream(name);
    }

    /** Throws unless login has opened the vault. */
    public void checkLoggedIn() {
        if (!loggedIn) {
            throw new ValidationException("not logged in");
        }
    }

    public void ensureReady() {
        checkLoggedIn();
    }

    public void ensureInitialized() {
        checkLoggedIn();
    }

    public void checkInitialized() {
        checkLoggedIn();
    }

    public void ensureLoggedIn() {
        checkLoggedIn();
    }

    public void checkStarted() {
        checkLoggedIn();
    }

    public boolean isStarted() {
        return running;
    }

    /** Whether the engine runs with an open vault (the splash screen logs it once started). */
    public boolean isInitialized() {
        return running && loggedIn;
    }

    /** Whether this device holds a key vault (dataDir/security/42-24, as SecurityManager keeps it). */
    public boolean hasVault() {
        return new File(new File(getDataDirectory(), "security"), "42-24").isFile();
    }

    public boolean hasAccount() {
        return hasVault();
    }

    /** The user's own federation. */
    public FederationID getLocalOwner() {
        return EndpointManager.getMyFederationId();
    }

    public FederationID getCurrentFederationId() {
        return getLocalOwner();
    }

    public FederationID getCurrentUser() {
        return getLocalOwner();
    }

    public FederationID getIdentity() {
        return getLocalOwner();
    }

    public FederationID getLocalIdentity() {
        return getLocalOwner();
    }

    public FederationID getMyFederationID() {
        return getLocalOwner();
    }

    public FederationID getMe() {
        return getLocalOwner();
    }

    public FederationID getLocal() {
        return getLocalOwner();
    }

    public FederationID currentDomain() {
        return getLocalOwner();
    }

    /** The federations that the user has outcast, as text (lookups leave them out). */
    public List<String> listUserInfos() {
        List<String> outcasts = new ArrayList<>();
        for (FederationID federation : EndpointManager.federationJournal.members.keySet()) {
            if (EndpointManager.isOutcast(federation)) {
                outcasts.add(federation.toString());
            }
        }
        return outcasts;
    }

    /** This device's endpoint. */
    public EndpointID getLocalNode() {
        return EndpointManager.getSelfId();
    }

    /** Whether the federation is the user's own. */
    public boolean isFederated(FederationID federation) {
        return federation != null && federation.equals(getLocalOwner());
    }

    /** Stops the log pump and takes the engine's log handler off. */
    public void shutdown() {
        running = false;
        logger.info("Engine shutting down");
    }

    /** The engine's clock: engine time in milliseconds. */
    public static final class Clock {
        public long now() {
            return getTimestamp();
        }
    }
}
