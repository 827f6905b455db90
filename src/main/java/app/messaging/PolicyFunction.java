/*
 * Applies one role change at a fixed timestamp to a member of a RoleRegistry: code 0 deletes, 1
 * invites, 2 subscribes and any other code makes a moderator. It returns whether the registry
 * accepted the change.
 */
package app.messaging;

import app.endpoint.FederationID;
import java.util.function.Function;

public final class PolicyFunction
implements Function<FederationID, Boolean> {
	public final int $type;
	public final RoleRegistry registry;
	public final long timestamp;

	@Override
	public final Boolean apply(FederationID federationID) {
		return switch ($type) {
			case 0 -> registry.markDeleted(federationID, timestamp);
			case 1 -> registry.markInvited(federationID, timestamp);
			case 2 -> registry.markSubscribed(federationID, timestamp);
			default -> registry.markModerator(federationID, timestamp);
		};
	}

	public PolicyFunction(RoleRegistry roleRegistry, long timestamp, int type) {
		this.$type = type;
		this.registry = roleRegistry;
		this.timestamp = timestamp;
	}
}
