package app.sync;

import app.endpoint.FederationID;
import app.model2.EventConsumer;
import java.util.function.BiConsumer;

/**
 * When a federation changed, drops its entries from one of the agent's member maps (mode 0 by
 * group, 1 by short label) and indexes it again under its current names.
 */
public final class EndpointRemover implements BiConsumer<String, FederationID> {
	public final ConnectionAgent agent;
	public final FederationID federationId;
	public final int mode;

	public EndpointRemover(ConnectionAgent agent, FederationID federationId, int mode) {
		this.agent = agent;
		this.federationId = federationId;
		this.mode = mode;
	}

	@Override
	public void accept(String name, FederationID member) {
		if (!federationId.equals(member)) {
			return;
		}
		(mode == 0 ? agent.onlineEndpoints : agent.offlineEndpoints).remove(name, member);
		new EventConsumer(agent).accept(federationId);
	}
}
