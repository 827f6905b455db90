/*
 * Processes the reply to the federation lookup that ConnectionAgent starts when a replicator
 * connects. Returned members are split into online and offline signets, and the federation id
 * carried by the records is taken as the discovered federation. When that id differs from the
 * current one, the endpoint leaves its old federation: settings are copied from the earliest
 * member, and the database version, discovery data, conversations, journal and outcast messages
 * are reset before the endpoint joins the new federation. Members are then greeted, and the
 * agent's state is set to federated and persisted. That stops ConnectionAgent from starting
 * further lookups.
 */
package app.sync;

import app.sync.ConnectionAgent.FederationState;
import app.cache.CacheEntry;
import app.cache.CacheStore;
import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.FederationRegistry;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.keystore.SecurityManager;
import app.messaging.ConversationManager;
import app.messaging.RemovalConsumer;
import app.messaging.StorageAction;
import app.projection.FieldType;
import app.projection.ProjectionRecord;
import app.salutation.Navigator;
import app.transfer.MessageManager;
import app.wire.OSAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

/**
 * Handles the result of a federation lookup for this endpoint.
 *
 */
public class FederationLookupHandler implements PayloadCallback {

	/**
	 * The agent whose federationState this handler updates and persists.
	 */
	public final ConnectionAgent agent;
	
	@Override
	public void onConnected(Message response) {
		final FieldType type = FieldType.signet;		
		// A reply without a search filter changes nothing, so the agent stays in its current
		// state.
		if (response.searchFilter!=null) {
			
			List<Signet> onlines = new ArrayList<>();
			List<Signet> offlines = new ArrayList<>();
			FederationID federation = null;
			for (ProjectionRecord record : response.searchFilter.items) {
				for (Map attrs : record.entries) {					
					byte[] entry = (byte[]) attrs.get(FieldType.online);
					// A missing online attribute counts as offline; only bytes equal to TRUE_BYTES
					// mark a member online.
					boolean online = entry!=null ? Arrays.equals(ProjectionRecord.TRUE_BYTES, entry) : false;
					byte[] bytes;
					if (online) {
						bytes = (byte[]) attrs.get(type);
						// An entry without signet bytes still adds a null element to the list.
						Signet selected = bytes!=null ? Signet.fromBytes(bytes) : null;
						// Build the list of online members
						onlines.add(selected);
					} else {
						bytes = (byte[]) attrs.get(type);
						Signet selected = bytes!=null ? Signet.fromBytes(bytes) : null;
						// Build the list of offline members
						offlines.add(selected);
					}
					
					// federation is overwritten for every entry, so the last entry decides it:
					// with entries A (carrying id X) then B (no id), federation ends null and the
					// "only member" branch runs.
					bytes = (byte[]) attrs.get(FieldType.federationID);
					if (bytes != null) {
						entry = bytes;
						federation = FederationID.parse(new String(entry));						
					} else {
						federation = null; // Reset
					}
				}
			}
			
			// First adopt the new federation, then introduce the offlines
			NodeSettings self=null;
			if (federation!=null) {
				self = EndpointManager.getSelf();
				// The old federation is captured before setEndpoint, so that it can still be used
				// below for member removal and purging.
				FederationID current = self.identity.federationId;
				
				// A change in federation ?
				if (self.setEndpoint(federation)) {
					// Get the reference endpoint from the federation					
					NodeSettings reference = EndpointManager.getEarliestMember(federation);
					
					// Remove this endpoint from the originating federation
					EndpointManager.removeFederationMember(current, self.identity.endpointId);
					
					// Take over the relevant fields from the reference
					if (reference!=null) {
						// These settings are copied only when the new federation already has an
						// earliest member; otherwise the endpoint keeps its own.
						self.setSecondaryLocation(reference.secondaryLocation);
						self.setLabel(reference.getLabel());
						self.setGroups(reference.getGroups());
						self.setAttributes(reference.attributes);
						self.setDescription(reference.groupName);
						self.setMaxAge(reference.maxAge);
						
					}
					
					DatabaseVersionSynchronizer sync = DatabaseVersionSynchronizer.getInstance();
					// The version counter for this database is created if missing, set to 0,
					// marked modified and then saved.
					sync.versions.computeIfAbsent(sync.databaseId, key -> new AtomicLong()).set(0L);
					sync.modified = true;
					DatabaseVersionSynchronizer.LOG.log(Level.FINER, "Reset database version");
					sync.saveFederationDatabase();
					
					// Reset discovery information of the old federation
					Navigator navigator = Navigator.getInstance();
					// Discovery data is purged for the federation being left, not for the new one.
					navigator.purgeFederation(current);

					// Purge the conversations
					ConversationManager.getConversationIds().forEach(StorageAction.PURGE_CONVERSATION);
					ConversationManager.vaultConversationId = null;
					ConversationManager.jumpGateConversationId = null;
					
					SecurityManager manager = SecurityManager.getInstance();
					manager.deleteRecoveryFile();
					manager.setLockFile(false);
					
					// Clear the federation journal
					FederationRegistry journal = EndpointManager.federationJournal;
					
					boolean modified=false;
					// The journal is saved only if either collection actually held entries.
					if (!journal.members.isEmpty()) {
						journal.members.clear();
						modified = true;
					}
					
					if (!journal.endpoints.isEmpty()) {
						journal.endpoints.clear();
						modified = true;
					}
					
					if (modified) {
						EndpointManager.saveFederationJournal();
						EndpointManager.logger.log(Level.FINE, "Cleared federation journal");
					}
					
					// Flush the outcast messages
					MessageManager.outcastMessages.clear();
					MessageManager.saveOutcastMessages();
					MessageManager.logger.log(Level.FINE, "Cleared outcast messages");
					
					// And finally add myself to the discovered federation
					EndpointID eid = self.identity.endpointId;
					OSAdapter.getTimestamp();
					
					// Self is added to the new federation only after all old-federation state has
					// been cleared.
					EndpointManager.addFederationMember(federation, eid);
					EndpointManager.applyEndpoint(self);
					EndpointManager.logger.log(Level.FINE, "Added my endpoint to federation {0}", federation);
											
					// A SyncTask is submitted only when a replicator is connected and this
					// endpoint is transient.
					if (Transporter.Holder.INSTANCE.isReplicatorConnected()) {
						if (self.isTransient()) {
							sync.executor.submit(new SyncTask(sync, 1));
						}	
					}
				}
				
				// Greeting runs whenever a federation was found, whether or not it changed.
				Navigator.getInstance().removeExistingRelationships(onlines);
				Navigator.getInstance().removeExistingRelationships(offlines);
				
				if (!onlines.isEmpty()) {
					ConnectionAgent.LOG.log(Level.FINE, "Found {0} other federation members online, attempting to connect to them", onlines.size());
					Navigator.getInstance().sendSalutations(onlines, false, false, null);
				}
				
				if (!offlines.isEmpty()) {
					ConnectionAgent.LOG.log(Level.FINE, "Found {0} other federation members offline, asking for salutation assist to them", offlines.size());
					long ts = OSAdapter.getTimestamp();
					java.util.Objects.requireNonNull(Transporter.Holder.INSTANCE);
					// Each offline signet is handed to a RemovalConsumer with one shared timestamp
					// taken before the loop.
					offlines.forEach(new RemovalConsumer(this, ts));
				}
				
			} else {
				ConnectionAgent.LOG.log(Level.INFO, "I am the only member of my federation");
			}
			
			// Reached even when no federation id was found, so an endpoint that is the only member
			// of its federation is also marked federated; the enum name is what ConnectionAgent's
			// constructor reads back with valueOf.
			if (!agent.federationState.equals(FederationState.federated)) {
				agent.federationState = FederationState.federated;
				CacheEntry entry = CacheStore.get("federationState");
				entry.writeString(agent.federationState.name());
				entry.save();
			}
			
		}
	}
	
	@Override
	public void onSendFailed() {
		// A failed lookup only logs; federationState stays unchanged, so the next replicator
		// connection starts a new lookup if the endpoint is not federated.
		ConnectionAgent.LOG.log(Level.FINE, "NAK -> Failed federation lookup");
	}	

	/**
	 * Constructs the federation discovery for an endpoint.
	 * 
	 * @param agent
	 */
	public FederationLookupHandler(ConnectionAgent agent) {
		super();
		this.agent = agent;
	}


}
