package app.sync;

import app.cache.CacheEntry;
import app.cache.CacheStore;
import app.dispatch.ConnectionRole;
import app.dispatch.EventListener;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.messaging.TaskAction;
import app.model2.ActionType;
import app.model2.EventConsumer;
import app.model2.ItemType;
import app.projection.FieldType;
import app.projection.LookupCriteria;
import app.projection.LookupService;
import app.projection.Projection;
import app.util2.NamedThreadFactory;
import app.wire.ListCollector2;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps track of the federation state of this endpoint. When a replicator
 * connects while the endpoint is not federated, it looks up the other
 * members of its federation.
 *
 */
public class ConnectionAgent implements EndpointListener, EventListener {

	// Agent is only enabled for human endpoints
	public final boolean agentEnabled;
	
	// The scheduler for the agent
	public final ScheduledExecutorService scheduler;
	public final EndpointID transport;
	
	// The online list of Members of the current federation.
	public final ConcurrentHashMap<String, FederationID> onlineEndpoints = new ConcurrentHashMap<>();

	// The offline list of Members of the current federation.
	public final ConcurrentHashMap<String, FederationID> offlineEndpoints = new ConcurrentHashMap<>();
	/** The two member maps under the names the federation indexer (EventConsumer) fills: by group, by short label. */
	public final ConcurrentHashMap<String, FederationID> primaryIndex = onlineEndpoints;
	public final ConcurrentHashMap<String, FederationID> secondaryIndex = offlineEndpoints;
	
	public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);
	
	private static final long ATTEMPT_QUEUE_TIMEOUT = TimeUnit.SECONDS.toMillis(120);
	
	public boolean active=true;
	
	public static final Logger LOG = Logger.getLogger(ConnectionAgent.class.getSimpleName());

	public FederationState federationState = FederationState.isolated;
	
	/**
	 * The instance is built on the first getInstance call, and class initialization makes that
	 * happen once.
	 */
	static class ConnectionAgentHolder {
		static final ConnectionAgent instance = new ConnectionAgent();
	}
	
	public static ConnectionAgent getInstance() {
		return ConnectionAgentHolder.instance;
	}
	
	/**
	 * Create an agent to restore working memory and keep track.
	 */
	private ConnectionAgent() {		
		// The self endpoint must already be available here, because agentEnabled and transport are
		// fixed from it.
		NodeSettings me = EndpointManager.getSelf();
		this.agentEnabled = me.isHuman();		
		this.transport = me.identity.endpointId;
		
		// Only add listeners if this is agent enabled
		if (agentEnabled) {
			this.scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Connection Agent"));
		} else {
			// No scheduler exists for non-human endpoints, so users must check agentEnabled first.
			this.scheduler = null;
		}
		
		LOG.log(Level.INFO, "Starting Connection Agent");
		
		// Trigger the update of the initial federation id upon startup
		if (agentEnabled) {

			EndpointManager.getFederationIds().forEach(new EventConsumer(this));
			
			LOG.log(Level.FINER, "Restoring working memory");
			
			CacheEntry entry = CacheStore.get("federationState");
			if (!entry.isEmpty()) {
				String s = null;
				try {
					// isEmpty is checked again under the lock. If the entry emptied meanwhile, s
					// stays null and valueOf throws; the catch below absorbs that, as it does an
					// unknown name.
					synchronized (entry.lock) {
						if (!entry.isEmpty()) {
							s = new String(entry.data);
						}
					}
					federationState = FederationState.valueOf(s);
					LOG.log(Level.FINE, "Federation state is {0}", federationState);
				}
				catch(Exception inoe) {
					// Unknown or missing state, keep the current one
				}				
			}
			
			// Non-human endpoints never register, so none of the callbacks below fire for them.
			EndpointManager.listeners.addIfAbsent(this);
			Transporter.Holder.INSTANCE.endpointListeners.addIfAbsent(this);
		}
	}

	@Override
	public void onConnected(NodeSettings peer, boolean connected, ConnectionRole role) {
		// The lookup runs only when a replicator connects while not federated. Once federated,
		// later connections skip it.
		if (peer.isReplicator() && connected) {			
			if (!FederationState.federated.equals(federationState)) {
				LOG.log(Level.FINE, "Starting federation lookup");				
				// Ask the replicator for the other members of this federation and whether they are online
				Projection projection = new Projection();
				projection.name = "beginFederation";
				
				File dbf = EndpointManager.endpointDir;
				
				// Exclude the endpoints that are already known
				List<EndpointID> identifiers = new ArrayList<>(EndpointManager.endpoints.keySet());
				List<String> exclusions = new ArrayList<>();
				identifiers.forEach(new ListCollector2(exclusions, 29));
				projection.addExclusions(FieldType.endpointID, exclusions);

				LookupCriteria lookup = new LookupCriteria();
				lookup.name = "email search";
				NodeSettings me = EndpointManager.getSelf();
								
				FieldType field = 	FieldType.email;

				// Members are matched on the email field against this endpoint's first group.
				lookup.addCriterion(field, Collections.singletonList(me.getFirstGroup()));
								
				field = FieldType.signet;
				lookup.fields.add(field);
				
				field = FieldType.federationID;
				lookup.fields.add(field);				
				
				field = FieldType.online;
				lookup.fields.add(field);
				
				lookup.includeAll = true;
				
				projection.searches.add(lookup);
				
				// The handler receives this agent so it can mark it federated. The lookup waits up
				// to TIMEOUT_MILLIS, 60000 ms.
				LookupService.projectLocally(projection, new FederationLookupHandler(this), TIMEOUT_MILLIS);
			}		
		}
	}
	
	@Override
	public void onEndpointChanged(NodeSettings endpoint, ItemType type) {
		// Manage federation changes		
		if (ItemType.federation.equals(type)) {
			// Both maps are filtered against the endpoint's new federation, each with its own
			// flag: 0 for the online map, 1 for the offline one.
			FederationID federationId = endpoint.identity.federationId;
			onlineEndpoints.forEach(new EndpointRemover(this, federationId, 0));
			offlineEndpoints.forEach(new EndpointRemover(this, federationId, 1));
		} 
	}

	@Override
	public void onEndpointChangeDetail(NodeSettings endpoint, ActionType action, ItemType type) {
		if (ItemType.signet.equals(type) || ItemType.endpoint.equals(type)) {
			
			// Transmit the information of the endpoint to all endpoints in the same federation
			if (endpoint.isHuman()) {
				Signet identity = endpoint.identity;
				EndpointID transport = identity.endpointId;
				
				Transporter transporter = Transporter.Holder.INSTANCE;
				LinkedList<InetAddress> addresses = identity.getAddresses();
				
				// Targets come from the changed endpoint's federation, which need not be this
				// endpoint's.
				List<NodeSettings> targets = EndpointManager.getEndpointsInFederation(endpoint.identity.federationId);
				targets.forEach(new TaskAction(transport, endpoint, transporter, addresses));
				
			}
		}
	}

	@Override
	public void onBacklogChanged(NodeSettings endpoint, boolean added, double backlog, ConnectionRole role) {
		
		
	}

	

	/**
	 * Constants are stored by name() and restored by valueOf. Renaming one makes a saved state
	 * unreadable, and the agent then keeps isolated.
	 */
	public enum FederationState {
		isolated,
		federated;
	}
	
}
