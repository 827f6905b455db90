/*
 * A Runnable for DatabaseVersionSynchronizer with two jobs chosen by kind. Kind 0 writes versions
 * back through the owner; any other value sends this device's database state to the replicator.
 * The send path gathers post and community conversation state through SyncDispatcher, adds the
 * federation registry and outcast message IDs, and wraps the result in a synchronizeState message.
 */
package app.sync;

import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.transfer.MessageManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SyncTask implements Runnable {

	public final int kind;
	public final DatabaseVersionSynchronizer owner;

	public SyncTask(DatabaseVersionSynchronizer aController, int aTypeCode) {
		kind = aTypeCode;
		owner = aController;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				owner.writeBackVersions();
				return;
			default: {
				DatabaseVersionSynchronizer synchronizer = owner;
				Transporter transporter = Transporter.Holder.INSTANCE;
				// When the replicator is not connected, nothing is gathered; the warning is the
				// only outcome, and this task does not retry.
				if (transporter.isReplicatorConnected()) {
					Logger log = DatabaseVersionSynchronizer.LOG;
					log.log(Level.FINE, "Sending request to synchronize communities");
					FederationID federationId = EndpointManager.getMyFederationId();
					EndpointID endpointId = synchronizer.endpointId;
					DatabaseState state = new DatabaseState();
					log.log(Level.FINER, "Gathering community database state");
					// Post conversations use SyncDispatcher kind 0 and community conversations
					// kind 1, both writing into the same fresh state.
					ConversationManager.getConversationsOfType(ProductArea.post)
							.forEach(new SyncDispatcher(synchronizer, state, 0));
					ConversationManager.getConversationsOfType(ProductArea.community)
							.forEach(new SyncDispatcher(synchronizer, state, 1));
					state.federationJournal = EndpointManager.getFederationRegistry();
					state.outcastMessageIDs.addAll(MessageManager.getOutcastMessageIds());
					// The message is built only after the state is fully gathered, and it carries
					// this endpoint's and federation's IDs.
					Message message = new Message();
					message.command = Message.Command.synchronizeState;
					message.endpointId = endpointId;
					message.federationId = federationId;
					message.databaseState = state;
					transporter.sendToReplicator(message);
				} else {
					DatabaseVersionSynchronizer.LOG.log(Level.WARNING,
							"Unable to send database state to replicator, disconnected");
				}
				return;
			}
		}
	}
}
