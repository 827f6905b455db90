package app.endpoint;

import app.text.JsonObject;
import app.wire.OSAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The engine's static registry of endpoints (this node and the nodes it knows), of the
 * federations they belong to, and of the federation journal (outcasts), kept under
 * dataDir/endpoints.
 */
public final class EndpointManager {
    public static final Logger logger = Logger.getLogger(EndpointManager.class.getSimpleName());
    public static final Logger LOG = logger;

    /** Where endpoint records and the federation journal are stored. */
    public static final File endpointDir = new File(OSAdapter.getDataDirectory(), "endpoints");

    private static final File federationJournalFile = new File(endpointDir, "federations.json");

    /** The federation journal: outcasts, and the federation of each known endpoint. */
    public static final FederationRegistry federationJournal = loadFederationJournal();

    /** Traffic statistics per peer endpoint. */
    public static final Map<EndpointID, PeerStats> metaDataCache = new ConcurrentHashMap<>();

    /** Where this node's identity (its signet) is kept. */
    private static final File selfFile = new File(endpointDir, "self");

    /** This node's endpoint and federation: a fresh identity on the first start, kept in selfFile. */
    public static volatile EndpointID selfId;
    public static volatile FederationID myFederationId;

    static {
        Signet identity = null;
        try {
            if (selfFile.isFile()) {
                identity = Signet.fromJson(new JsonObject(new String(Files.readAllBytes(selfFile.toPath()), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Unreadable identity of this node", e);
        }
        if (identity == null) {
            identity = new Signet(new FederationID(), new EndpointID());
            try {
                endpointDir.mkdirs();
                Files.write(selfFile.toPath(), identity.toJson().toString().getBytes(StandardCharsets.UTF_8));
                logger.log(Level.FINE, "Created my endpoint {0}", identity.endpointId);
            } catch (IOException e) {
                logger.log(Level.WARNING, "Unable to save the identity of this node", e);
            }
        }
        selfId = identity.endpointId;
        myFederationId = identity.federationId;
    }

    private EndpointManager() {
    }

    private static FederationRegistry loadFederationJournal() {
        try {
            if (federationJournalFile.isFile()) {
                return FederationRegistry.load(new JsonObject(new String(Files.readAllBytes(federationJournalFile.toPath()), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Unable to read the federation journal, starting a new one", e);
        }
        return new FederationRegistry();
    }

    public static synchronized void saveFederationJournal() {
        try {
            endpointDir.mkdirs();
            Files.write(federationJournalFile.toPath(), federationJournal.toJson().toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            logger.log(Level.WARNING, "Unable to save the federation journal", e);
        }
    }

    public static FederationRegistry getFederationRegistry() {
        return federationJournal;
    }

    public static EndpointID getSelfId() {
        return selfId;
    }

    public static EndpointID selfId() {
        return selfId;
    }

    public static EndpointID getLocalEndpointID() {
        return selfId;
    }

    public static FederationID getMyFederationId() {
        return myFederationId;
    }

    public static FederationID getSelfFederationId() {
        return myFederationId;
    }

    /** The federation that the journal records for an endpoint, or null. */
    public static FederationID getFederationId(EndpointID endpoint) {
        if (endpoint == null) {
            return null;
        }
        if (endpoint.equals(selfId)) {
            return myFederationId;
        }
        return federationJournal.endpoints.get(endpoint);
    }

    public static FederationID getMember(EndpointID endpoint) {
        return getFederationId(endpoint);
    }

    public static boolean hasEndpoint(EndpointID endpoint) {
        return endpoint != null && (endpoint.equals(selfId) || federationJournal.endpoints.containsKey(endpoint));
    }

    public static Set<EndpointID> getKnownEndpointIds() {
        return new HashSet<>(federationJournal.endpoints.keySet());
    }

    /** The endpoints of a federation, this node included when it is one of them. */
    public static List<EndpointID> getEndpointIds(FederationID federation) {
        List<EndpointID> ids = federationJournal.getMembers(federation);
        if (selfId != null && federation != null && federation.equals(myFederationId) && !ids.contains(selfId)) {
            ids.add(selfId);
        }
        return ids;
    }

    public static List<EndpointID> getEndpoints(FederationID federation) {
        return getEndpointIds(federation);
    }

    public static List<EndpointID> getMembers(FederationID federation) {
        return getEndpointIds(federation);
    }

    /** The endpoints of a federation other than this node. */
    public static List<EndpointID> getOtherMembers(FederationID federation) {
        List<EndpointID> ids = new ArrayList<>(getEndpointIds(federation));
        ids.remove(selfId);
        return ids;
    }

    public static Set<FederationID> getFederationIds() {
        return new HashSet<>(federationJournal.endpoints.values());
    }

    public static boolean hasFederation(FederationID federation) {
        return federation != null && (federation.equals(myFederationId) || federationJournal.endpoints.containsValue(federation));
    }

    /** Whether the journal holds any record of the federation (members or a status). */
    public static boolean isFederationKnown(FederationID federation) {
        return federation != null && federationJournal.members.containsKey(federation);
    }

    public static void addFederationMember(FederationID federation, EndpointID endpoint) {
        federationJournal.addMember(federation, endpoint);
        saveFederationJournal();
    }

    public static boolean isOutcast(FederationID federation) {
        return federationJournal.isOutcasted(federation);
    }

    public static boolean isFlagged(FederationID federation) {
        return isOutcast(federation);
    }

    /** Federations that are left out of counts and lists: this node's own. */
    public static boolean isExcluded(FederationID federation) {
        return federation != null && federation.equals(myFederationId);
    }

    public static PeerStats getMetaData(EndpointID endpoint) {
        return metaDataCache.computeIfAbsent(endpoint, PeerStats::new);
    }

    public static void onMetaDataChanged(PeerStats stats) {
        if (stats != null && stats.endpoint != null) {
            metaDataCache.put(stats.endpoint, stats);
        }
    }

    /**
     * Forgets the federation: the journal drops its endpoints and marks it outcast, unless a
     * newer status is recorded.
     */
    public static void deleteFederation(FederationID federation, long timestamp) {
        for (EndpointID id : federationJournal.getMembers(federation)) {
            deleteEndpoint(id, federation, timestamp);
        }
        federationJournal.setStatus(federation, MemberStatus.outcasted, timestamp);
        saveFederationJournal();
        logger.log(Level.FINE, "Purging federation {0} from system", federation);
    }

    /**
     * Forgets an endpoint of a federation: its record file, its journal entry and its statistics.
     * This node's own endpoint is never deleted.
     */
    public static boolean deleteEndpoint(EndpointID endpoint, FederationID federation, long timestamp) {
        if (endpoint == null || endpoint.equals(selfId)) {
            return false;
        }
        boolean known = federationJournal.endpoints.containsKey(endpoint);
        if (federation != null) {
            federationJournal.removeMember(federation, endpoint);
        } else {
            federationJournal.endpoints.remove(endpoint);
        }
        metaDataCache.remove(endpoint);
        new File(endpointDir, endpoint.toString()).delete();
        saveFederationJournal();
        logger.log(Level.FINE, "Deleted endpoint {0} of {1} at {2}", new Object[]{endpoint, federation, timestamp});
        return known;
    }

    /** Zeroize asked by source for target: this node's endpoint records are wiped. */
    public static void zeroize(EndpointID source, EndpointID target) {
        logger.log(Level.WARNING, "Zeroize of {0} requested by {1}", new Object[]{target, source});
        zeroize();
    }

    /** Wipes what this node knows of other endpoints: records, journal and statistics. */
    public static synchronized void zeroize() {
        File[] files = endpointDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.equals(selfFile)) {
                    file.delete();
                }
            }
        }
        federationJournal.members.clear();
        federationJournal.endpoints.clear();
        metaDataCache.clear();
    }
}
